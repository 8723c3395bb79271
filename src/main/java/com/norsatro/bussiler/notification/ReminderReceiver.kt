/*
 * Handles a fired reminder alarm by reading the route, time, destinations and id from the intent
 * extras, using placeholder text for a missing route or time, and posting a high-priority
 * notification. The channel is created before each post, because from Android 8 a notification on
 * a channel that does not exist is not shown. Posting with an id already in use replaces that
 * notification.
 */
package com.norsatro.bussiler.notification

import android.app.NotificationChannel
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.norsatro.bussiler.R

/**
 * Receives scheduled alarms and triggers the reminder notification.
 */
class ReminderReceiver : BroadcastReceiver() {

    /**
     * These keys must match the ones BootReceiver uses in putExtra, or onReceive falls back to its
     * defaults.
     */
    companion object {
        const val CHANNEL_ID = "BUSSILER_REMINDERS"
        const val EXTRA_ROUTE_NAME = "EXTRA_ROUTE_NAME"
        const val EXTRA_BUS_TIME = "EXTRA_BUS_TIME"
        const val EXTRA_DESTINATIONS = "EXTRA_DESTINATIONS"
        const val EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val routeName = intent.getStringExtra(EXTRA_ROUTE_NAME) ?: "Unknown Route"
        val busTime = intent.getStringExtra(EXTRA_BUS_TIME) ?: "Unknown Time"
        val destinations = intent.getStringExtra(EXTRA_DESTINATIONS) ?: ""
        // Intents without an id all post under 0 and so replace one another.
        val notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0)

        // Creating a channel that already exists does not reset settings the user has changed, so
        // calling this on every alarm is harmless.
        createNotificationChannel(context)

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("Bus Reminder: $routeName")
            .setContentText("Your bus to $destinations is at $busTime.")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)

        // Fully qualified because this package declares its own NotificationManager object.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        notificationManager.notify(notificationId, builder.build())
    }

    private fun createNotificationChannel(context: Context) {
        // Notification channels exist only from Android 8 (O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "Bus Reminders"
            val descriptionText = "Notifications for upcoming bus reminders"
            val importance = android.app.NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(CHANNEL_ID, name, importance).apply {
                description = descriptionText
            }
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
}
