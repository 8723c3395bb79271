/*
 * A home-screen widget that reads the time format and the chosen stop from PreferenceManager. For
 * each entry in busRoutes, it looks for a listed departure that is still ahead of the current time
 * once shifted to that stop. The results go to MyContentBody inside a rounded container, and
 * tapping anywhere on that container starts MainActivity with no parameters. Each upcoming entry
 * is a Triple of route name, route id and the matching departure, which is null when none of that
 * route's departures qualifies.
 */
package com.norsatro.bussiler.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.FontFamily
import com.norsatro.bussiler.MainActivity
import com.norsatro.bussiler.data.busRoutes
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.utils.DateTimeUtils
import java.time.LocalTime

class BusWidget : GlanceAppWidget() {

    /**
     * Wrapping the content in GlanceTheme lets GlanceTheme.colors resolve in this composable and
     * in every child it calls.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            GlanceTheme {
                MyContent()
            }
        }
    }

    @Composable
    internal fun MyContent() {
        val context = LocalContext.current
        // The preferences are read inside the composable, so each composition picks up the current
        // time format and stop.
        val preferenceManager = PreferenceManager(context)
        val timeFormat = preferenceManager.getTimeFormat()
        val selectedStop = preferenceManager.getSelectedStop()

        // A single snapshot of the time is used for the filtering below and is also passed to
        // MyContentBody, so both work from the same instant.
        val now = LocalTime.now()
        // For each route, the first departure that is still ahead once shifted to the selected stop
        val upcomingBuses = busRoutes.map { route ->
            Triple(route.name, route.id, route.data.find {
                // isAfter is strict, so a departure whose adjusted time equals now is skipped.
                // find scans route.data in list order and returns the first qualifying entry.
                DateTimeUtils.adjustTimeForStop(DateTimeUtils.parseTime(it.time), route.id, selectedStop).isAfter(now)
            })
        }

        val widgetFont = FontFamily("google_sans_flex")

        Box(
            modifier = GlanceModifier
                .fillMaxSize()
                .appWidgetBackground()
                .background(GlanceTheme.colors.background)
                .cornerRadius(32.dp) // Apply rounded corners to the widget root
                .padding(16.dp)
                .clickable(actionStartActivity<MainActivity>(actionParametersOf()))
        ) {
            MyContentBody(
                now = now,
                context = context,
                timeFormat = timeFormat,
                widgetFont = widgetFont,
                selectedStop = selectedStop,
                upcomingBuses = upcomingBuses
            )
        }
    }
}
