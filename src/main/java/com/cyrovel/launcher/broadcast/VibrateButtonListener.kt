/*
 * Toggles the ringer between vibrate and normal from a notification button. On Android M and later
 * it first requires notification policy access. Without it, the receiver closes the panel, shows a
 * toast, opens the access settings screen and returns, leaving the ringer unchanged. Otherwise
 * silent and vibrate both go to normal, normal goes to vibrate, and the permanent notification is
 * rebuilt afterwards.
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

import com.cyrovel.launcher.utils.NotificationUtils
import com.drupe.launcher.R

class VibrateButtonListener : BroadcastReceiver() {
  companion object {
    const val TAG = "DataButtonListener"
  }

  override fun onReceive(context: Context, intent: Intent) {
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted) {
      context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))

      Toast.makeText(context, "Do not disturb access required for ${context.getString(R.string.application_name)}", Toast.LENGTH_SHORT).show()
      val permissionActivityIntent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
      permissionActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      context.startActivity(permissionActivityIntent)
      return
    }

    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    when (audioManager.ringerMode) {
      // Silent also goes to normal, so starting from silent, one press gives normal and a second
      // press gives vibrate.
      AudioManager.RINGER_MODE_SILENT -> {
        audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
      }
      AudioManager.RINGER_MODE_VIBRATE -> {
        audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL

      }
      AudioManager.RINGER_MODE_NORMAL -> {
        audioManager.ringerMode = AudioManager.RINGER_MODE_VIBRATE
      }

    }
    NotificationUtils.showAccelPermanentNotification(context)
  }
}
