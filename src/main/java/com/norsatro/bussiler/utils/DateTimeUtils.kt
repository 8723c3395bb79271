/*
 * Converts bus times between LocalTime, epoch milliseconds and display strings, and shifts them to
 * a chosen stop. The millisecond overload converts in the device's default zone, then delegates to
 * the LocalTime overload, which chooses the 24- or 12-hour pattern. adjustTimeForStop adds a fixed
 * per-stop minute offset from getOffsetInMinutes.
 */
package com.norsatro.bussiler.utils

import android.content.Context
import android.text.format.DateFormat
import com.norsatro.bussiler.ui.theme.TimeFormat
import java.time.Duration
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

object DateTimeUtils {
    /**
     * parseTime also uses this pattern, so input must be two-digit 24-hour text: "07:05" parses,
     * but "7:05" throws DateTimeParseException.
     */
    private val timeFormatter24 = DateTimeFormatter.ofPattern("HH:mm")
    /**
     * Locale.US keeps the AM/PM marker in English whatever the device locale.
     */
    private val timeFormatter12 = DateTimeFormatter.ofPattern("hh:mm a", Locale.US)

    fun formatTime(time: LocalTime, context: Context, timeFormat: TimeFormat): String {
        val use24Hour = when (timeFormat) {
            // SYSTEM follows the device's 12/24-hour setting.
            TimeFormat.SYSTEM -> DateFormat.is24HourFormat(context)
            TimeFormat.H24 -> true
            TimeFormat.H12 -> false
        }
        val formatter = if (use24Hour) timeFormatter24 else timeFormatter12
        return time.format(formatter)
    }

    fun formatTime(timeInMillis: Long, context: Context, timeFormat: TimeFormat): String {
        val time = LocalTime.ofInstant(Instant.ofEpochMilli(timeInMillis), ZoneId.systemDefault())
        return formatTime(time, context, timeFormat)
    }

    fun parseTime(timeString: String): LocalTime {
        return LocalTime.parse(timeString, timeFormatter24)
    }

    fun getMinutesUntil(busTime: LocalTime): Long {
        val now = LocalTime.now()
        // A time earlier than now gives 0 instead of counting past midnight; toMinutes truncates,
        // so 90 seconds ahead gives 1.
        return if (busTime.isBefore(now)) 0L else Duration.between(now, busTime).toMinutes()
    }

    fun formatDuration(minutes: Long): String {
        // For example, 45 gives "45 min", 120 gives "2h" and 135 gives "2h 15m".
        if (minutes < 60) return "$minutes min"
        val hours = minutes / 60
        val mins = minutes % 60
        return if (mins == 0L) "${hours}h" else "${hours}h ${mins}m"
    }

    fun adjustTimeForStop(time: LocalTime, routeId: String?, selectedStop: String): LocalTime {
        val offset = getOffsetInMinutes(routeId, selectedStop)
        // LocalTime wraps at midnight, so 00:01 with offset -2 becomes 23:59.
        return if (offset >= 0) time.plusMinutes(offset.toLong()) else time.minusMinutes(-offset.toLong())
    }

    // Minutes relative to "Velur New Post"; the sign flips for the Kechery direction
    private fun getOffsetInMinutes(routeId: String?, selectedStop: String): Int {
        // A null routeId counts as not Kechery.
        val isKechery = routeId?.lowercase() == "kechery"
        // An unknown stop name gets 0, the same as the reference stop.
        return when (selectedStop) {
            "Velur New Post" -> 0
            "Velur Old Post" -> if (isKechery) 2 else -2
            "Velur Church" -> if (isKechery) -4 else 4
            "Velur Vaynasala" -> if (isKechery) -2 else 2
            "Velur Chungam" -> if (isKechery) -8 else 8
            "Velur Naduvilangadi" -> if (isKechery) -6 else 6
            "Velur RMS" -> if (isKechery) 4 else -4
            "Velur Society" -> if (isKechery) -3 else 3
            else -> 0
        }
    }
}
