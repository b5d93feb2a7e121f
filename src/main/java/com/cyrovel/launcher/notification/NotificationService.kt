/*
 * Keeps the launcher's permanent notification in the foreground as a row of three tool buttons.
 * onStartCommand posts the row built by buildNotification, and then removes it again if
 * pref_show_notification is off. buildNotification reads AccelPreference and hands each tool to
 * bindTool. bindTool sets the title, takes the icon either from a resource or from the installed
 * app, and asks toolIntent for the tap action. toolIntent sends the tap either to a broadcast
 * receiver or to a system settings screen.
 */
package com.cyrovel.launcher.notification

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import android.provider.Settings
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.toBitmap
import com.android.launcher3.Utilities
import com.cyrovel.launcher.broadcast.AppButtonListener
import com.cyrovel.launcher.broadcast.BluetoothButtonListener
import com.cyrovel.launcher.broadcast.FlashLightButtonListener
import com.cyrovel.launcher.broadcast.SilentButtonListener
import com.cyrovel.launcher.broadcast.VibrateButtonListener
import com.cyrovel.launcher.model.NotificationModel
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.utils.NotificationUtils
import com.drupe.launcher.R

/**
 * Foreground service holding the permanent notification: one button per chosen tool
 * (AccelPreference.notifyTools1..3). Every start posts it again with the current tools.
 */
class NotificationService : Service() {

    /**
     * Binding is refused by returning null, so the service can only be started.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A service started with startForegroundService must go to the foreground even when it
        // stops right away.
        startForeground(NOTIFICATION_ID, buildNotification())
        // The notification is posted before the switch is checked. With the switch off it is
        // removed, the service stops, and START_NOT_STICKY keeps the system from restarting it.
        if (!Utilities.getPrefs(this).getBoolean("pref_show_notification", true)) {
            stopForeground(true)
            stopSelf()
            return START_NOT_STICKY
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and reposts the notification.
        return START_STICKY
    }

    /**
     * The three tools are read fresh on every call, so a change in AccelPreference shows up the
     * next time the service is started.
     */
    private fun buildNotification(): Notification {
        val pref = AccelPreference.getInstance(this)
        val views = RemoteViews(packageName, R.layout.notification_tools)
        bindTool(views, 0, pref.notifyTools1, R.id.tool_1, R.id.tool_1_icon, R.id.tool_1_title)
        bindTool(views, 1, pref.notifyTools2, R.id.tool_2, R.id.tool_2_icon, R.id.tool_2_title)
        bindTool(views, 2, pref.notifyTools3, R.id.tool_3, R.id.tool_3_icon, R.id.tool_3_title)
        // setOngoing keeps the user from swiping the notification away.
        return NotificationCompat.Builder(this, NotificationUtils.CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_white)
            .setCustomContentView(views)
            .setOngoing(true)
            .build()
    }

    /**
     * An accel tool needs a non-null icon and an app tool a non-null packageName, or the !!
     * throws.
     */
    private fun bindTool(views: RemoteViews, slot: Int, tool: NotificationModel, buttonId: Int, iconId: Int, titleId: Int) {
        views.setTextViewText(titleId, tool.title)
        if (tool.type == "accel") {
            views.setImageViewResource(iconId, tool.icon!!)
        } else {
            // An app since uninstalled shows the default icon.
            val icon = try { packageManager.getApplicationIcon(tool.packageName!!) }
                catch (e: PackageManager.NameNotFoundException) { packageManager.defaultActivityIcon }
            // RemoteViews carries a Bitmap to the notification, so the app's Drawable is drawn
            // into one with toBitmap at its intrinsic size.
            views.setImageViewBitmap(iconId, icon.toBitmap())
        }
        views.setOnClickPendingIntent(buttonId, toolIntent(slot, tool))
    }

    /**
     * Toggles with a receiver get a broadcast, an app tool launches the app through
     * AppButtonListener, the other toggles open their settings screen. The slot is the request
     * code, so the three buttons keep their own extras.
     */
    private fun toolIntent(slot: Int, tool: NotificationModel): PendingIntent {
        // Any type other than "accel" counts as an app tool, and its package name travels under
        // the "extras" key.
        if (tool.type != "accel") {
            return broadcast(slot, Intent(this, AppButtonListener::class.java).putExtra("extras", tool.packageName))
        }
        // Titles are matched exactly. An accel title other than these four opens the screen that
        // settingsAction picks.
        return when (tool.title) {
            "FlashLight" -> broadcast(slot, Intent(this, FlashLightButtonListener::class.java))
            "Vibrate" -> broadcast(slot, Intent(this, VibrateButtonListener::class.java))
            "Silent" -> broadcast(slot, Intent(this, SilentButtonListener::class.java))
            "Bluetooth" -> broadcast(slot, Intent(this, BluetoothButtonListener::class.java))
            else -> PendingIntent.getActivity(
                this, slot,
                Intent(settingsAction(tool.title)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent for the same slot and
     * component, so a slot switched from one app to another launches the new app.
     */
    private fun broadcast(slot: Int, intent: Intent): PendingIntent =
        PendingIntent.getBroadcast(this, slot, intent, PendingIntent.FLAG_UPDATE_CURRENT)

    /**
     * Maps a toggle title to a system settings action. Any title not listed falls to the location
     * source screen.
     */
    private fun settingsAction(title: String): String = when (title) {
        "Wifi" -> Settings.ACTION_WIFI_SETTINGS
        "Data" -> Settings.ACTION_DATA_ROAMING_SETTINGS
        "Airplane" -> Settings.ACTION_AIRPLANE_MODE_SETTINGS
        "Battery" -> Intent.ACTION_POWER_USAGE_SUMMARY
        // Location
        else -> Settings.ACTION_LOCATION_SOURCE_SETTINGS
    }

    companion object {
        /**
         * startForeground uses the same id on every start, so reposting replaces the shown
         * notification instead of adding a second one.
         */
        const val NOTIFICATION_ID = 1001
    }
}
