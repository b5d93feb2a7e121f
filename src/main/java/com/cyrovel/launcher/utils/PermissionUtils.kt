/*
 * Asks for and checks the camera and fine-location runtime permissions. Below Android M these are
 * granted at install, so asking does nothing and checking returns true.
 */
package com.cyrovel.launcher.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object PermissionUtils {
    /**
     * Requests the camera permission on Android M and above
     */
    fun askCameraPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both requests use code 102, so the activity's result callback gets the same code for
            // either, and only the permissions array shows which was asked.
            activity.requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                102
            )
        }
    }

    /**
     * Check camera permission is granted
     */
    fun checkCameraPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reads the current grant state only; it never prompts.
            context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        } else true
    }

    fun askLocationPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                102
            )
        }
    }

    fun checkLocationPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        } else true
    }
}
