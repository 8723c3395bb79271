/*
 * Pins DateTimeUtils to fixed inputs: how a listed time shifts for each Velur stop and route, how
 * durations and clock times are formatted, and that parsing accepts only two-digit hours.
 */
package com.norsatro.bussiler

import androidx.test.core.app.ApplicationProvider
import com.norsatro.bussiler.ui.theme.TimeFormat
import com.norsatro.bussiler.utils.DateTimeUtils
import java.time.LocalTime
import java.time.format.DateTimeParseException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DateTimeUtilsTest {
    /**
     * Shifts h:m for the given stop and route id; the route id may be null.
     */
    private fun at(stop: String, routeId: String?, h: Int, m: Int) =
        DateTimeUtils.adjustTimeForStop(LocalTime.of(h, m), routeId, stop)

    @Test
    fun stopOffsetsFlipSignOnKecheryAndWrapPastMidnight() {
        // At Chungam the shift is +8 for thrissur and -8 for kechery. The RMS case below flips for
        // "Kechery" too, so both capitalisations flip the sign.
        assertEquals(LocalTime.of(7, 8), at("Velur Chungam", "thrissur", 7, 0))
        assertEquals(LocalTime.of(6, 52), at("Velur Chungam", "kechery", 7, 0))
        // With a null route RMS gets -4, the same sign as a non-Kechery route. New Post and an
        // unknown stop give no shift.
        assertEquals(LocalTime.of(6, 56), at("Velur RMS", null, 7, 0))
        assertEquals(LocalTime.of(7, 4), at("Velur RMS", "Kechery", 7, 0))
        assertEquals(LocalTime.of(7, 0), at("Velur New Post", "kechery", 7, 0))
        assertEquals(LocalTime.of(7, 0), at("Elsewhere", "kechery", 7, 0))
        // LocalTime wraps with no day change: 23:56 plus 6 minutes is 00:02, and 00:04 minus 8 is
        // 23:56.
        assertEquals(LocalTime.of(0, 2), at("Velur Naduvilangadi", "Wadakkanchery", 23, 56))
        assertEquals(LocalTime.of(23, 56), at("Velur Chungam", "kechery", 0, 4))
    }

    @Test
    fun formatsDurationsAndTimes() {
        assertEquals("45 min", DateTimeUtils.formatDuration(45))
        assertEquals("1h", DateTimeUtils.formatDuration(60))
        assertEquals("1h 5m", DateTimeUtils.formatDuration(65))
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        assertEquals("13:05", DateTimeUtils.formatTime(LocalTime.of(13, 5), context, TimeFormat.H24))
        // H12 zero-pads the hour and adds AM/PM, so 13:05 becomes 01:05 PM.
        assertEquals("01:05 PM", DateTimeUtils.formatTime(LocalTime.of(13, 5), context, TimeFormat.H12))
    }

    @Test
    fun parsesOnlyTwoDigitHours() {
        assertEquals(LocalTime.of(7, 5), DateTimeUtils.parseTime("07:05"))
        // A single-digit hour throws DateTimeParseException rather than being read as 07:05.
        assertThrows(DateTimeParseException::class.java) { DateTimeUtils.parseTime("7:05") }
    }
}
