/*
 * Serializable record of one departure: time text, destinations, optional via-Vazhani flag.
 */
package com.norsatro.bussiler.data

import kotlinx.serialization.Serializable

@Serializable
data class BusTime (
    val time: String,
    val destinations: List<String>,
    val viaVazhani: Boolean? = false
)
