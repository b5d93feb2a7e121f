/*
 * Holds process-wide state: one OkHttpClient built on first use, two app lists and a fullscreen
 * flag. The add methods keep each list free of duplicates by equality, and addOrUpdate replaces
 * entries in both lists.
 */
package com.cyrovel.launcher

import com.android.launcher3.AppInfo
import okhttp3.OkHttpClient

object AccelSingleton {

    var client: Lazy<OkHttpClient> = lazy { OkHttpClient() }

    var listOfApps: MutableList<AppInfo> = arrayListOf()
    var listOfAppsIncludingHiddenApps: MutableList<AppInfo> = arrayListOf()

    var isFullScreenMode = false



    /**
     * Skips an app already in the list by equality, so repeated calls add it once.
     */
    fun addAllAppsIncludingHidden(appInfo: AppInfo) {
        if (listOfAppsIncludingHiddenApps.contains(appInfo)) {
            return
        }
        listOfAppsIncludingHiddenApps.add(appInfo)
    }

    fun addAllApp(appInfo: AppInfo) {
        if (listOfApps.contains(appInfo)) {
            return
        }
        listOfApps.add(appInfo)
    }

    /**
     * For each app, removes one equal entry from each list and appends the new one, so every given
     * app ends up at the end of both lists.
     */
    fun addOrUpdate(apps: ArrayList<AppInfo>) {
        apps.forEach { appInfo ->
                if (listOfApps.contains(appInfo)) {
                    listOfApps.remove(appInfo)
                }
                if (listOfAppsIncludingHiddenApps.contains(appInfo)) {
                    listOfAppsIncludingHiddenApps.remove(appInfo)
                }

            listOfApps.add(appInfo)
            listOfAppsIncludingHiddenApps.add(appInfo)
        }
    }
}
