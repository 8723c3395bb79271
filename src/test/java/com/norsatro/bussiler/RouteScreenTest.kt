/*
 * Checks the route screen: the bus times listed at the stop, the countdown and reach verdict, the
 * passed count, the empty-day message, the favourite heart and the way to the full schedule.
 * openRoute is the shared entry here and in ReminderTest. It saves settings, optionally sets the
 * clock, launches MainActivity and taps the route on home.
 */
package com.norsatro.bussiler

import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.ui.theme.TimeFormat
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Opens [route] from home through MainActivity, stop "Velur Chungam", 24-hour times, at h:m if given. */
fun ComposeTestRule.openRoute(route: String, h: Int? = null, m: Int = 0, prefs: PreferenceManager.() -> Unit = {}) {
    // Settings are saved before launch so the first screen already uses them. prefs runs last, so
    // a test can override any of them.
    val pm = PreferenceManager(ApplicationProvider.getApplicationContext<Context>())
    pm.setOnboardingCompleted(true)
    pm.setSelectedStop("Velur Chungam")
    pm.saveTimeFormat(TimeFormat.H24)
    pm.prefs()
    // When no hour is given, the real clock is used.
    if (h != null) setLocalTime(h, m)
    launchMainActivity()
    // The route is found by its text on home, so the name passed must match that label exactly.
    onNodeWithText(route).performClick()
    waitForIdle()
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class RouteScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val closes = ClosesActivities()
    /**
     * A getter, so each read builds a new PreferenceManager.
     */
    private val prefs get() = PreferenceManager(ApplicationProvider.getApplicationContext<Context>())

    @Test
    fun nextBusFollowingBusesAndPassedCountAtTheStop() {
        // Kechery buses reach Velur Chungam 8 minutes before their listed time: 12:40 is 12:32.
        compose.openRoute("Kechery", 12, 10) { saveCanIReachStop(true); saveTimeToReachStop(30) }
        // The next bus and the three after it are listed, while 13:27 is not shown.
        for (t in listOf("12:32", "12:52", "13:02", "13:12")) compose.onNodeWithText(t).assertExists()
        compose.onNodeWithText("13:27").assertDoesNotExist()
        compose.onNodeWithText("Kechery → Mattom → Pavaratty → Enamavu").assertExists()
        // The clock may tick into the next minute while the screen starts.
        compose.onNode(hasText("Leaves in 21 min") or hasText("Leaves in 20 min")).assertExists()
        // About 21 minutes to departure against a 30 minute walk gives the miss verdict.
        compose.onNodeWithText("You may miss it: the stop is 30 min away").assertExists()
        // 38 is the count of this route's buses already gone at 12:10.
        compose.onNodeWithText("38 buses passed today.").assertExists()
    }

    @Test
    fun allBusesGoneAfterTheLast() {
        // At 21:00 no Kechery bus is left, so the empty-day message shows.
        compose.openRoute("Kechery", 21)
        compose.onNodeWithText("Uh Oh! All buses for today are gone!").assertExists()
    }

    @Test
    fun heartSavesAndClearsTheFavouriteAndFullScheduleOpens() {
        compose.openRoute("Kechery", 12, 10)
        // The reach setting is not turned on in this test, so neither verdict appears.
        compose.onNodeWithText("You may miss it", substring = true).assertDoesNotExist()
        compose.onNodeWithText("You can make it", substring = true).assertDoesNotExist()
        compose.onNodeWithContentDescription("Favorite Route").performClick()
        // Setting the favourite asks for confirmation, after which the lowercase id is stored. The
        // second tap clears it with no dialog.
        compose.onNodeWithText("Yes").performClick()
        assertEquals("kechery", prefs.getFavoriteRoute())
        compose.onNodeWithContentDescription("Favorite Route").performClick()
        assertEquals("", prefs.getFavoriteRoute())
        // The full schedule screen is recognised by its PDF export button and its Go to Upcoming
        // link.
        compose.onNodeWithText("View Full Schedule").performClick()
        compose.onNodeWithContentDescription("Export schedule as PDF").assertExists()
        compose.onNodeWithText("Go to Upcoming", substring = true).assertExists()
    }
}
