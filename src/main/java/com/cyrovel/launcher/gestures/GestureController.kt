/*
 * Wraps a GestureDetector built on the launcher; callers pass each touch event to onTouchEvent so
 * the detector can recognise the tap sequence.
 */
package com.cyrovel.launcher.gestures

import android.accessibilityservice.AccessibilityService
import android.view.GestureDetector
import android.view.MotionEvent
import com.cyrovel.launcher.AccelApplication
import com.cyrovel.launcher.AccelLauncher

/**
 * Home page gestures: a double tap locks the screen through the accessibility service.
 */
class GestureController(private val launcher: AccelLauncher) {

    /**
     * Only onDoubleTap is overridden; other gestures keep the SimpleOnGestureListener defaults.
     */
    private val detector = GestureDetector(launcher, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            (launcher.application as AccelApplication)
                .performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN)
            // Returning true marks the double tap as consumed.
            return true
        }
    })

    fun onTouchEvent(ev: MotionEvent): Boolean = detector.onTouchEvent(ev)
}
