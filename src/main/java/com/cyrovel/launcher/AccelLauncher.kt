/*
 * Extends the base launcher activity with preference, color and permission wiring, restart
 * handling and placement of a helper view. onCreate registers a preference callback, ColorEngine
 * color listeners and two broadcast receivers, and onDestroy undoes each of these. A restart
 * requested while the activity is paused is stored in the shared sRestart flag, and the next
 * onResume carries it out. The prepareDummyView overloads move and resize one view from the
 * layout, then run a callback once that view has been laid out again.
 */
package com.cyrovel.launcher

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Rect
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Nullable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cyrovel.launcher.broadcast.BootCompleteReceiver
import com.cyrovel.launcher.colors.ColorEngine
import com.cyrovel.launcher.customview.OptionsPanel
import com.cyrovel.launcher.gestures.GestureController
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.utils.getAccelApp
import com.cyrovel.launcher.utils.getAccelPref
import com.cyrovel.launcher.utils.PermissionUtils
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherAppState
import com.android.launcher3.Utilities
import com.zennolix.AppLockerPreferences
import com.zennolix.ServiceStarter
import com.drupe.launcher.R
import com.google.android.libraries.gsa.launcherclient.LauncherClient

@Suppress("DEPRECATION")
class AccelLauncher : Launcher() {
    /**
     * True between onPause and onResume; scheduleRestart reads it to choose between an immediate
     * restart and a deferred one.
     */
    private var paused = false
    val gestureController: GestureController by lazy { GestureController(this) }
    /**
     * These lazy lookups use !!, so they throw if the id is missing from the content view, and
     * they must not be read before the content view is set.
     */
    val dummyView: View by lazy { findViewById<View>(R.id.dummy_view)!! }
    val optionsView: OptionsPanel by lazy { findViewById<OptionsPanel>(R.id.options_view)!! }

    lateinit var appLockerPreferences: AppLockerPreferences

    /**
     * Registered in onCreate; onDestroy unregisters it only when no launcher is current in
     * LauncherAppState.
     */
    private val prefCallback = AccelPreferencesChangeCallback(this)
    /**
     * The same keys are passed to ColorEngine's add and remove calls, and onColorChange handles
     * this key.
     */
    private val colorsToWatch = arrayOf(
        "pref_workspaceLabelColorResolver"
    )

