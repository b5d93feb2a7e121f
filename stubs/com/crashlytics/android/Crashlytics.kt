// Stand-in for Fabric Crashlytics 2.x (com.crashlytics.android.Crashlytics), which the registries
// used here do not serve. Logs and exceptions go to android.util.Log instead of a crash server.
package com.crashlytics.android

import android.util.Log

object Crashlytics {
    private const val TAG = "Crashlytics"

    @JvmStatic
    fun log(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun logException(throwable: Throwable) {
        Log.e(TAG, throwable.toString(), throwable)
    }
}
