/*
 * On device boot, reads the saved reminders through PreferenceManager and sets an alarm again for
 * each one whose reminder time is still ahead, since Android drops registered alarms on reboot.
 * Each alarm targets ReminderReceiver with the route name, the bus time shifted for the selected
 * stop and formatted in the user's time format, the joined destinations, and a notification id.
 * The reminder's hashCode serves as both the PendingIntent request code and the notification id,
 * so one reminder always maps to one alarm and one notification slot.
 */
package com.norsatro.bussiler.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.norsatro.bussiler.data.busRoutes
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.utils.DateTimeUtils

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other broadcast delivered here is ignored.
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            val preferenceManager = PreferenceManager(context)
            
            // 1. Get full reminder objects to recover bus details
            val reminders = preferenceManager.getReminders()
            
            // 2. Reschedule each one
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // A reminder whose time has passed before the reboot is not set again: its alarm would
            // fire at once for a bus already gone.
            for (reminder in reminders.filter { it.reminderTime > System.currentTimeMillis() }) {
                val intent = Intent(context, ReminderReceiver::class.java).apply {
                    putExtra(ReminderReceiver.EXTRA_ROUTE_NAME, reminder.routeName)
                    // Shifted for the selected stop, as SetReminderDialog does when the alarm is first set.
                    val routeId = busRoutes.find { it.name == reminder.routeName }?.id
                    val adjustedTime = DateTimeUtils.adjustTimeForStop(DateTimeUtils.parseTime(reminder.busTime.time), routeId, preferenceManager.getSelectedStop())
                    val formatted = DateTimeUtils.formatTime(adjustedTime, context, preferenceManager.getTimeFormat())
                    putExtra(ReminderReceiver.EXTRA_BUS_TIME, formatted)
                    putExtra(ReminderReceiver.EXTRA_DESTINATIONS, reminder.busTime.destinations.joinToString(" → "))
                    putExtra(ReminderReceiver.EXTRA_NOTIFICATION_ID, reminder.hashCode())
                }

                // Equal reminders give the same request code, so FLAG_UPDATE_CURRENT refreshes the
                // extras of the existing PendingIntent and the alarm replaces the earlier one
                // instead of adding a second.
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    reminder.hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // The exact-alarm permission check exists only from Android 12 (S); older versions
                // allow exact alarms without it.
                val canScheduleExactAlarms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    alarmManager.canScheduleExactAlarms()
                } else {
                    true
                }

                if (canScheduleExactAlarms) {
                    // Exact delivery that still fires while the device is in Doze.
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        reminder.reminderTime,
                        pendingIntent
                    )
                } else {
                    // Inexact alarm: the system may deliver it later than reminderTime.
                    alarmManager.set(
                        AlarmManager.RTC_WAKEUP,
                        reminder.reminderTime,
                        pendingIntent
                    )
                }
            }
        }
    }
}
