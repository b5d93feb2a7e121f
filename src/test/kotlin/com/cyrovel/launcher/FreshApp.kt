package com.cyrovel.launcher

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.work.impl.WorkManagerImpl
import com.android.launcher3.LauncherAppState
import com.android.launcher3.compat.UserManagerCompat
import com.android.launcher3.uioverrides.WallpaperColorInfo
import com.cyrovel.launcher.colors.ColorEngine
import com.cyrovel.launcher.preference.AccelPreference
import com.zennolix.AppDatabase
import com.zennolix.AppDatabasePattern

/**
 * Robolectric gives every test a new application but keeps the app's static singletons, which
 * would still hold the previous test's context: drop them, as a new process would.
 */
object FreshApp {
    fun reset() {
        for (cls in listOf(AccelPreference::class.java, ColorEngine::class.java, LauncherAppState::class.java,
                UserManagerCompat::class.java, WallpaperColorInfo::class.java, AppDatabase::class.java,
                AppDatabasePattern::class.java, WorkManagerImpl::class.java)) {
            cls.declaredFields.filter { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.type == cls }.forEach {
                it.isAccessible = true
                it.set(null, null)
            }
        }
        // The application was created before this ran, with the previous test's instance.
        val app = org.robolectric.RuntimeEnvironment.getApplication() as AccelApplication
        app.accelPreference = AccelPreference.getInstance(app)
        AccelSingleton.listOfApps.clear()
        AccelSingleton.listOfAppsIncludingHiddenApps.clear()
        AccelSingleton.client = lazy { okhttp3.OkHttpClient() }
    }
}

/**
 * A finger's tap: down, then up 50 ms later, sent to the view's window (its decor view) at the
 * view's centre on screen, so every parent on the way sees it as Android delivers it.
 */
fun fingerTap(view: View, downTime: Long = SystemClock.uptimeMillis()) {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val x = at[0] + view.width / 2f
    val y = at[1] + view.height / 2f
    for ((action, time) in listOf(MotionEvent.ACTION_DOWN to downTime, MotionEvent.ACTION_UP to downTime + 50)) {
        val event = MotionEvent.obtain(downTime, time, action, x, y, 0)
        view.rootView.dispatchTouchEvent(event)
        event.recycle()
    }
}
