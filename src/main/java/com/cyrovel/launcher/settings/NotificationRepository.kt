/*
 * Builds the lists of tools a user can pick for the notification: installed apps (hidden ones
 * included) or a fixed set of quick settings. Each method checks the caller's coroutine context at
 * the end and returns an empty success list once that context is no longer active, so a cancelled
 * load yields nothing to show.
 */
package com.cyrovel.launcher.settings

import android.content.Context
import com.cyrovel.launcher.AccelSingleton
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.model.NotificationModel
import com.android.launcher3.AppInfo
import com.drupe.launcher.R
import kotlinx.coroutines.isActive
import kotlin.coroutines.CoroutineContext

class NotificationRepository(val context: Context) {

    /**
     * Each app becomes a model of type "application" with its launcher title, its package-manager
     * icon and its package name. The list is sorted by title in plain string order, so uppercase
     * titles sort before lowercase ones.
     */
    fun getApps(coroutineContext: CoroutineContext): Resource<List<NotificationModel>> {
        return try {
            val data = AccelSingleton.listOfAppsIncludingHiddenApps.map { appInfo: AppInfo ->
                val title = appInfo.title.toString()
                // Throws if the package is not installed, and that exception escapes the whole
                // method.
                val icon = context.packageManager.getApplicationIcon(appInfo.componentName.packageName)
                val packageName = appInfo.componentName.packageName

                return@map NotificationModel(
                    title,
                    "application",
                    null,
                    icon,
                    packageName
                )
            }.sortedBy { notificationModel -> notificationModel.title }

            if (coroutineContext.isActive) {
                Resource.Success(data)
            } else {
                Resource.Success(emptyList())
            }
        } catch (e: Exception) {
            throw e
        }
    }

    fun getSettings(coroutineContext: CoroutineContext): Resource<List<NotificationModel>> {
        // Nine fixed entries of type "accel". The third argument is a drawable resource id, not a
        // loaded drawable.
        val settings = mutableListOf<NotificationModel>(
            NotificationModel(title = "Wifi",type ="accel",R.drawable.ic_baseline_signal_wifi_4_bar_24),
            NotificationModel(title ="Data",type ="accel",R.drawable.ic_baseline_signal_cellular_4_bar_24),
            NotificationModel(title ="FlashLight",type ="accel",R.drawable.ic_flash_light_off),
            NotificationModel(title ="Airplane",type ="accel",R.drawable.ic_airplane_mode),
            NotificationModel(title ="Vibrate",type ="accel",R.drawable.ic_vibration_off),
            NotificationModel(title ="Silent",type ="accel",R.drawable.ic_silent_off),
            NotificationModel(title ="Battery",type ="accel",R.drawable.ic_battery_90_black_24dp),
            NotificationModel(title ="Bluetooth",type ="accel",R.drawable.ic_bluetooth_off),
            NotificationModel(title ="Location",type ="accel",R.drawable.ic_location_off)

        )

        return  if(coroutineContext.isActive){
            Resource.Success(settings)
        }else{
            Resource.Success(emptyList())
        }
    }
}
