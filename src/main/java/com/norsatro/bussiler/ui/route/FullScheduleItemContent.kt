/*
 * Renders one row of a full bus schedule as a Compose card, for use as a lazy-list item builder
 * called with a scope and an index. Each call takes the departure at that index, shifts it for the
 * selected stop on the route and compares it with the current clock. The result is passed to
 * FullScheduleListItemContent together with the reminder dialog states. The row whose index equals
 * upcomingBusIndex gets a tinted container and a primary-colored border.
 */
package com.norsatro.bussiler.ui.route

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norsatro.bussiler.data.BusRoute
import com.norsatro.bussiler.data.BusTime
import com.norsatro.bussiler.utils.DateTimeUtils

/**
 * Implements the composable item function type, so an instance can be handed directly to a lazy
 * list as its per-index content.
 */
internal class FullScheduleItemContent(
    private val items: List<BusTime>,
    private val route: BusRoute,
    private val selectedStop: String,
    private val upcomingBusIndex: Int,
    private val context: Context,
    private val timeFormat: com.norsatro.bussiler.ui.theme.TimeFormat,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val showSetReminderDialog: androidx.compose.runtime.MutableState<BusTime?>,
    private val showTomorrowReminderDialog: androidx.compose.runtime.MutableState<BusTime?>
) : @Composable (androidx.compose.foundation.lazy.LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException for an index outside items, so callers must pass only
        // valid indices.
        val time = items[index]
        val baseTime = DateTimeUtils.parseTime(time.time)
        val adjustedTime = DateTimeUtils.adjustTimeForStop(baseTime, route.id, selectedStop)
        // Only the time of day is compared: at 00:10, a 23:50 departure counts as past and a 00:30
        // one as upcoming. This is re-evaluated on each composition.
        val isUpcoming = adjustedTime.isAfter(java.time.LocalTime.now())
        // This is independent of isUpcoming. An upcomingBusIndex outside the list highlights no
        // row.
        val isNextBus = index == upcomingBusIndex

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = androidx.compose.foundation.shape.RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isNextBus) MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.5f)
                               else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.2f)
            ),
            border = if (isNextBus) androidx.compose.foundation.BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null
        ) {
            // The two MutableState holders are shared, so the child can open either reminder
            // dialog by writing a BusTime into one.
            FullScheduleListItemContent(
                adjustedTime = adjustedTime,
                context = context,
                timeFormat = timeFormat,
                busTime = time,
                coroutineScope = coroutineScope,
                route = route,
                selectedStop = selectedStop,
                isUpcoming = isUpcoming,
                showSetReminderDialog = showSetReminderDialog,
                showTomorrowReminderDialog = showTomorrowReminderDialog
            )
        }
    }
}
