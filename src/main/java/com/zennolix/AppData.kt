package com.zennolix

import android.graphics.drawable.Drawable

/**
 * One launchable app in the locker list. pkgAndActivity is "package/ActivitySimpleName".
 */
class AppData(val appName: String, val pkgAndActivity: String, val icon: Drawable) {
    var locked: Boolean = false

    /**
     * The part before '/', that is the package name.
     */
    fun parsePackageName(): String = pkgAndActivity.substringBefore('/')
}
