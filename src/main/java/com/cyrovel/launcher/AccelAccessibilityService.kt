/*
 * Replaces the service's configuration with one that asks for no event types and has an empty
 * package list, then stores itself in accelApp.accessibilityService so other code can reach it.
 * The event and interrupt callbacks do nothing.
 */
package com.cyrovel.launcher

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Intent
import android.view.accessibility.AccessibilityEvent
import com.cyrovel.launcher.utils.accelApp

class AccelAccessibilityService : AccessibilityService() {

    override fun onServiceConnected() {
        val info = AccessibilityServiceInfo()

        info.eventTypes = 0

        info.packageNames = emptyArray()

        this.serviceInfo = info

        accelApp.accessibilityService = this
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
    }

    override fun onInterrupt() {
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy so callers find null instead of a service that is
        // shutting down.
        accelApp.accessibilityService = null
        super.onDestroy()
    }
}
