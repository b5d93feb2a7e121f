/*
 * These tests drive SettingsActivity the way a user would. They pick night-mode options from its
 * spinner, set a sunset time in the time picker and choose a label colour. Then they check the
 * stored preferences, the alarm AlarmManager holds and the running launcher's status-bar flag. The
 * two top-level helpers fix the local clock at noon and compute whole-hour moments in that clock.
 * SettingsRulesTest in the same package uses them too. setUp moves the default time zone, so
 * tearDown must put the saved zone back.
 */
package com.cyrovel.launcher.settings

import android.app.AlarmManager
import android.app.Application
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.Utilities
import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.FreshApp
import com.drupe.launcher.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

/** Moves the default time zone so that the local time is a few seconds past noon. */
internal fun setLocalTimeToNoon() {
    // This is the number of milliseconds in a day.
    val day = 24 * 3_600_000L
    // The offset is half a day minus the time since UTC midnight, so local time of day lands on
    // 12:00. For example, at 15:00 UTC the offset is -3 hours. The offset stays within ±12 hours,
    // which fits an Int. SimpleTimeZone with no rules has no daylight saving.
    TimeZone.setDefault(SimpleTimeZone((day / 2 - System.currentTimeMillis() % day).toInt(), "noon"))
}

/** Today's (or a later day's) local moment of the full hour. */
internal fun todayAt(hour: Int, days: Int = 0): Long = Calendar.getInstance().apply {
    set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    // Calendar uses the default zone. After setLocalTimeToNoon, todayAt(18) is about six hours
    // ahead, and days moves the result forward by whole days.
    add(Calendar.DAY_OF_YEAR, days)
}.timeInMillis

/** Night mode, the settings and the colours, through the settings screen opened as the options panel opens it. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {
    /**
     * This captures the zone when the test instance is created, before setUp replaces it. JUnit
     * creates a fresh instance for each test.
     */
    private val zone = TimeZone.getDefault()
    private lateinit var app: Application

    @Before
    fun setUp() {
        FreshApp.reset()
        app = RuntimeEnvironment.getApplication()
        setLocalTimeToNoon()
    }

    @After
    fun tearDown() = TimeZone.setDefault(zone)

    /**
     * idleFor advances the looper clock by 100 ms, so delayed tasks due within that window run as
     * well as pending ones.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))

    /**
     * Only the rows the RecyclerView has laid out are searched. single throws if the title is
     * missing or appears twice.
     */
    private fun row(activity: SettingsActivity, title: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(android.R.id.title)?.text == title }
    }

    @Test
    fun customNightModeWritesTheThemeForNowAndArmsTheAlarm() {
        val prefs = Utilities.getPrefs(app)
        // The light theme and an 11:00 sunrise are stored before the screen opens, so the first
        // choice can be seen to keep the theme light.
        prefs.edit().putString("pref_device_theme", "light").putString("pref_sunrise_time", "11:00").apply()
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

        // Position 3 of the spinner is the custom mode, as the next check confirms.
        activity.findViewById<Spinner>(R.id.spinner).setSelection(3)
        idle()
        assertEquals("custom", prefs.getString("pref_night_mode", null))
        assertEquals("light", prefs.getString("pref_device_theme", null))
        // At noon, with an 11:00 sunrise and the default sunset, it is day. The theme stays light
        // and the alarm is set for today at 18:00.
        assertEquals(todayAt(18), alarms.peekNextScheduledAlarm()!!.triggerAtTime)

        row(activity, "Sunset time").performClick()
        idle()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // With sunset moved to 11:30, noon falls after sunset and before the next 11:00 sunrise.
        // The theme turns dark and the alarm moves to tomorrow at 11:00.
        picker.updateTime(11, 30)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("11:30", prefs.getString("pref_sunset_time", null))
        assertEquals("dark", prefs.getString("pref_device_theme", null))
        assertEquals(todayAt(11, days = 1), alarms.peekNextScheduledAlarm()!!.triggerAtTime)
    }

    @Test
    fun onFixesTheDarkTheme() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Position 1 is the option that fixes the dark theme regardless of the time.
        activity.findViewById<Spinner>(R.id.spinner).setSelection(1)
        idle()
        assertEquals("dark", Utilities.getPrefs(app).getString("pref_device_theme", null))
    }

    @Test
    fun chosenLabelColourReachesTheLauncher() {
        // The launcher is built before the colour is chosen, so the check can show that a running
        // launcher picks up the change.
        val launcher = Robolectric.buildActivity(AccelLauncher::class.java).setup().get()
        fun barsLight() = launcher.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val before = barsLight()
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

        row(activity, "Home screen label colour").performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // This finds the list position whose item is "#FFFFFF". single fails if white is not
        // offered exactly once.
        val white = (0 until dialog.listView.adapter.count).single { dialog.listView.adapter.getItem(it) == "#FFFFFF" }
        dialog.listView.performItemClick(null, white, white.toLong())
        idle()
        // The choice is stored as the resolver class name followed by its arguments, separated by
        // "|".
        assertEquals("com.cyrovel.launcher.colors.RGBColorResolver|255|255|255",
            Utilities.getPrefs(app).getString("pref_workspaceLabelColorResolver", null))
        // The light-status-bar bit changes, which shows that the launcher restyled its bars after
        // the new label colour.
        assertNotEquals(before, barsLight())
    }
}
