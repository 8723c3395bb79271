package com.norsatro.bussiler.ui.route

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.norsatro.bussiler.data.BusRoute
import com.norsatro.bussiler.data.BusTime
import com.norsatro.bussiler.ui.theme.TimeFormat
import com.norsatro.bussiler.utils.DateTimeUtils
import java.time.Duration
import java.time.LocalTime

/**
 * The next bus at the selected stop, the time left until it, and, when "Can I Reach the Stop" is
 * on, whether that leaves the minutes it takes to reach the stop.
 */
@Composable
fun NextBusCard(
    bus: BusTime,
    route: BusRoute,
    selectedStop: String,
    timeToReachStop: Int,
    isCanIReachStopEnabled: Boolean,
    currentTime: LocalTime,
    context: Context,
    timeFormat: TimeFormat,
    onReminderClick: (BusTime) -> Unit
) {
    val adjustedTime = DateTimeUtils.adjustTimeForStop(DateTimeUtils.parseTime(bus.time), route.id, selectedStop)
    val minutesLeft = Duration.between(currentTime, adjustedTime).toMinutes()
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
    ) {
        Column(modifier = Modifier.padding(20.dp)) {
            Text("NEXT BUS AT ${selectedStop.uppercase()}", style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    DateTimeUtils.formatTime(adjustedTime, context, timeFormat),
                    style = MaterialTheme.typography.displayMedium,
                    fontWeight = FontWeight.Black,
                    modifier = Modifier.weight(1f)
                )
                IconButton(onClick = { onReminderClick(bus) }) { ReminderIcon() }
            }
            RouteItemSupporting(bus)
            Spacer(Modifier.height(12.dp))
            Text("Leaves in ${DateTimeUtils.formatDuration(minutesLeft)}", style = MaterialTheme.typography.titleMedium)
            if (isCanIReachStopEnabled) {
                val canReach = minutesLeft >= timeToReachStop
                Text(
                    if (canReach) "You can make it to the stop" else "You may miss it: the stop is $timeToReachStop min away",
                    color = if (canReach) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * One of the buses after the next one, built from the schedule row pieces.
 */
@Composable
fun FollowingBusRow(
    bus: BusTime,
    route: BusRoute,
    selectedStop: String,
    context: Context,
    timeFormat: TimeFormat,
    onReminderClick: (BusTime) -> Unit
) {
    val adjustedTime = DateTimeUtils.adjustTimeForStop(DateTimeUtils.parseTime(bus.time), route.id, selectedStop)
    Card(shape = RoundedCornerShape(20.dp), modifier = Modifier.fillMaxWidth()) {
        ListItem(
            headlineContent = { RouteItemHeadline(adjustedTime, context, timeFormat) },
            supportingContent = { RouteItemSupporting(bus) },
            trailingContent = { IconButton(onClick = { onReminderClick(bus) }) { ReminderIcon() } },
            colors = ListItemDefaults.colors(containerColor = Color.Transparent)
        )
    }
}
