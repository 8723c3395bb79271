/*
 * Drives MainActivity through home, the bottom bar, a saved favourite route and the reminder list.
 * Onboarding is marked done before each test so the app starts past it. Test data goes in through
 * PreferenceManager before launch, and results are checked both on screen and in storage
 * afterwards. launchMainActivity returns something closable, so use ends the activity at the end
 * of each block.
 */
package com.norsatro.bussiler

import android.content.Context
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.norsatro.bussiler.data.BusTime
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.notification.NotificationManager
import com.norsatro.bussiler.ui.theme.TimeFormat
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainAppTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * A single PreferenceManager on the application context serves setup, the tests and the checks
     * made after the activity has closed.
     */
    private val preferences = PreferenceManager(ApplicationProvider.getApplicationContext<Context>())

    @Before
    fun onboarded() {
        preferences.setOnboardingCompleted(true)
    }

    @Test
    fun homeOpensRoutesAndTheBottomBarReachesSearchAndSettings() {
        // Each destination is confirmed by a text only it shows: the favourite heart on a route,
        // "Where to?" on Search, the stop row on Settings, and a route name back on Home.
        launchMainActivity().use {
            compose.onNodeWithText("Wadakkanchery").performClick()
            compose.onNodeWithContentDescription("Favorite Route").assertExists()
            compose.onNodeWithText("Search").performClick()
            compose.onNodeWithText("Where to?").assertExists()
            compose.onNodeWithText("Settings").performClick()
            compose.onNodeWithText("My Stop in Velur").assertExists()
            compose.onNodeWithText("Home").performClick()
            compose.onNodeWithText("Kechery").assertExists()
        }
    }

    @Test
    fun aSavedFavouriteOpensWithHomeBehindIt() {
        // The id is saved in lowercase, the same form RouteScreenTest reads back after tapping the
        // heart.
        preferences.saveFavoriteRoute("kechery")
        launchMainActivity().use {
            compose.onNodeWithContentDescription("Favorite Route").assertExists()
            // The favourite route opens first, so the home title is absent. Back then lands on
            // home, which shows that home sits beneath the route.
            compose.onNodeWithText("Bussiler").assertDoesNotExist()
            compose.onNodeWithContentDescription("Back").performClick()
            compose.onNodeWithText("Wadakkanchery").assertExists()
        }
    }

    @Test
    fun savedRemindersAreListedRemovedAndCleared() {
        // Velur Vaynasala is 2 minutes after Velur New Post on the Wadakkanchery route.
        preferences.setSelectedStop("Velur Vaynasala")
        // With 12-hour format, the 16:15 listing shifted 2 minutes for Vaynasala is shown as 04:17
        // PM.
        preferences.saveTimeFormat(TimeFormat.H12)
        val first = Reminder("Wadakkanchery", BusTime("16:15", listOf("Wadakkanchery", "Vazhani")), 1_000L)
        val second = Reminder("Thrissur", BusTime("05:45", listOf("Kiralur", "Thrissur")), 2_000L)
        // Saved in this order, so removing the first row must leave exactly [second] in storage.
        preferences.saveReminders(listOf(first, second))
        launchMainActivity().use {
            // The reminders sit in a scrolling container, so the Wadakkanchery row is scrolled
            // into view before its button is tapped.
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("Wadakkanchery bus at 04:17 PM"))
            // onFirst picks the remove button of the first row, which is the Wadakkanchery
            // reminder.
            compose.onAllNodesWithContentDescription("Remove reminder").onFirst().performClick()
            compose.onNodeWithText("Wadakkanchery bus at", substring = true).assertDoesNotExist()
            assertEquals(listOf(second), preferences.getReminders())
            // Clear All must empty both storage and NotificationManager's in-memory list. Both are
            // checked after the activity closes.
            compose.onNodeWithText("Clear All").performClick()
            compose.onNodeWithText("Thrissur bus at", substring = true).assertDoesNotExist()
        }
        assertEquals(emptyList<Reminder>(), preferences.getReminders())
        assertEquals(0, NotificationManager.reminders.size)
    }
}
