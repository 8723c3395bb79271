package com.norsatro.bussiler

import java.time.Duration
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.TimeZone

/**
 * Makes the local clock read hour:minute (plus the current seconds) by setting the default time
 * zone to the offset from UTC that gives it. The local date may move a day either way.
 */
fun setLocalTime(hour: Int, minute: Int) {
    var minutes = Duration.between(LocalTime.now(ZoneOffset.UTC).withSecond(0).withNano(0), LocalTime.of(hour, minute)).toMinutes()
    if (minutes > 12 * 60) minutes -= 24 * 60
    if (minutes < -12 * 60) minutes += 24 * 60
    TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((minutes * 60).toInt())))
}
