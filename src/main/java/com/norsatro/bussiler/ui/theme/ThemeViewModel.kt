/*
 * One MutableState carries the theme from the settings dialog to BussilerTheme, and every new view
 * model starts at SYSTEM.
 */
package com.norsatro.bussiler.ui.theme

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

/**
 * Holds the chosen theme for the activity's lifetime; it is not saved to preferences.
 */
class ThemeViewModel : ViewModel() {
    val currentTheme: MutableState<Theme> = mutableStateOf(Theme.SYSTEM)
}
