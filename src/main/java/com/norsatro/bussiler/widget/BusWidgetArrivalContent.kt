/*
 * Renders the arrival lines for one route: the adjusted departure time, formatted with
 * DateTimeUtils for the given TimeFormat, and below it a countdown label. The ColumnScope receiver
 * means it can only be called inside a Column, which stacks the two texts vertically.
 */
package com.norsatro.bussiler.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceTheme
import androidx.glance.layout.ColumnScope
import androidx.glance.text.FontFamily
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.norsatro.bussiler.ui.theme.TimeFormat
import com.norsatro.bussiler.utils.DateTimeUtils
import java.time.LocalTime

@Composable
fun ColumnScope.BusWidgetArrivalContent(
    adjustedTime: LocalTime,
    context: Context,
    timeFormat: TimeFormat,
    widgetFont: FontFamily,
    minutesUntil: Long,
    routeColor: Color
) {
    Text(
        text = DateTimeUtils.formatTime(adjustedTime, context, timeFormat),
        style = TextStyle(
            color = GlanceTheme.colors.onSurface,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = widgetFont
        )
    )
    // Zero or negative minutes, for example 0 or -2, show "Now". A value of 7 shows "7m".
    val minutesText = if (minutesUntil <= 0) "Now" else "${minutesUntil}m"
    // Countdowns of 10 minutes or less, including "Now", take the route colour. From 11 minutes
    // up, the label uses the muted onSurfaceVariant colour.
    Text(
        text = minutesText,
        style = TextStyle(
            color = if (minutesUntil <= 10) ColorProvider(routeColor) else GlanceTheme.colors.onSurfaceVariant,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = widgetFont
        )
    )
}
