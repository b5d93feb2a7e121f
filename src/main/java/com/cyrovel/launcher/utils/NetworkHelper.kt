/*
 * Static connectivity helpers: one reports whether the active network is connected, the other
 * switches Bluetooth between on and off.
 */
package com.cyrovel.launcher.utils

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.ConnectivityManager

object NetworkHelper {

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // When there is no active network the result is null, and the == true comparison turns
        // that into false.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    /**
     * Turns the default Bluetooth adapter on or off. Throws NoSuchElementException when the
     * device has none.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun switchBluetooth() {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: throw NoSuchElementException("No Bluetooth adapter")
        // Only the current enabled state decides the direction: an enabled adapter is disabled and
        // a disabled one is enabled.
        if (adapter.isEnabled) adapter.disable() else adapter.enable()
    }
}
