/*
 * Toggles the flashlight from a notification button. It first checks that the device has a flash,
 * then that camera permission is granted, and shows a toast for the first check that fails. A
 * missing permission also sends a broadcast meant to prompt for camera access. When both checks
 * pass, it flips the light based on the flashOn preference, broadcasts the change and rebuilds the
 * permanent notification.
 */
package com.cyrovel.launcher.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.utils.FlashlightProvider
import com.cyrovel.launcher.utils.NotificationUtils
import com.cyrovel.launcher.utils.PermissionUtils

class FlashLightButtonListener : BroadcastReceiver() {

    companion object {
        const val TAG = "FlashLightButtonListener"
    }

    override fun onReceive(context: Context, intent: Intent) {
        FlashlightProvider(context).also { flashLight ->
            val pref = AccelPreference.getInstance(context)


            when {

                !flashLight.isFlashAvailable() -> {
                    // Close the notification panel so the toast is visible
                    context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                    Toast.makeText(context, "Flashlight is not available in this device", Toast.LENGTH_SHORT).show()
                }
                !PermissionUtils.checkCameraPermission(context) -> {
                    // Close the notification panel so the toast is visible
                    context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                    Toast.makeText(context, "Camera Permission should be provided", Toast.LENGTH_SHORT).show()
                    // Sends a custom action so that whatever is registered for it can request
                    // camera permission from the user.
                    context.sendBroadcast(Intent("com.android.launcher3.ASK_CAMERA"))
                }

                else -> {
                    // The current state is read from the stored flashOn preference, not queried
                    // from the hardware, and this receiver never writes that preference itself.
                    if (!pref.flashOn) {
                        flashLight.turnFlashlightOn()
                    } else {
                        flashLight.turnFlashlightOff()
                    }
                    context.sendBroadcast(Intent("LIGHT_STATUS_CHANGE"))
                    NotificationUtils.showAccelPermanentNotification(context)
                }
            }

        }

    }
}
