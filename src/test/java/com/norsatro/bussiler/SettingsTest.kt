/*
 * Checks the Settings screen through MainActivity. One test changes the favourite, stop, time
 * format and theme, checking the stored preferences, the drawn window and themeViewModel, and then
 * sees the new stop and format on Home. The other turns on the reach-the-stop option, sets its
 * minutes and walks the legal screens. prefs reads the same preferences the app writes, so it sees
 * what the UI saved.
 */
package com.norsatro.bussiler

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.ui.theme.Theme
import com.norsatro.bussiler.ui.theme.TimeFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics makes view.draw paint real pixels, which redInTheMiddle reads.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val closes = ClosesActivities()
    private val prefs = PreferenceManager(ApplicationProvider.getApplicationContext<Context>())

    private fun launch(): ActivityScenario<MainActivity> {
        prefs.setOnboardingCompleted(true)
        return launchMainActivity()
    }

    /** The red, 0 to 255, of the window's pixel in the middle. */
    private fun redInTheMiddle(scenario: ActivityScenario<MainActivity>): Int {
        // onActivity runs its block on the main thread and returns only after it, so red is
        // already set when it is returned.
        var red = 0
        scenario.onActivity {
            val view = it.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // getPixel packs ARGB into an Int; shifting by 16 and masking with 0xFF keeps the red
            // byte, so 0xFF202124 gives 0x20, which is 32.
            red = bitmap.getPixel(view.width / 2, view.height / 2) shr 16 and 0xFF
        }
        return red
    }

    @Test
    fun settingsChangeStopFormatThemeAndFavourite() {
        // 05:00 is before the 06:00 first bus that the Home check at the end expects to see.
        setLocalTime(5, 0)
        prefs.saveFavoriteRoute("kechery")
        val scenario = launch()
        compose.onNodeWithText("Settings").performClick()

        compose.onNodeWithText("Kechery").assertExists()
        compose.onNodeWithContentDescription("Clear").performClick()
        compose.onNodeWithText("None").assertExists()
        assertNull(prefs.getFavoriteRoute())

        compose.onNodeWithText("My Stop in Velur").performClick()
        // The stop may sit below the visible part of the list, so it is scrolled into view before
        // the tap.
        compose.onNodeWithText("Velur RMS").performScrollTo().performClick()
        compose.onNodeWithText("Time Format").performClick()
        compose.onNodeWithText("H24").performClick()
        assertEquals("Velur RMS", prefs.getSelectedStop())
        assertEquals(TimeFormat.H24, prefs.getTimeFormat())

        // Before the change the window's centre is light, with red above 128 of 255; after
        // choosing DARK it must be below 128.
        assertTrue(redInTheMiddle(scenario) > 128)
        compose.onNodeWithText("Theme").performClick()
        compose.onNodeWithText("DARK").performClick()
        compose.onNodeWithText("Dark").assertExists()
        scenario.onActivity { assertEquals(Theme.DARK, it.themeViewModel.currentTheme.value) }
        assertTrue(redInTheMiddle(scenario) < 128)

        // Kechery's first bus, 06:00, reaches Velur RMS 4 minutes later.
        compose.onNodeWithText("Home").performClick()
        compose.onNodeWithText("Kechery").performClick()
        // The 24-hour format chosen above shows the time as 06:04, with no AM or PM.
        compose.onNodeWithText("06:04").assertExists()
    }

    @Test
    fun canIReachTheStopAndLegalScreens() {
        launch()
        compose.onNodeWithText("Settings").performClick()
        compose.onNodeWithText("Can I Reach the Stop").performClick()
        compose.onNode(isToggleable()).performClick()
        // The slider is found by its SetProgress action and set straight to 25, which both the
        // label and the stored minutes must then report.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(25f) }
        compose.onNodeWithText("Minutes to reach the stop: 25").assertExists()
        assertTrue(prefs.isCanIReachStopEnabled())
        assertEquals(25, prefs.getTimeToReachStop())
        compose.onNodeWithContentDescription("Back").performClick()

        compose.onNodeWithText("Legal Information").performScrollTo().performClick()
        compose.onNodeWithText("Privacy Policy").performClick()
        compose.onNodeWithText("Information We Collect").assertExists()
        compose.onNodeWithContentDescription("Back").performClick()
        // Back from the policy lands on the legal screen again: its Terms & Conditions entry shows
        // and the policy text is gone.
        compose.onNodeWithText("Terms & Conditions").assertExists()
        compose.onNodeWithText("Information We Collect").assertDoesNotExist()
    }
}
