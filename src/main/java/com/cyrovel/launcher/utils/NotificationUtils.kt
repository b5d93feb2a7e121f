/*
 * Sets up and posts the launcher's notifications. createNotificationChannel registers the silent
 * channel CHANNEL_ID that showNotification posts into. showAccelPermanentNotification starts or
 * stops NotificationService according to a stored switch.
 */
package com.cyrovel.launcher.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.cyrovel.launcher.AccelApplication
import com.cyrovel.launcher.notification.NotificationService
import com.drupe.launcher.R

object NotificationUtils {

    const val CHANNEL_ID = "accel_notification_channel"

    fun createNotificationChannel(accel: AccelApplication) {
        // NotificationChannel exists only from API 26, so nothing is registered on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                accel.getSystemService(NotificationManager::class.java)
            val channel =
                NotificationChannel(
                    CHANNEL_ID,
                    accel.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            // A null sound URI makes the channel silent at default importance.
            channel.setSound(null, null)
            notificationManager?.createNotificationChannel(channel)
        }
    }

    fun showNotification(
        context: Context,
        contentIntent: PendingIntent?,
        notificationId: Int,
        title: String,
        contentText: String?,
        persistent: Boolean
    ) {
        // Reusing a notificationId replaces the earlier notification; persistent marks it ongoing,
        // so the user cannot swipe it away.
        val builder = NotificationCompat.Builder(context, NotificationUtils.CHANNEL_ID)
            .setContentIntent(contentIntent)
        builder.setContentTitle(title)
            .setContentText(contentText)
            .setSmallIcon(R.drawable.ic_launcher_white)
            .setOngoing(persistent)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.notify(notificationId, builder.build())
    }

    fun showAccelPermanentNotification(context: Context) {
        val preferences = context.getSharedPreferences(
            "com.android.launcher3.prefs",
            Context.MODE_PRIVATE
        )
        // The switch defaults to true, so the service is started unless it was turned off.
        val showNotificationPref = preferences.getBoolean("pref_show_notification", true)
        val serviceIntent = Intent(context, NotificationService::class.java)
        if (!showNotificationPref) {
            context.stopService(serviceIntent)
        } else {
            // On Android O and later, a service started this way must call startForeground soon
            // after starting or the system stops it.
            ContextCompat.startForegroundService(context, serviceIntent)
        }
    }
}
