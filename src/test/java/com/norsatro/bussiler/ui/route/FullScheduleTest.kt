/*
 * Opens the full schedule of the Wadakkanchery route at the Velur Church stop at 12:00 with
 * 24-hour times. It then checks the listed times, the reminders, the jump to the upcoming bus, the
 * PDF export and the shared image. The setup registers MediaStoreStandIn under
 * MediaStore.AUTHORITY before launch, so files the app saves land in the public Downloads and
 * Pictures folders where the tests read them. waitFor idles the main looper on each poll so that
 * posted work, such as a toast or a started activity, can run.
 */
package com.norsatro.bussiler.ui.route

import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.norsatro.bussiler.ClosesActivities
import com.norsatro.bussiler.launchMainActivity
import com.norsatro.bussiler.data.busRoutes
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.setLocalTime
import com.norsatro.bussiler.stubs.MediaStoreStandIn
import com.norsatro.bussiler.ui.theme.TimeFormat
import java.io.File
import java.time.LocalTime
import org.apache.pdfbox.Loader
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The full schedule of Wadakkanchery at Velur Church (4 minutes after Velur New Post) at 12:00. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FullScheduleTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val closes = ClosesActivities()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The times on screen in list order, with the top of each. */
    private fun shownTimes() = compose.onAllNodes(SemanticsMatcher("a time") {
        it.config.getOrNull(SemanticsProperties.Text)?.singleOrNull()?.text?.matches(Regex("\\d\\d:\\d\\d")) == true
    }, useUnmergedTree = true).fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].single().text to it.boundsInRoot.top }

    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    @Before
    fun openTheFullSchedule() {
        setLocalTime(12, 0)
        PreferenceManager(app).run {
            setOnboardingCompleted(true)
            setSelectedStop("Velur Church")
            saveTimeFormat(TimeFormat.H24)
        }
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        launchMainActivity()
        compose.onNodeWithText("Wadakkanchery").performClick()
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("View Full Schedule"))
        compose.onNodeWithText("View Full Schedule").performClick()
    }

    @Test
    fun listsTheTimesAtTheStopMarksTheNextBusAndOffersReminders() {
        // The expected times are the route's times plus the 4 minutes to this stop: a 06:15 trip
        // shows as 06:19, which LocalTime prints without seconds.
        val times = busRoutes.first { it.id == "Wadakkanchery" }.data.map { LocalTime.parse(it.time).plusMinutes(4).toString() }
        val shown = shownTimes().map { it.first }
        // Only the rows on screen can be read, so the shown prefix is compared, and at least three
        // times must show.
        assertEquals(times.take(maxOf(shown.size, 3)), shown)

        // 06:19 is gone at 12:00.
        compose.onAllNodesWithContentDescription("Remind")[0].performClick()
        compose.onNodeWithText("Reminder for Tomorrow").assertExists()
        compose.onNodeWithText("Cancel").performClick()

        // 11:59 is gone too, so 12:14 is the next bus: the button brings its row to the list's top.
        compose.onNodeWithText("🚍 Go to Upcoming").performClick()
        // This is the list's top edge: the first time at or below it is the row that the button
        // brought to the top.
        val listTop = compose.onNode(hasScrollToNodeAction()).fetchSemanticsNode().boundsInRoot.top
        val after = shownTimes()
        assertEquals("12:14", after.first { it.second >= listTop }.first)
        // The Remind buttons are taken to follow the shown times one for one, so the index of
        // 12:14 picks its button.
        compose.onAllNodesWithContentDescription("Remind")[after.indexOfFirst { it.first == "12:14" }].performClick()
        // Unlike the past bus, this bus's dialog names the route and time instead of tomorrow.
        compose.onNodeWithText("Bus: Wadakkanchery at 12:14").assertExists()
    }

    @Test
    fun exportsTheTimetableAsAPdfInDownloads() {
        compose.onNodeWithContentDescription("Export schedule as PDF").performClick()
        // The export finishes after the click, so the test waits until a toast appears before
        // checking its text.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("PDF saved to Downloads", ShadowToast.getTextOfLatestToast())
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // 71 times: 24 rows on the first page, 27 on the second, 20 on the third.
        Loader.loadPDF(File(downloads, "Bussiler_Wadakkanchery_Schedule.pdf")).use {
            assertEquals(3, it.numberOfPages)
        }
    }

    @Test
    fun sharesA1080SquareTimingImageSavedInPictures() {
        compose.onAllNodesWithContentDescription("Share")[0].performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent, whose stream extra holds the image's content URI.
        val uri = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            .getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // single fails unless the Pictures folder holds exactly one file, the saved image.
        val png = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()!!.single()
        val image = BitmapFactory.decodeFile(png.path)
        assertEquals(1080 to 1080, image.width to image.height)
        // Reading the URI through the content resolver returns the PNG's bytes, so the shared URI
        // points at the saved file.
        assertArrayEquals(png.readBytes(), app.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
    }
}
