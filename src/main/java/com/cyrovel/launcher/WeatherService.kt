/*
 * For each intent, sends a local broadcast that AccelLauncher's weatherReceiver handles. Without
 * location permission it asks for that permission, and otherwise it asks for GPS. Then it always
 * enqueues a one-time WeatherUpdateWorker.
 */
package com.cyrovel.launcher

import android.app.IntentService
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.cyrovel.launcher.utils.PermissionUtils
import com.cyrovel.launcher.worker.WeatherUpdateWorker

class WeatherService : IntentService(
    "WeatherUpdateService"
) {

    override fun onHandleIntent(intent: Intent?) {
        if (!PermissionUtils.checkLocationPermission(applicationContext)) {
            val askForLocationPermissionIntent = Intent("accel.action.ASK_LOCATION_PERMISSION")
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(
                askForLocationPermissionIntent
            )
        } else {
            // Sent whenever permission is held; the receiver opens location settings only if GPS
            // is off.
            val enablingGpsIntent = Intent("accel.action.ENABLE_GPS")
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(enablingGpsIntent)
        }
        // Enqueued even when permission is missing, so the worker may run before the user answers
        // the request.
        val oneTimeWorkRequest =
            OneTimeWorkRequest.Builder(WeatherUpdateWorker::class.java).build()
        WorkManager.getInstance(this).enqueue(oneTimeWorkRequest)
    }
}
