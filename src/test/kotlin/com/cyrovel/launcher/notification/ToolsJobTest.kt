/*
 * Tests the permanent tools notification and NotificationSubSettingActivity, where each of its
 * three slots is chosen. showAccelPermanentNotification, or a choice made on the settings screen,
 * leaves a NotificationService start in the shadow application. postedTools runs that start,
 * checks that exactly one notification is posted and inflates its RemoteViews so its buttons can
 * be clicked. The preferences notifyTools1 to notifyTools3 connect the screen and the
 * notification, and awaitRow pumps the looper until a page's list shows the row it is looking for.
 */
package com.cyrovel.launcher.notification

import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.AppInfo
import com.cyrovel.launcher.AccelSingleton
import com.cyrovel.launcher.FreshApp
import com.cyrovel.launcher.model.NotificationModel
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.settings.NotificationFragment
import com.cyrovel.launcher.settings.NotificationSubSettingActivity
import com.cyrovel.launcher.utils.NotificationUtils
import com.drupe.launcher.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The permanent notification as NotificationUtils starts it, and its tools screen. */
@RunWith(RobolectricTestRunner::class)
class ToolsJobTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        FreshApp.reset()
        app = RuntimeEnvironment.getApplication()
        // The application's own start already queued a NotificationService start, and clearing it
        // means postedTools reads only the starts this test causes.
        shadowOf(app).clearStartedServices()
    }

    /** Starts the service the way showAccelPermanentNotification asked for and applies its view. */
    private fun postedTools(): View {
        val intent = shadowOf(app).nextStartedService
        assertEquals(NotificationService::class.java.name, intent.component!!.className)
        // startCommand runs onStartCommand, which must post the notification in the foreground.
        val service = Robolectric.buildService(NotificationService::class.java, intent).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(notification, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single())
        // Applying the content view inflates a real view tree whose click intents performClick can
        // fire.
        return notification.contentView.apply(app, FrameLayout(app))
    }

    @Test
    fun silentButtonOfThePostedNotificationSilencesTheRinger() {
        AccelPreference.getInstance(app).notifyTools2 = NotificationModel("Silent", "accel", R.drawable.ic_silent_off)
        // Android lets an app set the ringer to silent only with notification policy access, so
        // that access is granted first.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(true)
        val audio = app.getSystemService(AudioManager::class.java)
        audio.ringerMode = AudioManager.RINGER_MODE_NORMAL

        NotificationUtils.showAccelPermanentNotification(app)
        val tools = postedTools()
        val titles = listOf(R.id.tool_1_title, R.id.tool_2_title, R.id.tool_3_title)
            .map { tools.findViewById<TextView>(it).text.toString() }
        // Slot 2 shows the Silent tool set above, while slots 1 and 3 keep their defaults.
        assertEquals(listOf("Wifi", "Silent", "FlashLight"), titles)

        tools.findViewById<View>(R.id.tool_2).performClick()
        // Idling delivers what the click sent before the ringer is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.ringerMode)
        // A tool without a receiver opens its settings screen.
        tools.findViewById<View>(R.id.tool_1).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun appChosenOnTheThirdTabIsStoredAndPostedAndResetBringsBackTheDefaults() {
        val pkg = "com.example.notes"
        val component = ComponentName(pkg, "$pkg.Main")
        val pm = shadowOf(app.packageManager)
        pm.setApplicationIcon(pkg, BitmapDrawable(app.resources, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)))
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // FreshApp.reset emptied the app list, so Notes is added to it directly as well as to the
        // package manager, which is given an icon for it.
        AccelSingleton.listOfAppsIncludingHiddenApps.add(AppInfo(component, "Notes", Process.myUserHandle()))

        val activity = Robolectric.buildActivity(NotificationSubSettingActivity::class.java).setup().get()
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.view.performClick()
        val page = activity.supportFragmentManager.fragments
            .filterIsInstance<NotificationFragment>().single { it.position == 2 }.requireView()
        // After spinner entry 1 is chosen, the page's list must offer Notes once its background
        // load ends.
        page.findViewById<Spinner>(R.id.spinner).setSelection(1)
        awaitRow(page) { it.findViewById<TextView>(R.id.title).text == "Notes" }.performClick()

        // Choosing the row stores the package in the third slot, and the service start this leaves
        // must show Notes in the notification.
        assertEquals(pkg, AccelPreference.getInstance(app).notifyTools3.packageName)
        val tools = postedTools()
        assertEquals("Notes", tools.findViewById<TextView>(R.id.tool_3_title).text)
        tools.findViewById<View>(R.id.tool_3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(pkg, shadowOf(app).nextStartedActivity.component!!.packageName)

        // Reset: every page shows its slot's default tool checked again.
        shadowOf(activity).clickMenuItem(R.id.menu_reset)
        shadowOf(Looper.getMainLooper()).idle()
        // Each page, positions 0 to 2, is looked up again after the reset, and its checked row
        // must be that slot's default.
        val checked = (0..2).map { position ->
            val resetPage = activity.supportFragmentManager.fragments
                .filterIsInstance<NotificationFragment>().single { it.position == position }.requireView()
            awaitRow(resetPage) { it.findViewById<RadioButton>(R.id.radio).isChecked }
                .findViewById<TextView>(R.id.title).text.toString()
        }
        assertEquals(listOf("Wifi", "Data", "FlashLight"), checked)
    }

    @Test
    fun aSlotWhoseAppIsGoneShowsTheDefaultIconAndTheScreenWorksAfterTurning() {
        // The package is not installed, so no icon can be loaded for it, yet the title must still
        // appear and the third tab must still have an icon.
        AccelPreference.getInstance(app).notifyTools3 = NotificationModel("Notes", "application", packageName = "com.example.gone")
        NotificationUtils.showAccelPermanentNotification(app)
        assertEquals("Notes", postedTools().findViewById<TextView>(R.id.tool_3_title).text)
        val screen = Robolectric.buildActivity(NotificationSubSettingActivity::class.java).setup()
        assertNotNull(screen.get().findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.icon)

        // Turning the screen: the pager brings its pages back from saved state.
        screen.recreate()
        // After recreate the fragments are the restored ones, so the page is looked up again in
        // the new activity.
        val page = screen.get().supportFragmentManager.fragments
            .filterIsInstance<NotificationFragment>().single { it.position == 0 }.requireView()
        awaitRow(page) { it.findViewById<TextView>(R.id.title).text == "Vibrate" }.performClick()
        assertEquals("Vibrate", AccelPreference.getInstance(app).notifyTools1.title)
        // The choice reached both the preference and a fresh notification, which shows the
        // restored page is still connected to them.
        assertEquals("Vibrate", postedTools().findViewById<TextView>(R.id.tool_1_title).text)
    }

    /** The page's list loads in the background: waits for its first row that [matches]. */
    private fun awaitRow(page: View, matches: (View) -> Boolean): View {
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        // Up to 200 turns, each 20 ms of looper time plus 10 ms of real time for the background
        // load, which is 4 s of looper time in all before the helper gives up.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            val row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull(matches)
            if (row != null) return row
            Thread.sleep(10)
        }
        throw AssertionError("no such row")
    }
}
