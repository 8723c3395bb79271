/*
 * Turns the Theme choice held in ThemeViewModel into a light or dark Material colour scheme for
 * the wrapped content.
 */
package com.norsatro.bussiler.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * The settings theme dialog lists these constants from Theme.entries, so declaration order is the
 * order shown there.
 */
enum class Theme {
    SYSTEM,
    LIGHT,
    DARK
}

/**
 * Applies the light or dark colour scheme that the view model's theme asks for; SYSTEM follows the
 * device setting.
 */
@Composable
fun BussilerTheme(themeViewModel: ThemeViewModel, content: @Composable () -> Unit) {
    // Reading currentTheme.value inside a composable subscribes to it, so changing the theme
    // recomposes this and swaps colours. SYSTEM also tracks device changes through
    // isSystemInDarkTheme.
    val darkTheme = when (themeViewModel.currentTheme.value) {
        Theme.SYSTEM -> isSystemInDarkTheme()
        Theme.LIGHT -> false
        Theme.DARK -> true
    }
    // Only the colour scheme varies; typography and shapes stay at Material defaults.
    MaterialTheme(
        colorScheme = if (darkTheme) darkColorScheme() else lightColorScheme(),
        content = content
    )
}
