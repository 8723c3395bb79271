/*
 * Renders a full-width, 56dp tall rounded button inside a lazy list item that opens the full
 * schedule for one route. The destination string is built from the route id as
 * "full_schedule/<id>", so it has to match a destination pattern registered in the NavController's
 * graph.
 */
package com.norsatro.bussiler.ui.route

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.norsatro.bussiler.data.BusRoute

@Composable
fun LazyItemScope.RouteScheduleButton(navController: NavController, route: BusRoute) {
    // Keyed on navController and route, so the lambda is rebuilt only when one of them changes;
    // e.g. route id 7 navigates to "full_schedule/7".
    val onClick = remember(navController, route) { { navController.navigate("full_schedule/${route.id}") } }
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.secondaryContainer,
            contentColor = MaterialTheme.colorScheme.onSecondaryContainer
        )
    ) {
        ScheduleButtonContent()
    }
}
