/*
 * Adds one settings row that navigates to the "legal" route, which must exist in the controller's
 * navigation graph.
 */
package com.norsatro.bussiler.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

@Composable
internal fun ColumnScope.LegalGroupContent(navController: NavController) {
    SettingsItem("Legal Information", icon = Icons.Default.Gavel, onClick = { navController.navigate("legal") })
}
