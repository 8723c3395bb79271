/*
 * Adds three settings rows to the caller's column, each of which navigates the given NavController
 * to its own route string when tapped.
 */
package com.norsatro.bussiler.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContactSupport
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.VolunteerActivism
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

/**
 * Rows appear in call order. Each route string must match a destination registered in the
 * navigation graph that this controller uses.
 */
@Composable
internal fun ColumnScope.AboutGroupContent(navController: NavController) {
    SettingsItem("About", icon = Icons.Default.Info, onClick = { navController.navigate("about") })
    SettingsItem("Contact Us", icon = Icons.Default.ContactSupport, onClick = { navController.navigate("contact_us") })
    SettingsItem("Contribute", icon = Icons.Default.VolunteerActivism, onClick = { navController.navigate("contribute") })
}
