package com.norsatro.bussiler.notification

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import com.norsatro.bussiler.Reminder
import com.norsatro.bussiler.manager.PreferenceManager

/**
 * Manages the lifecycle and state of reminders in the application.
 */
object NotificationManager {
    // reminders is a reactive list that UI components observe.
    // When changed, Compose automatically updates the interface.
    val reminders = mutableStateListOf<Reminder>()

    /**
     * Loads saved reminders from persistent storage.
     */
    fun init(context: Context) {
        val pm = PreferenceManager(context)
        // Clearing first keeps repeated init calls from duplicating entries.
        reminders.clear()
        reminders.addAll(pm.getReminders())
    }

    fun addReminder(context: Context, reminder: Reminder) {
        reminders.add(reminder)
        // Each change rewrites the whole stored list, so memory and storage stay equal.
        saveReminders(context)
    }

    fun removeReminder(context: Context, reminder: Reminder) {
        // Removes only the first equal reminder; if none matches, the list is saved unchanged.
        reminders.remove(reminder)
        saveReminders(context)
    }

    fun clearAll(context: Context) {
        reminders.clear()
        saveReminders(context)
    }

    /**
     * Synchronizes the internal state with the PreferenceManager.
     */
    private fun saveReminders(context: Context) {
        val pm = PreferenceManager(context)
        // The list is copied first so storage does not hold the live state list.
        pm.saveReminders(reminders.toList())
    }
}
