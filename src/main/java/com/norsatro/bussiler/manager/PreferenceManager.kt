/*
 * Saves and reads user settings in the app's private SharedPreferences file, with one key per
 * setting and a save/get method pair for each. Every write goes through apply(), which updates the
 * in-memory values at once and writes to disk in the background. Reminders are stored as a single
 * JSON string made by kotlinx.serialization. Getters return a fixed default when their key has
 * never been written.
 */
package com.norsatro.bussiler.manager

import android.content.Context
import android.content.SharedPreferences
import com.norsatro.bussiler.Reminder
import com.norsatro.bussiler.ui.theme.TimeFormat
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class PreferenceManager(context: Context) {
    /**
     * Instances made from any Context open the same named file, so they all see the same stored
     * values.
     */
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("BussilerPrefs", Context.MODE_PRIVATE)

    companion object {
        const val KEY_FAVORITE_ROUTE = "favorite_route"
        const val KEY_TIME_FORMAT = "time_format"
        const val KEY_REMINDERS = "reminders"
        const val KEY_CAN_I_REACH_STOP = "can_i_reach_stop"
        const val KEY_TIME_TO_REACH_STOP = "time_to_reach_stop"
        const val KEY_ONBOARDING_COMPLETED = "onboarding_completed"
        const val KEY_SELECTED_STOP = "selected_stop"
    }

    /**
     * A null routeId clears the stored favourite, because SharedPreferences treats a null string
     * as removing the key.
     */
    fun saveFavoriteRoute(routeId: String?) {
        sharedPreferences.edit().putString(KEY_FAVORITE_ROUTE, routeId).apply()
    }

    fun getFavoriteRoute(): String? {
        return sharedPreferences.getString(KEY_FAVORITE_ROUTE, null)
    }

    fun saveTimeFormat(timeFormat: TimeFormat) {
        sharedPreferences.edit().putString(KEY_TIME_FORMAT, timeFormat.name).apply()
    }

    fun getTimeFormat(): TimeFormat {
        val formatName = sharedPreferences.getString(KEY_TIME_FORMAT, "SYSTEM")
        // The fallback only covers a null name; a stored name that matches no TimeFormat constant
        // makes valueOf throw IllegalArgumentException.
        return TimeFormat.valueOf(formatName ?: "SYSTEM")
    }

    /**
     * Each call replaces the whole stored list; the previous JSON is not merged.
     */
    fun saveReminders(reminders: List<Reminder>) {
        val jsonString = Json.encodeToString(reminders)
        sharedPreferences.edit().putString(KEY_REMINDERS, jsonString).apply()
    }

    fun getReminders(): List<Reminder> {
        val jsonString = sharedPreferences.getString(KEY_REMINDERS, null)
        return if (jsonString != null) {
            // The element type is taken from the return type; malformed JSON throws a
            // serialization exception instead of returning an empty list.
            Json.decodeFromString(jsonString)
        } else {
            emptyList()
        }
    }

    fun saveCanIReachStop(enabled: Boolean) {
        sharedPreferences.edit().putBoolean(KEY_CAN_I_REACH_STOP, enabled).apply()
    }

    fun isCanIReachStopEnabled(): Boolean {
        return sharedPreferences.getBoolean(KEY_CAN_I_REACH_STOP, false)
    }

    fun saveTimeToReachStop(minutes: Int) {
        // Minutes are stored as given, with no range check.
        sharedPreferences.edit().putInt(KEY_TIME_TO_REACH_STOP, minutes).apply()
    }

    fun getTimeToReachStop(): Int {
        return sharedPreferences.getInt(KEY_TIME_TO_REACH_STOP, 10)
    }

    fun isOnboardingCompleted(): Boolean {
        return sharedPreferences.getBoolean(KEY_ONBOARDING_COMPLETED, false)
    }

    fun setOnboardingCompleted(completed: Boolean) {
        sharedPreferences.edit().putBoolean(KEY_ONBOARDING_COMPLETED, completed).apply()
    }

    fun getSelectedStop(): String {
        // The elvis fallback repeats the default because getString's return type is nullable.
        return sharedPreferences.getString(KEY_SELECTED_STOP, "Velur New Post") ?: "Velur New Post"
    }

    fun setSelectedStop(stop: String) {
        sharedPreferences.edit().putString(KEY_SELECTED_STOP, stop).apply()
    }
}
