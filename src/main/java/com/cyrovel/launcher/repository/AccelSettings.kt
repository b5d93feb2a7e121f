/*
 * Pairs a label and a drawable resource id with an Android action string, and builds a fixed list
 * of eleven such entries. Each action string is an Intent action constant from the platform, so a
 * caller can use it to start the matching system settings screen.
 */
package com.cyrovel.launcher.repository

import android.content.Intent
import android.provider.Settings
import com.drupe.launcher.R

data class AccelSettings constructor(
    val name: String,
    val settingName: String,
    val icon: Int
) {
    companion object {
        /**
         * Returns a new list on each call, in a fixed display order. Battery is the one entry
         * whose action comes from Intent rather than Settings.
         */
        fun generateSetting(): List<AccelSettings> {
            return listOf(
                AccelSettings("Airplane Mode", Settings.ACTION_AIRPLANE_MODE_SETTINGS, R.drawable.ic_airplane),
                AccelSettings("Device Info", Settings.ACTION_DEVICE_INFO_SETTINGS, R.drawable.ic_info),
                AccelSettings("Connectivity", Settings.ACTION_WIRELESS_SETTINGS, R.drawable.ic_wifi),
                AccelSettings("Accessibility", Settings.ACTION_ACCESSIBILITY_SETTINGS, R.drawable.ic_accessibility_setting),
                AccelSettings("Battery", Intent.ACTION_POWER_USAGE_SUMMARY, R.drawable.ic_battery),
                AccelSettings("Apps", Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS, R.drawable.ic_apps),
                AccelSettings("Storage", Settings.ACTION_INTERNAL_STORAGE_SETTINGS, R.drawable.ic_storage),
                AccelSettings("Sound and Volume",Settings.ACTION_SOUND_SETTINGS, R.drawable.ic_volume),
                AccelSettings("Display", Settings.ACTION_DISPLAY_SETTINGS, R.drawable.ic_display),
                AccelSettings("NFC", Settings.ACTION_NFC_SETTINGS, R.drawable.ic_nfc),
                AccelSettings("Developer Settings", Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, R.drawable.ic_developer)
            )
        }
    }
}
