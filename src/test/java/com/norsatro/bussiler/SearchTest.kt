/*
 * Searches from MainActivity for a destination typed in lower case, with Velur Chungam as the stop
 * and 12-hour times. It then checks the result's time and route, a route chip that filters the
 * result out, a search rerun by tapping a name, and clearing the query. The preferences are
 * written before launchMainActivity so that the activity starts with them.
 */
package com.norsatro.bussiler

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.ui.theme.TimeFormat
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val closes = ClosesActivities()

    @Test
    fun searchFindsTripsOfTheSelectedRoutes() {
        PreferenceManager(ApplicationProvider.getApplicationContext()).apply {
            setOnboardingCompleted(true)
            setSelectedStop("Velur Chungam")
            saveTimeFormat(TimeFormat.H12)
        }
        launchMainActivity()
        compose.onNodeWithText("Search").performClick()

        // The data spells it "Guruvayoor", named only by Kechery's trips.
        compose.onNode(hasSetTextAction()).performTextInput("guruvayoor")
        compose.onNode(hasSetTextAction()).performImeAction()
        // The header quotes the query as typed, while the search itself matched it regardless of
        // case against the data's spelling.
        compose.onNodeWithText("Results for \"guruvayoor\"").assertExists()
        // Kechery's 07:30 trip shifted 8 minutes earlier for Velur Chungam.
        compose.onNodeWithText("07:22 AM").assertExists()
        compose.onNodeWithText("Kechery → Guruvayoor → Choondal Hospital").assertExists()
        // Only the chip names the other routes; no result card does.
        compose.onAllNodesWithText("Wadakkanchery").assertCountEquals(1)
        // Whole-text matching is the default here, so texts that only contain a route's name are
        // not counted.
        compose.onAllNodesWithText("Thrissur").assertCountEquals(2)

        // Requiring a click action picks the tappable Kechery node; tapping it takes the only
        // route with Guruvayoor trips out of the results.
        compose.onNode(hasText("Kechery") and hasClickAction()).performClick()
        compose.onNodeWithText("No buses found for this destination.").assertExists()
        compose.onNodeWithText("07:22 AM").assertDoesNotExist()

        compose.onNodeWithText("Chavakkad").performClick()
        compose.onNodeWithText("Results for \"Chavakkad\"").assertExists()

        compose.onNodeWithContentDescription("Clear").performClick()
        // A substring match catches a header for any query; after clearing there must be none.
        compose.onAllNodesWithText("Results for", substring = true).assertCountEquals(0)
        compose.onNodeWithText("No buses found for this destination.").assertDoesNotExist()
    }
}
