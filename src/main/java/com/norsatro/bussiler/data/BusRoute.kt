/*
 * Bundles a route's id and name with its ordered list of departures.
 */
package com.norsatro.bussiler.data

data class BusRoute(val id: String, val name: String, val data: List<BusTime>)
