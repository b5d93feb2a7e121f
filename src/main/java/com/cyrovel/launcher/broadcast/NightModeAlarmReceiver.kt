/*
 * Handles any broadcast it receives by scheduling the next night-mode change through NightMode. A
 * null context is skipped.
 */
package com.cyrovel.launcher.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.cyrovel.launcher.utils.NightMode

class NightModeAlarmReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context?, intent: Intent?) {
    context?.let {
      NightMode.scheduleNextNightMode(it)
    }
  }
}
