/*
 * Renders one bus departure in a lazy list as a full-width card. The class implements the
 * composable item-content function type, so an instance can be used wherever a lazy item lambda
 * taking a scope and an index is expected. For each index, it parses the stored time string and
 * shifts it through DateTimeUtils using the route id and the chosen stop, then passes the result
 * to RouteItemCard.
 */
package com.norsatro.bussiler.ui.route

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norsatro.bussiler.data.BusRoute
import com.norsatro.bussiler.data.BusTime
import com.norsatro.bussiler.ui.theme.TimeFormat
import com.norsatro.bussiler.utils.DateTimeUtils

/**
 * Holds everything one card needs, fixed at construction, so a new instance is required when the
 * list, route, stop or format changes.
 */
class RouteItemContent(
    private val items: List<BusTime>,
    private val route: BusRoute,
    private val selectedStop: String,
    private val context: Context,
    private val timeFormat: TimeFormat,
    private val showSetReminderDialog: MutableState<BusTime?>
) : @Composable (LazyItemScope, Int) -> Unit {
    
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, otherwise the list lookup throws
        // IndexOutOfBoundsException.
        val time = items[index]
        
        // The displayed time is adjusted for the selected stop,
        // while the original time object is passed on unchanged
        val adjustedParsedTime = DateTimeUtils.adjustTimeForStop(
            DateTimeUtils.parseTime(time.time),
            route.id,
            selectedStop
        )
        
        // Full-width card with rounded corners on the surface color
        Card(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            )
        ) {
            // The same MutableState instance is passed through, so any value RouteItemCard writes
            // is seen by every holder of that state.
            RouteItemCard(
                adjustedTime = adjustedParsedTime,
                context = context,
                timeFormat = timeFormat,
                busTime = time, // Pass the original bus object with unmodified time
                showSetReminderDialog = showSetReminderDialog
            )
        }
    }
}
