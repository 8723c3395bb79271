/*
 * Renders the widget in Glance's unit test host at two fixed clock times and compares every text
 * node, in order, with an expected list. The stop and 24-hour format are saved first so the render
 * uses them.
 */
package com.norsatro.bussiler

import android.content.Context
import androidx.glance.appwidget.testing.unit.runGlanceAppWidgetUnitTest
import androidx.glance.testing.unit.hasText
import androidx.glance.testing.unit.hasTextEqualTo
import androidx.test.core.app.ApplicationProvider
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.ui.theme.TimeFormat
import com.norsatro.bussiler.widget.BusWidget
import java.time.LocalTime
import kotlin.time.Duration.Companion.seconds
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home-screen widget's own content, rendered at a fixed time for the stop "Velur Old Post". */
@RunWith(RobolectricTestRunner::class)
class BusWidgetTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** Renders BusWidget's content at hour:minute and checks all its texts, in order. */
    private fun assertWidgetAt(hour: Int, minute: Int, vararg texts: String) {
        // Keep the render within the minute set, away from its last seconds.
        while (LocalTime.now().second > 50) Thread.sleep(1000)
        setLocalTime(hour, minute)
        // The 30 second timeout bounds the whole render-and-assert block.
        runGlanceAppWidgetUnitTest(30.seconds) {
            setContext(context)
            provideComposable { BusWidget().MyContent() }
            // hasText("") matches any node whose text contains the empty string, which is every
            // text node. The count check therefore catches extra or missing texts before the texts
            // are compared in order.
            val shown = onAllNodes(hasText("")).assertCountEquals(texts.size)
            texts.forEachIndexed { i, text -> shown[i].assert(hasTextEqualTo(text)) }
        }
    }

    @Test
    fun showsEachRoutesNextBusAtTheStopOrThatNoneIsLeft() {
        // At 10:01 Kechery's 10:02 bus shows "Now" and Wadakkanchery's 10:03 shows "1m". Because
        // the render starts at most 50 seconds into the minute, 10:03 minus 10:01:xx truncates to
        // 1 whole minute and 10:02 to 0.
        PreferenceManager(context).run { setSelectedStop("Velur Old Post"); saveTimeFormat(TimeFormat.H24) }
        // Old Post is 2 minutes before New Post for Thrissur and Wadakkanchery, 2 after for Kechery.
        assertWidgetAt(
            10, 1, "Bussiler", "Velur Old Post",
            "Thrissur", "Next bus", "10:23", "21m",
            "Wadakkanchery", "Next bus", "10:03", "1m",
            "Kechery", "Next bus", "10:02", "Now"
        )
        // At 20:30 Thrissur and Kechery have no bus left, so each shows the fallback line while
        // the "Next bus" label stays. Wadakkanchery's 20:38 is 7 minutes away.
        assertWidgetAt(
            20, 30, "Bussiler", "Velur Old Post",
            "Thrissur", "Next bus", "No more buses today",
            "Wadakkanchery", "Next bus", "20:38", "7m",
            "Kechery", "Next bus", "No more buses today"
        )
    }
}
