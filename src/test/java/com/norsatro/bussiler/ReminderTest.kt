/*
 * Tests the reminder path end to end with Robolectric shadows. A reminder is set from the route
 * screen, and a time already past is refused. The saved reminder must schedule an AlarmManager
 * alarm whose intent carries the stop-shifted time, and firing that alarm must post a
 * notification. A second test checks that saved reminders are scheduled again only on boot
 * completed, and that past ones are skipped.
 */
package com.norsatro.bussiler

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import com.norsatro.bussiler.data.BusTime
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.notification.BootReceiver
import com.norsatro.bussiler.notification.NotificationManager
import com.norsatro.bussiler.notification.ReminderReceiver
import com.norsatro.bussiler.ui.theme.TimeFormat
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ReminderTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    @get:Rule
    val closes = ClosesActivities()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A shadow over the real AlarmManager service, used to list scheduled alarms and to fire them.
     */
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Test
    fun setsAReminderBeforeTheNextBusRefusesAPassedOneAndTheAlarmNotifies() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The next Kechery bus (12:40) reaches Velur Chungam at 12:32.
        compose.openRoute("Kechery", 12, 10)
        // Index 0 is the first listed bus, the next one, which reaches the stop at 12:32.
        compose.onAllNodesWithContentDescription("Set Reminder")[0].performClick()
        // Sets the minutes-before slider through its SetProgress action, then taps the dialog
        // button. The matcher needs both the text and a click action to single that button out.
        fun setReminder(minutesBefore: Float) {
            compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
                .performSemanticsAction(SemanticsActions.SetProgress) { it(minutesBefore) }
            compose.onNode(hasText("Set Reminder") and hasClickAction()).performClick()
        }
        // 30 minutes before 12:32 is 12:02, already past at 12:10. The reminder is refused, and
        // nothing is stored, held in memory or scheduled.
        setReminder(30f)
        compose.onNodeWithText("You cannot set a reminder for a time that has already passed.").assertExists()
        assertTrue(NotificationManager.reminders.isEmpty() && alarms.scheduledAlarms.isEmpty())
        assertTrue(PreferenceManager(app).getReminders().isEmpty())

        // 10 minutes before 12:32 is 12:22 today. Converted in the device's zone, that gives the
        // expected trigger time in epoch millis.
        setReminder(10f)
        val at = LocalTime.of(12, 22).atDate(LocalDate.now()).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val reminder = NotificationManager.reminders.single()
        // The stored reminder keeps the listed 12:40 time, not the time at the stop.
        assertEquals(Reminder("Kechery", BusTime("12:40", listOf("Kechery", "Mattom", "Pavaratty", "Enamavu")), at), reminder)
        assertEquals(listOf(reminder), PreferenceManager(app).getReminders())
        // Exactly one alarm is scheduled, at the same epoch millis as the reminder.
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(at, alarm.triggerAtMs)
        val extras = shadowOf(alarm.operation).savedIntent.extras!!
        assertEquals("Kechery", extras.getString(ReminderReceiver.EXTRA_ROUTE_NAME))
        // The extras carry the time shifted to the stop in the saved 24-hour format, and the
        // destinations joined with arrows.
        assertEquals("12:32", extras.getString(ReminderReceiver.EXTRA_BUS_TIME))
        assertEquals("Kechery → Mattom → Pavaratty → Enamavu", extras.getString(ReminderReceiver.EXTRA_DESTINATIONS))

        // fireAlarm sends the alarm's pending intent, and idling the main looper runs the
        // broadcast so the notification gets posted.
        alarms.fireAlarm(alarm)
        ShadowLooper.idleMainLooper()
        val notification = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications.single()
        assertEquals("Bus Reminder: Kechery", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Your bus to Kechery → Mattom → Pavaratty → Enamavu is at 12:32.",
            notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun bootSetsTheSavedRemindersAgain() {
        val preferences = PreferenceManager(app)
        preferences.setSelectedStop("Velur Vaynasala")
        preferences.saveTimeFormat(TimeFormat.H12)
        val bus = BusTime("16:30", listOf("Wadakkanchery"))
        val soon = System.currentTimeMillis() + 60_000L
        // A reminder whose time passed before the reboot is not set again.
        preferences.saveReminders(listOf(Reminder("Wadakkanchery", bus, soon), Reminder("Kechery", bus, soon + 1_000L), Reminder("Thrissur", bus, 1_000L)))
        // A time-change intent given straight to BootReceiver schedules nothing.
        BootReceiver().onReceive(app, Intent(Intent.ACTION_TIME_CHANGED))
        assertTrue(alarms.scheduledAlarms.isEmpty())
        // Sent through the app rather than called directly, so any receiver the app registers for
        // boot completed gets it.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        ShadowLooper.idleMainLooper()
        val set = alarms.scheduledAlarms.sortedBy { it.triggerAtMs }
        // The reminder at epoch millis 1000 is long past and is dropped. The two future ones keep
        // their own trigger times.
        assertEquals(listOf(soon, soon + 1_000L), set.map { it.triggerAtMs })
        // The bus time at Velur Vaynasala: 2 minutes after Velur New Post, 2 before it towards Kechery.
        assertEquals(listOf("04:32 PM", "04:28 PM"), set.map { shadowOf(it.operation).savedIntent.getStringExtra(ReminderReceiver.EXTRA_BUS_TIME) })
    }
}
