/*
 * Shows one bus departure as a list row. The headline is built from the adjusted time, context and
 * time format, the supporting line comes from busTime, and a trailing reminder button writes
 * busTime into the caller's showSetReminderDialog state.
 */
package com.norsatro.bussiler.ui.route

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.norsatro.bussiler.data.BusTime
import com.norsatro.bussiler.ui.theme.TimeFormat
import java.time.LocalTime

@Composable
fun ColumnScope.RouteItemCard(
    adjustedTime: LocalTime,
    context: Context,
    timeFormat: TimeFormat,
    busTime: BusTime,
    showSetReminderDialog: MutableState<BusTime?>
) {
    // Transparent container colors let the parent's background show through instead of ListItem's
    // default surface.
    ListItem(
        headlineContent = {
            RouteItemHeadline(adjustedTime, context, timeFormat)
        },
        supportingContent = {
            RouteItemSupporting(busTime)
        },
        trailingContent = {
            // Remembered so the click handler keeps its identity across recompositions for the same bus time
            val onClick = remember(busTime) { { showSetReminderDialog.value = busTime } }
            IconButton(onClick = onClick) { ReminderIcon() }
        },
        colors = ListItemDefaults.colors(containerColor = Color.Transparent)
    )
}
