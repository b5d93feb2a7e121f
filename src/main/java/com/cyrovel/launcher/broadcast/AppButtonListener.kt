/*
 * Handles a notification-button broadcast that opens an app. It closes the notification panel,
 * then takes a package name from the "extras" string extra and looks up that package's launch
 * intent. If one exists, it records the app in the recent-apps preference and starts it. If the
 * extra is missing or the package has no launch intent, only the panel is closed.
 */
package com.cyrovel.launcher.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Process

import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.preference.RecentAppPreference
import com.android.launcher3.util.ComponentKey

class AppButtonListener : BroadcastReceiver() {

    companion object {
        const val TAG = "AppButtonListener"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Close the notification panel before launching the app
        context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))

        intent.extras?.let {
            it.getString("extras")?.let { packageName ->
                context.packageManager?.getLaunchIntentForPackage(packageName)?.let { intent ->
                    RecentAppPreference(context).also { recentPref ->
                        AccelPreference.getInstance(context).updateRecentApps = true
                        // The key pairs the launch component with this process's user handle, so
                        // the stored entry is tied to the current user.
                        val componentKey = ComponentKey(intent.component, Process.myUserHandle()).toString()
                        recentPref.add(componentKey)
                    }
                    // A receiver has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to
                    // start an activity. Assigning it also replaces any flags the launch intent
                    // already had.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
            }
        }

    }
}
