/*
 * Schedules the automatic night mode again once the device has booted, since alarms do not survive
 * a reboot. Broadcasts with other actions are only logged.
 */
package com.cyrovel.launcher.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.cyrovel.launcher.utils.NightMode

class BootCompleteReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d(BootCompleteReceiver::class.simpleName, "onReceive: autoNight mode")
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            context?.let { NightMode.scheduleNextNightMode(it) }
        }
    }
}
