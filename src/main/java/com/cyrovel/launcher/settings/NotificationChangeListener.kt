package com.cyrovel.launcher.settings

/**
 * Told when a notification tool was changed.
 */
interface NotificationChangeListener {
    fun notificationChanged()
}
