/*
 * Toggles the ringer between silent and normal from a notification button. On Android M and later
 * it first requires notification policy (Do Not Disturb) access. Without that access it closes the
 * panel, shows a toast, opens the settings screen where access is granted and returns without
 * touching the ringer. Otherwise silent and vibrate both go to normal, and normal goes to silent.
 */
package com.cyrovel.launcher.broadcast

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import android.widget.Toast

import com.drupe.launcher.R

class SilentButtonListener : BroadcastReceiver() {

    companion object {
        const val TAG = "SilentButtonListener"
    }

    override fun onReceive(context: Context, intent: Intent) {
        var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted) {
            context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))

            Toast.makeText(context, "Do not disturb access required for ${context.getString(R.string.application_name)}", Toast.LENGTH_SHORT).show()
            val permissionActivityIntent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
            // Starting an activity from a receiver context needs FLAG_ACTIVITY_NEW_TASK because
            // there is no calling task to join.
            permissionActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(permissionActivityIntent)
            return
        }

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_SILENT -> {
                audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
            }
            AudioManager.RINGER_MODE_VIBRATE -> {
                audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL

            }
            AudioManager.RINGER_MODE_NORMAL -> {
                audioManager.ringerMode = AudioManager.RINGER_MODE_SILENT
            }

        }

    }
}
