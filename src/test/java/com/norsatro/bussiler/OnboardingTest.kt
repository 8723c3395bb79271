/*
 * Walks through onboarding on a fresh install and checks that its result lasts across launches.
 * The chosen stop and the completed flag must be saved, and a second launch must open home
 * directly.
 */
package com.norsatro.bussiler

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.norsatro.bussiler.manager.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun choosingAStopAndFinishingSavesItAndSkipsOnboardingNextTime() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The notification permission is granted up front, so the flow runs with notifications
        // already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        launchMainActivity().use {
            compose.onNodeWithText("Bus timings at your stop").assertExists()
            // Three Next taps reach the stop list. After the stop is picked, one more Next reaches
            // the page with Get Started.
            repeat(3) { compose.onNodeWithText("Next").performClick() }
            compose.onNodeWithText("Velur Church").performClick()
            compose.onNodeWithText("Next").performClick()
            compose.onNodeWithText("Get Started").performClick()
            compose.onNodeWithText("Kechery").assertExists()
        }
        val preferences = PreferenceManager(app)
        assertEquals("Velur Church", preferences.getSelectedStop())
        assertTrue(preferences.isOnboardingCompleted())
        // A second launch in the same test reads the saved flag, so home appears and no Next
        // button does.
        launchMainActivity().use {
            compose.onNodeWithText("Wadakkanchery").assertExists()
            compose.onNodeWithText("Next").assertDoesNotExist()
        }
    }
}
