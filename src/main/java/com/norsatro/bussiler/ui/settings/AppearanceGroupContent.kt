/*
 * Shows the current theme and time format as two settings rows. Tapping a row only sets its dialog
 * flag to true. The caller must show the dialog and write the chosen value back into the shared
 * state, which recomposes these rows.
 */
package com.norsatro.bussiler.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ColorLens
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.norsatro.bussiler.ui.theme.Theme
import com.norsatro.bussiler.ui.theme.TimeFormat

import java.util.Locale

@Composable
internal fun ColumnScope.AppearanceGroupContent(
    currentTheme: MutableState<Theme>,
    showThemeDialog: MutableState<Boolean>,
    timeFormat: MutableState<TimeFormat>,
    showTimeFormatDialog: MutableState<Boolean>
) {
    // Theme name shown capitalized, e.g. "Dark"
    val themeName = currentTheme.value.name
        .lowercase(Locale.ROOT)
        .replaceFirstChar { it.uppercase(Locale.ROOT) }
    SettingsItem("Theme", themeName, Icons.Default.ColorLens, { showThemeDialog.value = true })
    // The time format shows its raw enum name, so it is not reformatted the way the theme name is
    // above.
    SettingsItem("Time Format", timeFormat.value.name, Icons.Default.Schedule, { showTimeFormatDialog.value = true })
}
