// Stand-in for Facebook Stetho (com.facebook.stetho:stetho, the Chrome DevTools debug bridge),
// which the registries used here do not serve. Only the call the app makes; it does nothing.
package com.facebook.stetho

import android.content.Context

object Stetho {
    @JvmStatic
    fun initializeWithDefaults(context: Context) {
    }
}
