package com.norsatro.bussiler

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.norsatro.bussiler.ui.legal.LegalDocumentScreen

// Navigation destination content that shows the legal document named by the "documentType" argument.
internal class LegalDocumentComposable(
    private val navController: NavHostController
) {
    /**
     * Passes null when the back stack entry has no arguments or no "documentType" string, leaving
     * the screen to handle it.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
         LegalDocumentScreen(navController, backStackEntry.arguments?.getString("documentType"))
    }
}
