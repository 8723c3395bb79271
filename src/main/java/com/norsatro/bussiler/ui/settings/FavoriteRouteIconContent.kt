/*
 * Renders the trailing clear button for the favorite-route row, and only while a favorite route is
 * set.
 */
package com.norsatro.bussiler.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.norsatro.bussiler.manager.PreferenceManager

@Composable
internal fun FavoriteRouteIconContent(
    preferenceManager: PreferenceManager,
    favoriteRoute: MutableState<String?>
) {
    // Only offered when a favorite route is set; clears it from preferences and state
    if (favoriteRoute.value != null) {
        // Clears the saved preference first and then the in-memory state. The null state
        // recomposes the caller, so this button disappears and the row label falls back to "None".
        IconButton(onClick = {
            preferenceManager.saveFavoriteRoute(null)
            favoriteRoute.value = null
        }) {
            Icon(Icons.Default.Clear, contentDescription = "Clear")
        }
    }
}
