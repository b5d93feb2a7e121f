package com.zennolix

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/**
 * Starts and stops the app-lock monitor. Starting it while it runs only delivers a new
 * onStartCommand.
 */
object ServiceStarter {

    fun startService(context: Context) {
        ContextCompat.startForegroundService(context, Intent(context, AppLockService::class.java))
    }

    fun StopService(context: Context) {
        context.stopService(Intent(context, AppLockService::class.java))
    }
}
