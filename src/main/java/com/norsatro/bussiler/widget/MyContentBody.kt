/*
 * Lays out the widget body with Glance. The caller picks each route's next bus and passes the
 * current time; this code only shifts, measures and draws. Each route's listed time goes through
 * DateTimeUtils to the chosen stop before the countdown is taken, so the minutes count to the bus
 * at the stop, not to the listed time. A route with no bus gets a text line in place of the
 * arrival column.
 */
package com.norsatro.bussiler.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.text.FontFamily
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import com.norsatro.bussiler.data.BusTime
import com.norsatro.bussiler.ui.theme.TimeFormat
import com.norsatro.bussiler.utils.DateTimeUtils
import java.time.Duration
import java.time.LocalTime

/**
 * Keys are route ids and are matched exactly as written. An id not listed, including the same name
 * in a different case such as "Thrissur", falls back to gray.
 */
private val routeColors = mapOf(
    "thrissur" to Color(0xFF1976D2),
    "Wadakkanchery" to Color(0xFF388E3C),
    "kechery" to Color(0xFFF57C00)
)

/**
 * The header with the stop, then one row a route: its name and either the next departure at the
 * stop with the minutes until it, counted from now, or that no bus is left today.
 */
@Composable
fun MyContentBody(
    now: LocalTime,
    context: Context,
    timeFormat: TimeFormat,
    widgetFont: FontFamily,
    selectedStop: String,
    upcomingBuses: List<Triple<String, String, BusTime?>>
) {
    Column(modifier = GlanceModifier.fillMaxWidth()) {
        Row(modifier = GlanceModifier.fillMaxWidth()) {
            BusWidgetRowContent(widgetFont, selectedStop)
        }
        // Each triple is destructured into the name to display, the id used for shifting and
        // colour, and the next bus or null. A 12 dp Spacer comes before every route row, including
        // the first.
        upcomingBuses.forEach { (routeName, routeId, bus) ->
            Spacer(GlanceModifier.height(12.dp))
            Row(modifier = GlanceModifier.fillMaxWidth()) {
                // defaultWeight gives the name column all the leftover width, which pushes the
                // time column to the right edge.
                Column(modifier = GlanceModifier.defaultWeight()) {
                    BusWidgetRouteNameContent(routeName, widgetFont)
                }
                Column {
                    if (bus != null) {
                        // parseTime reads the bus's listed time text, and adjustTimeForStop moves
                        // it to selectedStop for this route. For example, a 12:40 Kechery bus
                        // becomes 12:32 at Velur Chungam.
                        val adjustedTime = DateTimeUtils.adjustTimeForStop(DateTimeUtils.parseTime(bus.time), routeId, selectedStop)
                        // The countdown is Duration.between now and the shifted time, truncated to
                        // whole minutes. From 10:01:30 to 10:23 it gives 21.
                        BusWidgetArrivalContent(
                            adjustedTime = adjustedTime,
                            context = context,
                            timeFormat = timeFormat,
                            widgetFont = widgetFont,
                            minutesUntil = Duration.between(now, adjustedTime).toMinutes(),
                            routeColor = routeColors[routeId] ?: Color.Gray
                        )
                    } else {
                        // This line appears when the caller passed null for the route, taking the
                        // place of the arrival column.
                        Text(
                            text = "No more buses today",
                            style = TextStyle(color = GlanceTheme.colors.onSurfaceVariant, fontSize = 12.sp, fontFamily = widgetFont)
                        )
                    }
                }
            }
        }
    }
}
