/*
 * Drives the launcher under Robolectric the way Android starts it. Each test resets the singletons
 * and marks the first run done, so onboarding is skipped. It then builds AccelLauncher from a HOME
 * intent and idles the main looper so that posted work completes. Fake apps are registered through
 * the shadow package manager with a launcher intent filter, and the grid is read back as the
 * labels of its TextView children. Touches go through fingerTap so every parent view sees them,
 * and reflection reaches the AppsFlyer listener and the accessibility service's connect callback.
 */
package com.cyrovel.launcher

import android.accessibilityservice.AccessibilityService
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.android.launcher3.AppInfo
import com.android.launcher3.LauncherAppState
import com.android.launcher3.Utilities
import com.android.launcher3.util.ComponentKey
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.AppsFlyerLibCore
import com.cyrovel.launcher.notification.NotificationService
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.preference.RecentAppPreference
import com.cyrovel.launcher.settings.SettingsActivity
import com.drupe.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** App start, the home screen, the app list and sleep, started as Android starts them. */
@RunWith(RobolectricTestRunner::class)
class HomeJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val user = Process.myUserHandle()
    private val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
    private lateinit var prefs: AccelPreference

    @Before
    fun setUp() {
        FreshApp.reset()
        prefs = AccelPreference.getInstance(app)
        prefs.firstRun = false
    }

    /**
     * Registers an activity with a MAIN/LAUNCHER filter so the launcher's app query finds it;
     * install("Maps") gives com.example.Maps/com.example.Maps.Main labelled Maps.
     */
    private fun install(label: String): ComponentName {
        val component = ComponentName("com.example.$label", "com.example.$label.Main")
        val pm = shadowOf(app.packageManager)
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        return component
    }

    private fun start(): ActivityController<AccelLauncher> =
        Robolectric.buildActivity(AccelLauncher::class.java, home).setup().also { shadowOf(Looper.getMainLooper()).idle() }

    private fun gridLabels(launcher: AccelLauncher): List<String> {
        // Idling first lets a reload posted to the main looper rebuild the grid before its
        // children are read; every child is expected to be a TextView.
        shadowOf(Looper.getMainLooper()).idle()
        val grid = launcher.appsView
        return (0 until grid.childCount).map { (grid.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun appStartPostsTheNotificationAndAConversionRewritesTheSearchUrlWithItsCampaign() {
        // The application started NotificationService during its own start, before any activity.
        assertEquals(NotificationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // Takes the first static field of AppsFlyerLibCore that has the listener's type, which
        // holds the listener the application registered at start.
        val listener = AppsFlyerLibCore::class.java.declaredFields
            .first { it.type == AppsFlyerConversionListener::class.java }
            .apply { isAccessible = true }.get(null) as AppsFlyerConversionListener
        // The preferences the application took at its start (a test's earlier instance may linger).
        val prefs = (app as AccelApplication).accelPreference
        val flavorUrl = prefs.defaultSearchUrl
        // A null conversion map must keep the default campaign and leave the search URL as it was.
        listener.onConversionDataSuccess(null)
        assertEquals("default", prefs.campaignId)
        assertEquals(flavorUrl, prefs.defaultSearchUrl)

        // An organic install's conversion has no campaign.
        listener.onConversionDataSuccess(mapOf("af_status" to "Organic", "is_first_launch" to true))
        assertEquals("default", prefs.campaignId)
        assertTrue(prefs.defaultSearchUrl.endsWith("type=DRP_default&q=%s"))
        // With the stored URL removed, the next conversion's URL is compared with the flavour URL
        // read before any conversion.
        prefs.sharedPref.edit().remove(AccelPreference.PREF_SEARCH_URL).commit()

        listener.onConversionDataSuccess(mapOf("campaign" to "spring"))
        assertEquals("spring", prefs.campaignId)
        // With campaign spring, {string} in the flavour URL becomes spring, so the URL ends in
        // type=DRP_spring&q=%s.
        assertEquals(flavorUrl.replace("{string}", "spring"), prefs.defaultSearchUrl)
        assertTrue(prefs.defaultSearchUrl.endsWith("type=DRP_spring&q=%s"))
        assertTrue(AppsFlyerLib.getInstance().getAppsFlyerUID(app)!!.isNotEmpty())
    }

    @Test
    fun homeShowsAppsFeedAndSearchPagesAndItsPartsWork() {
        val launcher = start().get()
        val pager = launcher.findViewById<ViewPager>(R.id.launcher_pager)
        assertEquals(listOf("apps", "feed", "search"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
        assertEquals(0, pager.currentItem)
        assertTrue(launcher.supportFragmentManager.findFragmentById(R.id.search_page) != null)

        var prepared: View? = null
        // The callback must receive dummyView once the looper idles, with its top margin equal to
        // the options view's top.
        launcher.prepareDummyView(launcher.optionsView) { prepared = it }
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(launcher.dummyView, prepared)
        assertEquals(launcher.optionsView.top, (launcher.dummyView.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        assertSame(launcher, AccelLauncher.getLauncher(app))

        // Dark labels ask for dark bar icons.
        Utilities.getPrefs(app).edit().putString("pref_workspaceLabelColorResolver",
            "com.cyrovel.launcher.colors.ARGBColorResolver|255|0|0|0").commit()
        assertTrue(launcher.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)

        launcher.optionsView.getChildAt(0).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)

        // With the feed page removed only two pages remain, so defaultPage 1 points at search,
        // which a newly started launcher must show.
        prefs.isSecondPageRemoved = true
        prefs.defaultPage = 1
        val pager2 = start().get().findViewById<ViewPager>(R.id.launcher_pager)
        assertEquals("search", pager2.adapter!!.getPageTitle(pager2.currentItem))
        assertEquals(2, pager2.adapter!!.count)
    }

    @Test
    fun installedAppsFillTheGridButTheLauncherAndHiddenOnesAndATapStartsAndRecordsOne() {
        install("Maps")
        val clock = install("Clock")
        val camera = install("Camera")
        prefs.hiddenAppSet = mutableSetOf(ComponentKey(clock, user).toString())
        // The launcher's own activity also answers the LAUNCHER query, so its absence from the
        // grid comes from the launcher itself and not from the package manager.
        val launchable = app.packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
        assertTrue(launchable.any { it.activityInfo.name == AccelLauncher::class.java.name })

        val launcher = start().get()
        // The full list is in title order and still holds the hidden Clock; only the grid leaves
        // it out, so grid child 0 is Camera.
        assertEquals(listOf("Camera", "Clock", "Maps"), AccelSingleton.listOfAppsIncludingHiddenApps.map { it.title.toString() })
        assertEquals(listOf("Camera", "Maps"), gridLabels(launcher))

        fingerTap(launcher.appsView.getChildAt(0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(camera, shadowOf(launcher).nextStartedActivity.component)
        // The recent entry is the key's string form, package/class followed by #0 for this user.
        assertTrue(RecentAppPreference(app).contains("com.example.Camera/com.example.Camera.Main#0"))
        assertEquals(listOf(ComponentKey(camera, user)), RecentAppPreference(app).recentAppComponentKey)

        // A preference whose delegate reloads everything brings in a new app.
        install("Zebra")
        // Changing this preference must reload every app, so Zebra, installed after start, appears
        // in title order.
        prefs.sharedPref.edit().putFloat("pref_iconTextScaleSB", 1.5f).apply()
        assertEquals(listOf("Camera", "Maps", "Zebra"), gridLabels(launcher))
    }

    @Test
    fun aRestartPendingWhilePausedRunsOnceAndTheNewLauncherKeepsListening() {
        val old = start()
        old.pause()
        // The restart is requested while the launcher is paused, and the test expects it to take
        // effect on resume by finishing the old launcher.
        prefs.restart()
        old.resume()
        assertTrue(old.get().isFinishing)
        // Android resumes the new launcher before it destroys the old one.
        val new = Robolectric.buildActivity(AccelLauncher::class.java, shadowOf(app).nextStartedActivity).setup()
        old.stop().destroy()
        // Destroying the old launcher must neither finish the new one nor take back its place in
        // LauncherAppState.
        assertFalse(new.get().isFinishing)
        assertSame(new.get(), LauncherAppState.getInstance(app).launcher)

        install("Zebra")
        prefs.sharedPref.edit().putFloat("pref_iconTextScaleSB", 1.5f).apply()
        // No other app is installed in this test, so Zebra shows on its own only if the new
        // launcher still hears preference changes.
        assertEquals(listOf("Zebra"), gridLabels(new.get()))
    }

    /**
     * Two taps 150 ms apart: down at t, up at t+50, down at t+150, up at t+200.
     */
    private fun doubleTap(view: View) {
        val t = SystemClock.uptimeMillis()
        fingerTap(view, t)
        fingerTap(view, t + 150)
    }

    @Test
    fun aDoubleTapOnHomeLocksTheScreenThroughTheServiceElseAsksForIt() {
        val launcher = start().get()
        doubleTap(launcher.appsView)
        assertEquals("Grant accessibility permission for Accel Launcher Application for Sleep functionality.",
            ShadowToast.getTextOfLatestToast())
        // Without a connected accessibility service, the double tap shows a toast and opens the
        // accessibility settings 800 ms later: nothing has started after 799 ms of looper time,
        // and one more millisecond brings up the settings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(799))
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).nextStartedActivity.action)

        val service = Robolectric.buildService(AccelAccessibilityService::class.java).create().get()
        // onServiceConnected is protected and create does not call it, so invoking it here
        // connects the service as far as this test needs; the next double tap must then perform
        // the lock-screen action.
        AccessibilityService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(service)
        doubleTap(launcher.appsView)
        assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN), shadowOf(service).globalActionsPerformed)
    }

    @Test
    fun addOrUpdateReplacesAnEqualAppAtTheEndOfBothLists() {
        val a = AppInfo(ComponentName("com.example.a", "com.example.a.Main"), "A", user)
        val b = AppInfo(ComponentName("com.example.b", "com.example.b.Main"), "B", user)
        // An app whose component matches an entry already held must replace that entry at the end
        // of both lists, so B moves to first place and A2 goes last.
        AccelSingleton.addOrUpdate(arrayListOf(a, b))
        AccelSingleton.addOrUpdate(arrayListOf(AppInfo(a.componentName, "A2", user)))
        assertEquals(listOf("B", "A2"), AccelSingleton.listOfApps.map { it.title.toString() })
        assertEquals(listOf("B", "A2"), AccelSingleton.listOfAppsIncludingHiddenApps.map { it.title.toString() })
    }

    @Test
    fun recentAppsRankTheNewestLaunchFirstAndKeepFifteen() {
        assertEquals(emptyList<ComponentKey>(), RecentAppPreference(app).recentAppComponentKey)
        val key = { i: Int -> ComponentKey(ComponentName("com.example.$i", "com.example.$i.Main"), user) }
        // Seventeen distinct keys, 0 to 16, followed by 5 again: 5 must move ahead of 16 and 15,
        // the list holds only 15 entries, and key 1, one of the oldest, has dropped out.
        for (i in 0..16) RecentAppPreference(app).add(key(i).toString())
        RecentAppPreference(app).add(key(5).toString())
        val ranked = RecentAppPreference(app).recentAppComponentKey
        assertEquals(15, ranked.size)
        assertEquals(listOf(key(5), key(16), key(15)), ranked.take(3))
        assertFalse(ranked.contains(key(1)))
    }
}
