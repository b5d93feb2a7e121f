/*
 * Receives preference-triggered actions and turns each into a call on the launcher, its model, its
 * app drawer or its all-apps controller.
 */
package com.cyrovel.launcher

import com.android.launcher3.compat.UserManagerCompat

class AccelPreferencesChangeCallback(val launcher: AccelLauncher) {

    fun recreate() {
        if (launcher.shouldRecreate()) {
            launcher.recreate()
        }
    }

    /**
     * Asks the model to reload packages once for every user profile.
     */
    fun reloadApps() {
        val userManager = UserManagerCompat.getInstance(launcher)
        val userProfiles = userManager.userProfiles
        for (user in userProfiles) {
            launcher.model.onPackagesReload(user)
        }
    }

    fun reloadAll() {
        launcher.model.forceReload()
    }

    fun reloadDrawer() {
        val drawer = launcher.appsView
        for (appList in drawer.appsLists) {
            appList.reset()
        }
    }

    /**
     * Deferred until the next resume when the launcher is paused.
     */
    fun restart() {
        launcher.scheduleRestart()
    }

    fun resetAllApps() {
        launcher.mAllAppsController.reset()
    }
}
