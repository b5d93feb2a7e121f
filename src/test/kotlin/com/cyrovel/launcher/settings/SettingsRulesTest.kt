/*
 * These tests check the logic under the settings screen without opening it. NightModeAlarmReceiver
 * picks the theme and the next alarm from the sunrise and sunset times, with the clock fixed at
 * noon, and BootCompleteReceiver re-arms that alarm after a boot. TimeHelper parses and formats
 * times, and SimpleSpinnerPreference builds the night-mode summary. ColorEngine turns "class|args"
 * strings into colour resolvers. Before each firing, fireAt clears the preferences and cancels
 * every alarm, so the theme and alarm it returns come from that firing alone.
 */
package com.cyrovel.launcher.settings

import android.app.AlarmManager
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import com.android.launcher3.Utilities
import com.cyrovel.launcher.FreshApp
import com.cyrovel.launcher.broadcast.BootCompleteReceiver
import com.cyrovel.launcher.broadcast.NightModeAlarmReceiver
import com.cyrovel.launcher.colors.AccelAccentResolver
import com.cyrovel.launcher.colors.ColorEngine
import com.cyrovel.launcher.preference.SimpleSpinnerPreference
import com.cyrovel.launcher.preference.TimeHelper
import com.cyrovel.launcher.preference.mapToResolvers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

/** The night-mode schedule, the time texts and the colour resolvers beneath the settings screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest {
    /**
     * The zone is saved before setUp moves the clock to noon, and tearDown restores it.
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
     * The getter fetches the shadow on each access, so it always reflects the current
     * AlarmManager.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    /** Sends the broadcast and gives the alarm it left armed. */
    private fun fire(intent: Intent = Intent(app, NightModeAlarmReceiver::class.java)): Long? {
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
        // This returns the trigger time of the next scheduled alarm, or null if the broadcast left
        // none.
        return alarms.peekNextScheduledAlarm()?.triggerAtTime
    }

    /** The theme written and the alarm armed when the night-mode alarm fires at noon. */
    private fun fireAt(mode: String, sunrise: String?, sunset: String?): Pair<String?, Long?> {
        // Auto mode reads its times from the "pref_auto_" keys, and custom mode from the plain
        // keys.
        val auto = if (mode == "auto") "auto_" else ""
        // clear wipes all earlier values. putString with null removes the key, so null times leave
        // the receiver's defaults in force. commit writes synchronously, before the broadcast.
        Utilities.getPrefs(app).edit().clear().putString("pref_night_mode", mode)
            .putString("pref_${auto}sunrise_time", sunrise).putString("pref_${auto}sunset_time", sunset).commit()
        // Every armed alarm is cancelled first, so the alarm fire returns was set by this firing.
        alarms.scheduledAlarms.forEach { app.getSystemService(AlarmManager::class.java).cancel(it.operation) }
        val alarm = fire()
        return Utilities.getPrefs(app).getString("pref_device_theme", null) to alarm
    }

    @Test
    fun nightModeFollowsSunriseAndSunset() {
        for (mode in listOf("auto", "custom")) {
            // With no times stored, noon is day: the theme is light and the next alarm is sunset
            // at 18:00.
            assertEquals("light" to todayAt(18), fireAt(mode, null, null))
            // With sunrise at 13:00, noon is still night: the theme is dark and the next alarm is
            // sunrise today at 13:00.
            assertEquals("dark" to todayAt(13), fireAt(mode, "13:00", "18:00"))
            // With sunset at 11:00, noon is past sunset: the theme is dark and the next alarm is
            // sunrise tomorrow at 6:00.
            assertEquals("dark" to todayAt(6, days = 1), fireAt(mode, "6:00", "11:00"))
        }
        // On and off drop the armed alarm; a boot arms it again.
        for (mode in listOf("on", "off")) {
            // An alarm is armed in custom mode first. Firing after switching to on or off then
            // leaves no alarm scheduled.
            fireAt("custom", null, null)
            Utilities.getPrefs(app).edit().putString("pref_night_mode", mode).commit()
            assertNull(fire())
        }
        Utilities.getPrefs(app).edit().putString("pref_night_mode", "custom").commit()
        // The boot broadcast alone re-arms custom mode, at the default sunset of 18:00.
        assertEquals(todayAt(18), fire(Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, BootCompleteReceiver::class.java)))
    }

    @Test
    fun timesParseAndShowInTwelveHours() {
        // The hour and minute are the parts before and after the colon.
        assertEquals(18, TimeHelper.parseHour("18:05"))
        assertEquals(5, TimeHelper.parseMinute("18:05"))
        // timeToString does not pad the hour, so 6 and 5 give "6:05".
        assertEquals("6:05", TimeHelper.timeToString(6, 5))
        // Hour 0 shows as 12 AM, hour 12 as 12 PM, and hour 18 as 6 PM. Minutes are kept as
        // written.
        assertEquals(listOf("12:30 AM", "11:59 AM", "12:00 PM", "6:05 PM"),
            listOf("0:30", "11:59", "12:00", "18:05").map { TimeHelper.getTime_AMPM(it) })
    }

    @Test
    fun nightModeSummaryShowsTheCurrentRange() {
        // The preference is built with no XML attributes, and only its summary is used.
        val pref = SimpleSpinnerPreference(app, null)
        pref.setNightModeSummary("auto")
        // With nothing stored, auto mode shows the default day range.
        assertEquals("Day: 6:00 AM - 6:00 PM", pref.summary)
        // Custom mode reads the plain sunrise key and shows the night range from the default
        // sunset to the stored 13:00 sunrise.
        Utilities.getPrefs(app).edit().putString("pref_sunrise_time", "13:00").commit()
        pref.setNightModeSummary("custom")
        assertEquals("Night: 6:00 PM - 1:00 PM", pref.summary)
        // The "on" mode has no range to show, so the summary is empty.
        pref.setNightModeSummary("on")
        assertEquals("", pref.summary)
    }

    @Test
    fun resolversReadTheirArgsAndHideTransparentOnes() {
        val engine = ColorEngine.getInstance(app)
        // The string is the resolver class followed by "|" separated channels, with alpha first
        // for ARGB. Alpha 128 is 0x80, which gives the name "#80FF0000".
        val argb = engine.createColorResolver("k", "com.cyrovel.launcher.colors.ARGBColorResolver|128|255|0|0")
        assertEquals(Color.argb(128, 255, 0, 0), argb.resolveColor())
        assertEquals("#80FF0000", argb.getDisplayName())
        // The RGB resolver's display name has no alpha part.
        val rgb = engine.createColorResolver("k", "com.cyrovel.launcher.colors.RGBColorResolver|255|128|0")
        assertEquals(Color.rgb(255, 128, 0), rgb.resolveColor())
        assertEquals("#FF8000", rgb.getDisplayName())
        // A key with nothing stored follows the accent.
        assertTrue(engine.getResolver("pref_workspaceLabelColorResolver") is AccelAccentResolver)

        // These three strings map to two resolvers. The entry with alpha 0 is left out, and
        // DEFAULT_RESOLVER is named as the accent.
        val offered = arrayOf("com.cyrovel.launcher.colors.ARGBColorResolver|0|255|255|255",
            "com.cyrovel.launcher.colors.RGBColorResolver|0|0|0", ColorEngine.DEFAULT_RESOLVER)
        assertEquals(listOf("#000000", "Accel accent"), offered.mapToResolvers(engine).map { it.getDisplayName() })
    }
}
