/*
 * Serializable record pairing a route name and bus time with a reminder timestamp.
 */
package com.norsatro.bussiler

import com.norsatro.bussiler.data.BusTime
import kotlinx.serialization.Serializable

@Serializable
data class Reminder(val routeName: String, val busTime: BusTime, val reminderTime: Long)
