/*
 * Serializable data holding name, email, message and an access_key string.
 */
package com.norsatro.bussiler.ui.contact

import kotlinx.serialization.Serializable

@Serializable
data class ContactFormData(
    val access_key: String,
    val name: String,
    val email: String,
    val message: String
)
