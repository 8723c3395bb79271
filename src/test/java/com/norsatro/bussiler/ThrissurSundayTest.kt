/*
 * Opens the Thrissur route through the compose rule's openRoute and checks its notice that those
 * buses do not run on Sundays.
 */
package com.norsatro.bussiler

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import java.time.DayOfWeek
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs in its own surefire execution whose JVM starts through faketime on a Sunday (pom.xml,
 * build/sunday/bin/java); a plain `mvn test` runs it.
 */
@RunWith(RobolectricTestRunner::class)
class ThrissurSundayTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val closes = ClosesActivities()

    @Test
    fun thrissurBusesDoNotRunOnSundays() {
        // Fails at once when the clock is not on a Sunday, so the notice is never checked on
        // another day.
        assertEquals(DayOfWeek.SUNDAY, LocalDate.now().dayOfWeek)
        compose.openRoute("Thrissur")
        compose.onNodeWithText("Thrissur Buses Do Not Run on Sundays").assertExists()
    }
}
