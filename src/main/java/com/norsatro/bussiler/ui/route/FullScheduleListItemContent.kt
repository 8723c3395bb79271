/*
 * Renders one schedule row as a Material 3 ListItem. The headline shows the adjusted departure
 * time, the supporting line shows the bus time's details, and the trailing row holds share and
 * remind buttons. Share builds a timing image from the route name, formatted time, destinations
 * and selected stop. Remind does not act directly: it writes the BusTime into one of the two
 * dialog state holders that the caller passes in.
 */
package com.norsatro.bussiler.ui.route

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.norsatro.bussiler.data.BusRoute
import com.norsatro.bussiler.data.BusTime
import com.norsatro.bussiler.ui.theme.TimeFormat
import com.norsatro.bussiler.utils.DateTimeUtils
import java.time.LocalTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Builds the [ListItem] for a schedule row (share + remind actions).
 */
@Composable
internal fun ColumnScope.FullScheduleListItemContent(
    adjustedTime: LocalTime,
    context: Context,
    timeFormat: TimeFormat,
    busTime: BusTime,
    coroutineScope: CoroutineScope,
    route: BusRoute,
    selectedStop: String,
    isUpcoming: Boolean,
    showSetReminderDialog: MutableState<BusTime?>,
    showTomorrowReminderDialog: MutableState<BusTime?>,
) {
    // The headline formats adjustedTime rather than a time read from busTime, so the shown time
    // and the shared time always match.
    val headlineContent = @Composable { RouteItemHeadline(adjustedTime, context, timeFormat) }
    val supportingContent = @Composable { RouteItemSupporting(busTime) }
    val trailingContent = @Composable {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // Every value the share lambda captures is a remember key, so the lambda is rebuilt
            // whenever any of them changes instead of sharing stale data.
            val onShare =
                remember(coroutineScope, context, route, adjustedTime, timeFormat, busTime, selectedStop) {
                    {
                        // The share work is launched in the caller's scope, so the click returns
                        // at once and the work is tied to that scope's lifetime.
                        coroutineScope.launch {
                            shareBusTimingImage(
                                context,
                                route.name,
                                DateTimeUtils.formatTime(adjustedTime, context, timeFormat),
                                busTime.destinations.joinToString(" → "),
                                selectedStop,
                            )
                        }
                        // Without this, the lambda would return the Job from launch; Unit makes it
                        // fit IconButton's () -> Unit onClick.
                        Unit
                    }
                }
            IconButton(onClick = onShare) { ShareIcon() }
            val onRemind =
                remember(isUpcoming, busTime) {
                    {
                        // For example, a departure with isUpcoming false fills
                        // showTomorrowReminderDialog instead of showSetReminderDialog.
                        if (isUpcoming) {
                            showSetReminderDialog.value = busTime
                        } else {
                            showTomorrowReminderDialog.value = busTime
                        }
                    }
                }
            IconButton(onClick = onRemind) {
                Icon(
                    Icons.Default.Notifications,
                    contentDescription = "Remind",
                    modifier = Modifier.size(20.dp),
                    tint =
                        if (isUpcoming) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            // Non-upcoming rows get a half-alpha tint but stay clickable, leading
                            // to the tomorrow reminder path.
                            MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
                        },
                )
            }
        }
    }
    // The transparent container lets the parent's background show behind each row.
    ListItem(
        headlineContent = headlineContent,
        supportingContent = supportingContent,
        trailingContent = trailingContent,
        colors = ListItemDefaults.colors(containerColor = Color.Transparent),
    )
}
