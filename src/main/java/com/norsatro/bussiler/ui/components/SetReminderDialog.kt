/*
 * Shows a Compose dialog where the user picks how many minutes before a bus to be reminded, then
 * stores the reminder and schedules an alarm broadcast for it. The dialog and scheduleNotification
 * each read the time format and selected stop from PreferenceManager and shift the timetable time
 * with DateTimeUtils.adjustTimeForStop, so the shown time and the notified time get the same stop
 * adjustment. On confirm, the reminder is added through NotificationManager.addReminder and then
 * passed to scheduleNotification, which registers a ReminderReceiver broadcast with AlarmManager.
 */
package com.norsatro.bussiler.ui.components

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.norsatro.bussiler.Reminder
import com.norsatro.bussiler.data.BusTime
import com.norsatro.bussiler.data.busRoutes
import com.norsatro.bussiler.manager.PreferenceManager
import com.norsatro.bussiler.notification.NotificationManager
import com.norsatro.bussiler.notification.ReminderReceiver
import com.norsatro.bussiler.utils.DateTimeUtils
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import kotlin.math.roundToInt

@Composable
fun SetReminderDialog(
    routeName: String,
    busTime: BusTime,
    isTomorrow: Boolean,
    onDismissRequest: () -> Unit
) {
    // Held as a Float because Slider works on floats; it is rounded only for the label, while the
    // scheduling code truncates it with toLong, which gives the same whole minutes when the slider
    // rests on a step.
    val reminderMinutes = remember { mutableStateOf(5f) }
    // Null hides the error text; only a rejected past time sets it, and nothing here clears it
    // again.
    val errorMessage: MutableState<String?> = remember { mutableStateOf(null) }
    val context = LocalContext.current
    // Built anew on every recomposition rather than remembered, so preference reads repeat each
    // time the dialog redraws.
    val preferenceManager = PreferenceManager(context)
    val timeFormat = preferenceManager.getTimeFormat()
    val selectedStop = preferenceManager.getSelectedStop()
    val selectedRoute = busRoutes.find { it.name == routeName }
    val originalTime = DateTimeUtils.parseTime(busTime.time)
    // When no route matches routeName, a null id is passed; this adjusted time is both what the
    // dialog shows and the base the reminder is counted back from.
    val adjustedTime = DateTimeUtils.adjustTimeForStop(originalTime, selectedRoute?.id, selectedStop)

    // The empty result callback means the reminder is scheduled whether or not notification
    // permission is granted.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = {}
    )

    Dialog(onDismissRequest = onDismissRequest) {
        Card {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("Set Reminder", style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.height(16.dp))
                Text("Bus: $routeName at ${DateTimeUtils.formatTime(adjustedTime, context, timeFormat)}")
                Spacer(Modifier.height(16.dp))
                Text("Remind me ${reminderMinutes.value.roundToInt()} minutes before")
                // valueRange 5..30 with steps = 4 adds four inner stops, giving six positions: 5,
                // 10, 15, 20, 25 and 30 minutes.
                Slider(
                    value = reminderMinutes.value,
                    onValueChange = { reminderMinutes.value = it },
                    valueRange = 5f..30f,
                    steps = 4
                )

                errorMessage.value?.let {
                    Spacer(Modifier.height(8.dp))
                    Text(it, color = MaterialTheme.colorScheme.error)
                }

                Spacer(Modifier.height(16.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    TextButton(onClick = onDismissRequest) {
                        Text("Cancel")
                    }

                    Button(onClick = {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // launch returns at once, so the scheduling below runs before the user
                            // answers the permission prompt.
                            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                        }

                        var date = LocalDate.now()
                        if (isTomorrow) {
                            date = date.plusDays(1)
                        }
                        // Taken from the bus's date and time, so a lead time crossing midnight
                        // falls on the day before the bus.
                        val notificationTime = adjustedTime.atDate(date).minusMinutes(reminderMinutes.value.toLong())
                        val now = LocalDateTime.now()

                        if (notificationTime.isBefore(now) && !isTomorrow) {
                            // Tomorrow's buses skip this check, so a bus at 00:10 tomorrow with a
                            // 30 minute lead gives 23:40 today, which is still accepted at 23:50;
                            // AlarmManager fires an alarm whose time has passed right away.
                            errorMessage.value = "You cannot set a reminder for a time that has already passed."
                        } else {
                            // Reads the local date-time in the device's default zone to get epoch
                            // milliseconds, the clock RTC_WAKEUP alarms use.
                            val reminderTime = notificationTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

                            val reminder = Reminder(
                                routeName = routeName,
                                busTime = busTime,
                                reminderTime = reminderTime
                            )

                            // The reminder is stored before the alarm is registered; if scheduling
                            // throws, the stored entry remains.
                            NotificationManager.addReminder(context, reminder)
                            scheduleNotification(context, reminder)

                            // The dialog closes only on success; a rejected time keeps it open
                            // with the error shown.
                            onDismissRequest()
                        }
                    }) {
                        Text("Set Reminder")
                    }
                }
            }
        }
    }
}

/**
 * Builds the broadcast intent from the reminder alone, recomputing the stop-adjusted time from
 * fresh preference reads rather than taking the dialog's value.
 */
private fun scheduleNotification(context: Context, reminder: Reminder) {
    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    val preferenceManager = PreferenceManager(context)
    val timeFormat = preferenceManager.getTimeFormat()
    val selectedStop = preferenceManager.getSelectedStop()

    val selectedRoute = busRoutes.find { it.name == reminder.routeName }
    val originalTime = DateTimeUtils.parseTime(reminder.busTime.time)
    val adjustedTime = DateTimeUtils.adjustTimeForStop(originalTime, selectedRoute?.id, selectedStop)

    val intent = Intent(context, ReminderReceiver::class.java).apply {
        putExtra(ReminderReceiver.EXTRA_ROUTE_NAME, reminder.routeName)
        putExtra(ReminderReceiver.EXTRA_BUS_TIME, DateTimeUtils.formatTime(adjustedTime, context, timeFormat))
        // Join destinations with an arrow
        putExtra(ReminderReceiver.EXTRA_DESTINATIONS, reminder.busTime.destinations.joinToString(" → "))
        putExtra(ReminderReceiver.EXTRA_NOTIFICATION_ID, reminder.hashCode()) // Notification ID derived from the reminder
    }

    val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    // The reminder's hashCode is also the request code, so with FLAG_UPDATE_CURRENT a reminder
    // hashing equal to an earlier one reuses that PendingIntent, updating its extras and replacing
    // its alarm.
    val pendingIntent = PendingIntent.getBroadcast(context, reminder.hashCode(), intent, flags)

    // Before Android 12 exact alarms need no special access, so scheduling is treated as allowed.
    val canScheduleExactAlarms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        alarmManager.canScheduleExactAlarms()
    } else {
        true
    }

    if (canScheduleExactAlarms) {
        // Fires at the exact time even while the device is dozing.
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            reminder.reminderTime,
            pendingIntent
        )
    } else {
        // Without exact-alarm access this alarm is inexact, so the system may deliver it later
        // than reminderTime.
        alarmManager.set(
            AlarmManager.RTC_WAKEUP,
            reminder.reminderTime,
            pendingIntent
        )
    }
}
