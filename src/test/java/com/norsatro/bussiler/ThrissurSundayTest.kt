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

/** Runs in its own JVM started through faketime on a Sunday (build/sunday/bin/java, pom.xml). */
@RunWith(RobolectricTestRunner::class)
class ThrissurSundayTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun thrissurBusesDoNotRunOnSundays() {
        assertEquals(DayOfWeek.SUNDAY, LocalDate.now().dayOfWeek)
        compose.openRoute("Thrissur")
        compose.onNodeWithText("Thrissur Buses Do Not Run on Sundays").assertExists()
    }
}
