/*
 * Holds one contact: a primary name, a list of number strings, an optional photo Uri, and mutable
 * id, messenger and display fields.
 */
package com.cyrovel.launcher.repository

import android.net.Uri

data class AccelContact(
    val primaryName: String,
    val contactNumber: List<String>,
    val photoURI: Uri? = null,
    var id: Long = 0L,
    var teleGram: String = "",
    var whatsapp: String = "",
    var viber: String = "",
    var whatsappNumber: String = "",
    var expand: Boolean = false,
    var displayName: String = ""
)
