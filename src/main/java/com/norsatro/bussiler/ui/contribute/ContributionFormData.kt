/*
 * Serializable contribution record; originalTime defaults to null, so callers may omit it when
 * constructing one.
 */
package com.norsatro.bussiler.ui.contribute

import kotlinx.serialization.Serializable

@Serializable
data class ContributionFormData(
    val access_key: String,
    val type: String,
    val route: String,
    val time: String,
    val originalTime: String? = null,
    val name: String,
    val email: String
)
