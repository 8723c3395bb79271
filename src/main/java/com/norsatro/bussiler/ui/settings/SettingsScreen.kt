/*
 * Builds the settings page. It reads the stop, time format and favourite route from
 * PreferenceManager once and keeps them as state, alongside three dialog flags. The state holders
 * themselves, not their values, are passed to the group composables. Each ChoiceDialog is composed
 * only while its flag is true. Choosing an option writes the value to storage and to state, and
 * closing clears the flag. The theme choice only sets ThemeViewModel's state and is not written to
 * PreferenceManager here.
 */
package com.norsatro.bussiler.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import com.norsatro.bussiler.data.velurStops
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.ui.theme.Theme
import com.norsatro.bussiler.ui.theme.ThemeViewModel
import com.norsatro.bussiler.ui.theme.TimeFormat

/**
 * Holds the states the setting groups show and opens the stop, theme and time format choices.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(navController: NavController, themeViewModel: ThemeViewModel) {
    val context = LocalContext.current
    val preferenceManager = remember { PreferenceManager(context) }
    // These are kept as MutableState objects because the groups below receive the holders, which
    // lets them read the current value and change it.
    val selectedStop = remember { mutableStateOf(preferenceManager.getSelectedStop()) }
    val timeFormat = remember { mutableStateOf(preferenceManager.getTimeFormat()) }
    val favoriteRoute = remember { mutableStateOf(preferenceManager.getFavoriteRoute()) }
    val showStopDialog = remember { mutableStateOf(false) }
    val showThemeDialog = remember { mutableStateOf(false) }
    val showTimeFormatDialog = remember { mutableStateOf(false) }

    // AlertDialog opens in its own window, so composing the dialogs before the Scaffold does not
    // affect the page layout.
    if (showStopDialog.value) {
        // velurStops are already strings, so the label function returns each one unchanged. The
        // preference is written first, then the state that redraws the stop row.
        ChoiceDialog("My Stop in Velur", velurStops, selectedStop.value, { it }, { showStopDialog.value = false }) {
            preferenceManager.setSelectedStop(it)
            selectedStop.value = it
        }
    }
    if (showThemeDialog.value) {
        // The label is the enum constant's name, so the dialog lists SYSTEM, LIGHT and DARK.
        // Setting currentTheme recomposes BussilerTheme, which reads the same state, so colours
        // switch at once.
        ChoiceDialog("Theme", Theme.entries, themeViewModel.currentTheme.value, { it.name }, { showThemeDialog.value = false }) {
            themeViewModel.currentTheme.value = it
        }
    }
    if (showTimeFormatDialog.value) {
        // The label shows the raw constant names SYSTEM, H24 and H12. The stored choice and the
        // on-screen state are updated together.
        ChoiceDialog("Time Format", TimeFormat.entries, timeFormat.value, { it.name }, { showTimeFormatDialog.value = false }) {
            preferenceManager.saveTimeFormat(it)
            timeFormat.value = it
        }
    }

    // The whole column scrolls, so the lower groups stay reachable when the four groups are taller
    // than the screen.
    Scaffold(topBar = { TopAppBar(title = { Text("Settings") }) }) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding).verticalScroll(rememberScrollState())) {
            StopAndRouteContent(navController, selectedStop, showStopDialog, favoriteRoute, preferenceManager)
            HorizontalDivider()
            AppearanceGroupContent(themeViewModel.currentTheme, showThemeDialog, timeFormat, showTimeFormatDialog)
            HorizontalDivider()
            AboutGroupContent(navController)
            HorizontalDivider()
            LegalGroupContent(navController)
        }
    }
}

/**
 * A list of options with the current one marked; choosing one applies it and closes the dialog.
 */
@Composable
private fun <T> ChoiceDialog(
    title: String,
    options: List<T>,
    selected: T,
    label: (T) -> String,
    onDismiss: () -> Unit,
    onChoose: (T) -> Unit
) {
    // The only button is Cancel, because tapping a row is what confirms a choice. Tapping outside
    // or pressing back also calls onDismiss and leaves the value unchanged.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text(title) },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                // An option is marked when it equals selected. If selected is not among the
                // options, no radio button is on.
                options.forEach { option ->
                    val choose = {
                        onChoose(option)
                        onDismiss()
                    }
                    // Both the radio button and the whole row call choose, so a tap anywhere on
                    // the row applies that option and then closes the dialog.
                    ListItem(
                        headlineContent = { Text(label(option)) },
                        leadingContent = { RadioButton(selected = option == selected, onClick = choose) },
                        modifier = Modifier.clickable(onClick = choose)
                    )
                }
            }
        }
    )
}
