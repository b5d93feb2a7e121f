package com.cyrovel.launcher.enums

/** What tapping a contact number does: dial it or write it a message. */
enum class ContactAction {
    CALL,
    MESSAGE
}
