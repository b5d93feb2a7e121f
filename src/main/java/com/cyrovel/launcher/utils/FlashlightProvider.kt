/*
 * Switches the device torch on or off and stores the new state in AccelPreference.flashOn. Both
 * public switches go through setTorch, which looks up the camera again on every call.
 */
package com.cyrovel.launcher.utils

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import com.cyrovel.launcher.preference.AccelPreference

/**
 * Torch of the first camera with a flash; the state is kept in AccelPreference.flashOn.
 */
class FlashlightProvider(private val context: Context) {

    private val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    fun isFlashAvailable(): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

    fun turnFlashlightOn() {
        setTorch(true)
    }

    fun turnFlashlightOff() {
        setTorch(false)
    }

    private fun setTorch(on: Boolean) {
        // Throws NoSuchElementException when no camera reports a flash, and in that case the
        // preference is not written. isFlashAvailable checks the device feature.
        val cameraId = cameraManager.cameraIdList.first {
            cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        }
        cameraManager.setTorchMode(cameraId, on)
        AccelPreference.getInstance(context).flashOn = on
    }
}
