/*
 * Sets up process-wide state once at startup and keeps it reachable through the companion object.
 * onCreate stores the singleton, registers the activity tracker, then starts the time library,
 * preferences, Stetho, AppsFlyer attribution, notifications and the location client. Global
 * actions go through the accessibility service reference, which the service sets and clears
 * itself. restart either recreates or finishes tracked activities, or hands off to a full launcher
 * restart. The companion also offers app-name and notification-icon lookups with fallbacks.
 */
package com.cyrovel.launcher

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.utils.NotificationUtils
import com.cyrovel.launcher.utils.OverlayBridge
import com.android.launcher3.Utilities
import com.appsflyer.AFLogger
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.facebook.stetho.Stetho
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.jakewharton.threetenabp.AndroidThreeTen

class AccelApplication : MultiDexApplication(), Configuration.Provider {

    /**
     * WorkManager's default setup. Read when WorkManager is first asked for without the manifest's
     * initializer having run (Robolectric creates no manifest providers).
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    /**
     * Set in onCreate; reading it before then throws.
     */
    lateinit var accelPreference: AccelPreference

    /**
     * Stays null until onCreate reads it after tracking has started.
     */
    var appsFlyerId: String? = null

    /**
     * Null until the service connects and again after it is destroyed; performGlobalAction checks
     * it to choose between acting and prompting.
     */
    var accessibilityService: AccelAccessibilityService? = null

    lateinit var fusedLocationClient: FusedLocationProviderClient

    override fun onCreate() {
        super.onCreate()

        // Assigned first so that companion helpers relying on instance work during the rest of
        // startup.
        instance = this
        registerActivityLifecycleCallbacks(activityHandler)

        AndroidThreeTen.init(this)
        // Must be set before the AppsFlyer listener can fire, because its success callback writes
        // the campaign id into these preferences.
        accelPreference = AccelPreference.getInstance(applicationContext)

        Stetho.initializeWithDefaults(this)

        val conversionDataListener: AppsFlyerConversionListener = object : AppsFlyerConversionListener {

            override fun onAppOpenAttribution(map: Map<String, String>) {
                Log.e(TAG, "onAppOpenAttribution: $map")
            }

            override fun onConversionDataSuccess(map: Map<String, Any>?) {
                Log.e(TAG, "onConversionDataSuccess: $map")
                // A null map is ignored; a map without a campaign key passes null to
                // updateCampaignId.
                map ?: return
                accelPreference.updateCampaignId(map["campaign"]?.toString())
            }

            override fun onConversionDataFail(s: String?) {
                Log.e(TAG, "onConversionDataFail: $s")
            }

            override fun onAttributionFailure(s: String) {
                Log.e(TAG, "onAttributionFailure: $s")
            }
        }

        // init registers the listener on the shared instance and must run before startTracking on
        // the next line.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionDataListener, applicationContext).setLogLevel(AFLogger.LogLevel.VERBOSE)
        AppsFlyerLib.getInstance().startTracking(this)

        appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(this)
        NotificationUtils.createNotificationChannel(this)
        NotificationUtils.showAccelPermanentNotification(this)


        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
    }

    // Without a connected accessibility service the user is sent to the accessibility settings.
    fun performGlobalAction(action: Int): Boolean {
        // True only when the service exists and reports the action as done; the safe call's null
        // result compares unequal to true and gives false.
        return if (accessibilityService != null) {
            accessibilityService?.performGlobalAction(action) == true
        } else {
            Toast.makeText(
                this,
                "Grant accessibility permission for Accel Launcher Application for Sleep functionality.",
                Toast.LENGTH_LONG
            ).show()
            // The settings screen opens 800 ms after the toast. NEW_TASK is needed because
            // startActivity is called on the application context, not on an activity.
            Handler().postDelayed(
                {
                    startActivity(
                        Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }, 800
            )
            // Returns at once; the settings launch happens later on the handler.
            false
        }
    }

    /**
     * With the default true, each tracked launcher activity is recreated and every other tracked
     * activity is finished; with false, Utilities.restartLauncher does the restart.
     */
    fun restart(recreateLauncher: Boolean = true) {
        if (recreateLauncher)
            activityHandler.finishAll(recreateLauncher)
        else Utilities.restartLauncher(this)
    }

    class ActivityHandler : ActivityLifecycleCallbacks {
        /**
         * Activities that have been created and not yet destroyed.
         */
        val activities: HashSet<Activity> = HashSet()
        /**
         * The last resumed activity; pausing leaves it in place, and only destroying that activity
         * clears it.
         */
        var foregroundActivity: Activity? = null

        fun finishAll(recreateLauncher: Boolean = true) {
            // Iterates over a copy because finish or recreate can lead to onActivityDestroyed,
            // which removes entries from the live set.
            for (activity in HashSet(activities)) {
                if (recreateLauncher && activity is AccelLauncher)
                    activity.recreate()
                else activity.finish()
            }
        }

        override fun onActivityResumed(activity: Activity) {
            foregroundActivity = activity
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Cleared only when it points at this activity, so a newer resumed activity is kept.
            if (activity == foregroundActivity) foregroundActivity = null
            activities.remove(activity)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activities.add(activity)
        }

        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}
    }

    companion object {
        val TAG: String = "AccelApplication"

        const val ACTION_MANAGE_LISTENERS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"
        /**
         * Set at the start of onCreate; the companion helpers read it and cannot be used earlier.
         */
        lateinit var instance: AccelApplication
        val bridge = OverlayBridge()

        /**
         * One tracker per process, shared by the registration in onCreate and by restart.
         */
        val activityHandler = AccelApplication.ActivityHandler()

        /**
         * Returns the installed app's label, or "Unknown" when the package manager cannot find the
         * package.
         */
        fun getAppNameByPkg(pkg: String): CharSequence {
            var info: ApplicationInfo?

            try {
                info = instance.packageManager.getApplicationInfo(pkg, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                info = null
            }

            return (if (info != null) instance.packageManager.getApplicationLabel(info) else "Unknown")
        }

        @Throws(PackageManager.NameNotFoundException::class)
        fun getSmallIcon(notification: Notification, pkg: String): Drawable {
            return try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    notification.smallIcon.loadDrawable(instance)
                } else {
                    instance.packageManager.getResourcesForApplication(pkg)
                        .getDrawable(notification.icon, null)
                }
            } catch (e: Exception) {
                instance.packageManager.getApplicationIcon(pkg)
            }
        }

        /**
         * Returns null on API 23 and up when the large icon is not a BitmapDrawable, and whenever
         * loading throws, for example when there is no large icon to load.
         */
        fun getLargeIcon(notification: Notification): BitmapDrawable? {
            return try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    (notification.getLargeIcon().loadDrawable(instance) as? BitmapDrawable)
                } else {
                    BitmapDrawable(
                        instance.resources,
                        notification.largeIcon
                    )
                }
            } catch (e: Exception) {
                null
            }
        }
    }
}
