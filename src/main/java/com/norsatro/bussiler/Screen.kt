/*
 * Holds one navigation destination's route string, icon and label.
 */
package com.norsatro.bussiler

import androidx.compose.ui.graphics.vector.ImageVector

data class Screen(val route: String, val icon: ImageVector, val label: String)
