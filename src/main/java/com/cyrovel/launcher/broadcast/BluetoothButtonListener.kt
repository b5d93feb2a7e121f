/*
 * Toggles Bluetooth through NetworkHelper when its notification button is pressed.
 */
package com.cyrovel.launcher.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.cyrovel.launcher.utils.NetworkHelper

import java.util.NoSuchElementException

class BluetoothButtonListener : BroadcastReceiver() {
    companion object {
        const val TAG = "BluetoothButtonListener"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A NoSuchElementException from the toggle is taken to mean the device has no Bluetooth.
        // It is shown as a short toast instead of escaping the receiver.
        try {
            NetworkHelper.switchBluetooth()
        } catch (e: NoSuchElementException) {
            Toast.makeText(context, "No bluetooth found in this device", Toast.LENGTH_SHORT).show()
        }
    }
}
