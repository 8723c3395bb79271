/*
 * Builds the stop-and-route settings group. The stop row only raises the stop dialog flag, and the
 * last row navigates to the reach-check screen. The favorite-route row reads its label from the
 * shared favoriteRoute state and hosts FavoriteRouteIconContent, which clears both the preference
 * and that state.
 */
package com.norsatro.bussiler.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.norsatro.bussiler.data.busRoutes
import com.norsatro.bussiler.manager.PreferenceManager

@Composable
internal fun ColumnScope.StopAndRouteContent(
    navController: NavController,
    selectedStop: MutableState<String>,
    showStopDialog: MutableState<Boolean>,
    favoriteRoute: MutableState<String?>,
    preferenceManager: PreferenceManager
) {
    SettingsItem("My Stop in Velur", selectedStop.value, Icons.Default.LocationOn, { showStopDialog.value = true })
    // Looks up the stored id in busRoutes. A null favorite and an id that matches no route both
    // display "None".
    val routeName = busRoutes.find { it.id == favoriteRoute.value }?.name ?: "None"
    SettingsItem("Favorite Route", routeName, Icons.Default.Favorite) {
        FavoriteRouteIconContent(preferenceManager, favoriteRoute)
    }
    SettingsItem(
        "Can I Reach the Stop",
        icon = Icons.Default.Schedule,
        onClick = { navController.navigate("can_i_reach_stop") }
    )
}