    // FlashLightButtonListener asks for the camera permission through this broadcast.
    private val askCameraReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PermissionUtils.askCameraPermission(this@AccelLauncher)
        }
    }

    // WeatherService asks, through local broadcasts, for the location permission or for GPS.
    private val weatherReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The only other action this receiver is registered for is ENABLE_GPS; for it,
            // location settings open only when the GPS provider is off, and otherwise nothing
            // happens.
            if (intent.action == "accel.action.ASK_LOCATION_PERMISSION") {
                PermissionUtils.askLocationPermission(this@AccelLauncher)
            } else if (!(getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getAccelPref(this).registerCallback(prefCallback)

        val bootCompleteReceiver =
            ComponentName(applicationContext, BootCompleteReceiver::class.java)
        // Enables the boot receiver component on each create; DONT_KILL_APP keeps the process
        // alive while its state changes.
        applicationContext.packageManager?.setComponentEnabledSetting(
            bootCompleteReceiver,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
        )

        appLockerPreferences = AppLockerPreferences(this)
        // The service is started only when the app locker preference is on.
        if (appLockerPreferences.applockerTurn) {
            ServiceStarter.startService(this)
        }

        ColorEngine.getInstance(this).addColorChangeListeners(this, *colorsToWatch)
        // The camera receiver is registered with the context and the weather receiver with
        // LocalBroadcastManager, so in-process senders alone reach the weather receiver; onDestroy
        // must unregister each through the same manager.
        registerReceiver(askCameraReceiver, IntentFilter("com.android.launcher3.ASK_CAMERA"))
        LocalBroadcastManager.getInstance(this).registerReceiver(weatherReceiver,
            IntentFilter("accel.action.ASK_LOCATION_PERMISSION").apply { addAction("accel.action.ENABLE_GPS") })
    }

    /**
     * Returns false while a restart is pending, so the preference callback skips recreate() when
     * the restart will rebuild the launcher anyway.
     */
    fun shouldRecreate(): Boolean {
        return !sRestart
    }

    /**
     * Reads the view's bounds relative to the drag layer and copies them into the helper view's
     * size and margins; that view's layout params must be MarginLayoutParams or the cast throws.
     * The callback is posted after requestLayout, so it runs on a later main-thread pass.
     */
    fun prepareDummyView(view: View, callback: (View) -> Unit) {
        val bounds = Rect()
        dragLayer.getViewRectRelativeToSelf(view, bounds)

        val viewWidth = bounds.width()
        val viewHeight = bounds.height()
        val viewLeft = bounds.left
        val viewTop = bounds.top

        val dummyView = dummyView
        val lp = dummyView.layoutParams as ViewGroup.MarginLayoutParams
        lp.width = viewWidth
        lp.height = viewHeight
        lp.leftMargin = viewLeft
        lp.topMargin = viewTop
        dummyView.requestLayout()
        dummyView.post { callback(dummyView) }
    }

    /**
     * Builds a square of the thumb size centered on the point; with size 48 and point (100, 200),
     * half is 24, giving margins 76 and 176 and a 48x48 box. An odd size such as 49 also gives
     * half 24 and width 48.
     */
    fun prepareDummyView(left: Int, top: Int, callback: (View) -> Unit) {
        val thumbSize = resources.getDimensionPixelSize(R.dimen.options_menu_thumb_size)
        val halfSize = thumbSize / 2
        val viewLeft = left - halfSize
        val viewTop = top - halfSize
        val viewRight = left + halfSize
        val viewBottom = top + halfSize

        val viewWidth = viewRight - viewLeft
        val viewHeight = viewBottom - viewTop

        val dummyView = dummyView
        val lp = dummyView.layoutParams as ViewGroup.MarginLayoutParams
        lp.width = viewWidth
        lp.height = viewHeight
        lp.leftMargin = viewLeft
        lp.topMargin = viewTop
        dummyView.requestLayout()
        dummyView.post { callback(dummyView) }
    }

    /**
     * Uses the given edges as they are: the margins are left and top, and the size is the
     * difference between the opposite edges.
     */
    fun prepareDummyView(left: Int, top: Int, right: Int, bottom: Int, callback: (View) -> Unit) {
        val viewWidth = right - left
        val viewHeight = bottom - top

        val dummyView = dummyView
        val lp = dummyView.layoutParams as ViewGroup.MarginLayoutParams
        lp.width = viewWidth
        lp.height = viewHeight
        lp.leftMargin = left
        lp.topMargin = top
        dummyView.requestLayout()
        dummyView.post { callback(dummyView) }
    }

    override fun finishBindingItems(currentScreen: Int) {
        super.finishBindingItems(currentScreen)
        // Both binding completion and onRestart report a launcher start to Utilities.
        Utilities.onLauncherStart()
    }

    override fun onRestart() {
        super.onRestart()
        Utilities.onLauncherStart()
    }

    val googleNow: LauncherClient?
        @Nullable get() = mLauncher.mClient

    override fun onDestroy() {
        super.onDestroy()

        ColorEngine.getInstance(this).removeColorChangeListeners(this, *colorsToWatch)
        unregisterReceiver(askCameraReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(weatherReceiver)

        // A restarted launcher is created before this one is destroyed: its callback stays.
        if (LauncherAppState.getInstance(this).launcher == null) {
            Utilities.getAccelPreference(this).unregisterCallback()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs before paused is cleared, so a restart deferred during the pause happens on this
        // resume.
        restartIfPending()
        paused = false
    }

    fun restartIfPending() {
        if (sRestart) {
            // The flag is cleared first, so the new launcher, resumed before this one is
            // destroyed, does not restart again; the shared instances are dropped so it builds
            // fresh ones.
            sRestart = false
            LauncherAppState.destroyInstance()
            AccelPreference.destroyInstance()
            getAccelApp(this).restart(false)
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    /**
     * If paused, only sets the flag. For example, a preference changed while another activity is
     * on top restarts the launcher on its next resume.
     */
    fun scheduleRestart() {
        if (paused) {
            sRestart = true
        } else {
            Utilities.restartLauncher(this)
        }
    }

    override fun onColorChange(resolveInfo: ColorEngine.ResolveInfo) {
        super.onColorChange(resolveInfo)
        // Only the workspace label color key acts here; its dark flag sets the system UI state.
        when (resolveInfo.key) {
            "pref_workspaceLabelColorResolver" -> {
                // 0 is the base window UI state
                systemUiController
                    .updateUiState(
                        0,
                        resolveInfo.isDark
                    )
            }
        }
    }


    companion object {
        /**
         * Lives in the companion, so it is shared by every launcher instance and outlives a
         * recreated activity.
         */
        var sRestart = false
        /**
         * Tries the context itself, then its base context, then the launcher in LauncherAppState.
         * The cast to ContextWrapper throws for a context that is not one, and the last cast
         * throws if that launcher is null or of another type.
         */
        @JvmStatic
        fun getLauncher(context: Context): AccelLauncher {
            var launcher = context as? AccelLauncher
            if (launcher == null) {
                launcher = (context as ContextWrapper).baseContext as? AccelLauncher
            }
            if (launcher == null) {
                val app = LauncherAppState.getInstance(context)
                launcher = app.launcher as AccelLauncher
            }
            return launcher
        }
    }
}
