/*
 * Fills in the Contact Us and Contribute forms and checks what reached a local form server.
 * useStub starts the server script as a child process, waits for its first output line and sends
 * the app there through the bussiler.web3forms.endpoint system property. submissions then reads
 * the server's output file as one JSON value per line. stopStubs destroys every started process
 * and clears the property after each test, so neither lasts into the next one.
 */
package com.norsatro.bussiler

import android.content.Context
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.norsatro.bussiler.config.Secrets
import com.norsatro.bussiler.manager.PreferenceManager
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Contact Us and Contribute send their forms, through MainActivity, to the Web3Forms stand-in
 * (stubs/web3forms_stub.py) started on a free local port. A phone-sized screen: the forms don't
 * scroll, and Robolectric's default 470dp height squeezes their buttons to nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class Web3FormsSendingTest {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val closes = ClosesActivities()
    @get:Rule val tmp = TemporaryFolder()
    /**
     * One test starts two servers, so every process is kept here for stopStubs.
     */
    private val stubs = mutableListOf<Process>()

    /** Starts the stand-in accepting [key], points the app at it and returns its submissions file. */
    private fun useStub(key: String): File {
        val out = tmp.newFile()
        // Port 0 lets the server take any free port; its errors go to the test's own error output.
        val process = ProcessBuilder("python3", "stubs/web3forms_stub.py", "--port", "0", "--key", key, "--out", out.path)
            .redirectError(ProcessBuilder.Redirect.INHERIT).start().also { stubs += it }
        // readLine blocks until the server prints its first line, so the endpoint is set only
        // after the server has reported its address, taken as the text after the first " on ".
        val ready = process.inputStream.bufferedReader().readLine()
        System.setProperty("bussiler.web3forms.endpoint", ready.substringAfter(" on "))
        return out
    }

    private fun submissions(file: File) = file.readLines().map { Json.parseToJsonElement(it) }

    /**
     * Builds the expected body: the app's access key plus the given fields. JsonObject compares as
     * a map, so field order does not matter.
     */
    private fun form(vararg fields: Pair<String, String>) =
        JsonObject((listOf("access_key" to Secrets.WEB3FORMS_API_KEY) + fields).associate { (k, v) -> k to JsonPrimitive(v) })

    /**
     * Polls for up to 10 000 ms for a node with exactly this text, because the reply comes some
     * time after the click; fetchSemanticsNodes gives an empty list, not a failure, while nothing
     * matches.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Before
    fun openSettings() {
        PreferenceManager(ApplicationProvider.getApplicationContext<Context>()).setOnboardingCompleted(true)
        launchMainActivity()
        compose.onNodeWithText("Settings").performClick()
    }

    @After
    fun stopStubs() {
        stubs.forEach { it.destroy() }
        System.clearProperty("bussiler.web3forms.endpoint")
    }

    @Test
    fun contactUsSendsTheTypedFieldsAndKey() {
        val out = useStub(Secrets.WEB3FORMS_API_KEY)
        compose.onNodeWithText("Contact Us").performScrollTo().performClick()
        compose.onNodeWithText("Your Name").performTextInput("Asha")
        compose.onNodeWithText("Your Email").performTextInput("asha@example.com")
        compose.onNodeWithText("Message").performTextInput("The 07:05 bus was late")
        compose.onNodeWithText("Send").performClick()
        waitForText("Thank you! Your message has been sent.")
        assertEquals(
            listOf(form("name" to "Asha", "email" to "asha@example.com", "message" to "The 07:05 bus was late")),
            submissions(out)
        )
    }

    @Test
    fun contributeEditIsRefusedThenSentForKecherys0600Bus() {
        // This server accepts only another key, so the app's key is refused: the error text shows
        // and nothing is recorded.
        val refusing = useStub("another-key")
        compose.onNodeWithText("Contribute").performScrollTo().performClick()
        compose.onNodeWithText("Edit an existing Bus Route").performClick()
        compose.onNodeWithText("Bus Route").performClick()
        compose.onNodeWithText("Kechery").performClick()
        compose.onNodeWithText("Select New Arrival Time").performClick()
        compose.onNode(hasContentDescription("7 o'clock")).performClick()
        compose.onNode(hasContentDescription("Select minutes")).performClick()
        compose.onNode(hasContentDescription("30 minutes")).performClick()
        compose.onNodeWithText("OK").performClick()
        // Hour 7 and then minute 30 in the picker give 07:30, which the form then shows.
        compose.onNodeWithText("07:30", substring = true).assertExists()
        compose.onNodeWithText("Your Name").performTextInput("Ravi")
        compose.onNodeWithText("Your Email").performTextInput("ravi@example.com")
        compose.onNode(isToggleable()).performClick()

        compose.onNodeWithText("Submit Edit").performClick()
        waitForText("Invalid access key")
        compose.onNodeWithText("Submission Successful").assertDoesNotExist()
        assertEquals(emptyList<Any>(), submissions(refusing))

        // The property now names a server that accepts the key, and the same Submit Edit resends
        // with the fields kept from the refused attempt.
        val out = useStub(Secrets.WEB3FORMS_API_KEY)
        compose.onNodeWithText("Submit Edit").performClick()
        waitForText("Submission Successful")
        // 06:00, the trip chosen for editing, is sent as originalTime alongside the new 07:30.
        assertEquals(
            listOf(form("type" to "edit", "route" to "Kechery", "time" to "07:30", "originalTime" to "06:00",
                "name" to "Ravi", "email" to "ravi@example.com")),
            submissions(out)
        )
    }
}
