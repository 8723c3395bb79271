/*
 * Helpers shared by the Robolectric tests. setLocalTime fakes the local clock. launchMainActivity
 * records each scenario in launched, a list shared across tests, so that the ClosesActivities rule
 * closes and forgets them when a test finishes. A test must declare that rule, or its activities
 * stay open.
 */
package com.norsatro.bussiler

import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import java.time.Duration
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.TimeZone
import org.junit.rules.TestWatcher
import org.junit.runner.Description

/**
 * Makes the local clock read hour:minute (plus the current seconds) by setting the default time
 * zone to the offset from UTC that gives it. The local date may move a day either way.
 */
fun setLocalTime(hour: Int, minute: Int) {
    var minutes = Duration.between(LocalTime.now(ZoneOffset.UTC).withSecond(0).withNano(0), LocalTime.of(hour, minute)).toMinutes()
    // The offset is kept within 12 hours either way: at 20:30 UTC, a wanted 05:00 is -930 minutes,
    // which becomes 510, an offset of +08:30.
    if (minutes > 12 * 60) minutes -= 24 * 60
    if (minutes < -12 * 60) minutes += 24 * 60
    TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((minutes * 60).toInt())))
}

private val launched = mutableListOf<ActivityScenario<MainActivity>>()

/** Launches MainActivity in touch mode, as on a phone; a ClosesActivities rule closes it. */
fun launchMainActivity(): ActivityScenario<MainActivity> {
    InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
    return ActivityScenario.launch(MainActivity::class.java).also { launched += it }
}

/**
 * Closes the activities a test launched, so that a focused field's cursor or a screen's minute
 * tick left running cannot keep the next test's Compose from getting idle.
 */
class ClosesActivities : TestWatcher() {
    override fun finished(description: Description) {
        launched.forEach { it.close() }
        launched.clear()
    }
}
