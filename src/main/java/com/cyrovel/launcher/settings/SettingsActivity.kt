/*
 * Hosts the settings fragment under a theme chosen once in onCreate from pref_device_theme. The
 * activity recreates itself when the stored theme stops matching that choice. The fragment wires
 * the night-mode spinner, the sunrise and sunset time pickers, the notification switch and two
 * sub-screens. Every night-mode or time change follows the same order: store the value, reschedule
 * NightMode, refresh the spinner summary and the time rows, then compare the stored theme with the
 * activity's.
 */
package com.cyrovel.launcher.settings

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.android.launcher3.Utilities
import com.android.launcher3.uioverrides.WallpaperColorInfo
import com.cyrovel.launcher.preference.SimpleSpinnerPreference
import com.cyrovel.launcher.preference.TimeHelper
import com.cyrovel.launcher.preference.TimePickerFragment
import com.cyrovel.launcher.utils.NightMode
import com.cyrovel.launcher.utils.NotificationUtils
import com.drupe.launcher.R
import com.zennolix.ui.ApplockActivity

/**
 * The launcher's settings screen. Its preferences live in Utilities.getPrefs' file.
 */
class SettingsActivity : AppCompatActivity() {

    // The pref_device_theme value this activity is themed with, and whether that theme is dark.
    lateinit var deviceTheme: String
    /**
     * Both are set in setThemeValue. The fragment compares deviceTheme with the stored value
     * before recreating, and passes isDark to the time picker.
     */
    var isDark = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Before setContentView, so the views inflate with the chosen theme.
        setThemeValue()

        setContentView(R.layout.activity_settings)
        setSupportActionBar(findViewById(R.id.my_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.settings_title)

        // On a restore the fragment manager brings the fragment back itself, so adding one here
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.settings_container, SettingsFragment())
                .commit()
        }
    }

    /**
     * "light" and "dark" force a theme; any other value follows the system night mode on Q and
     * later, otherwise the wallpaper.
     */
    private fun setThemeValue() {
        // The empty default falls to the else branch, so an unset preference follows the system or
        // the wallpaper.
        deviceTheme = Utilities.getPrefs(applicationContext).getString("pref_device_theme", "")!!
        isDark = when (deviceTheme) {
            "light" -> false
            "dark" -> true
            else -> if (Utilities.ATLEAST_Q) {
                (applicationContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            } else {
                WallpaperColorInfo.getInstance(applicationContext).isDark
            }
        }
        setTheme(if (isDark) R.style.SettingsTheme_V2_Dark else R.style.SettingsTheme_V2)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up behaves like Back, returning to the previous screen instead of starting a parent
        // activity.
        onBackPressed()
        return true
    }

    class SettingsFragment : PreferenceFragmentCompat(), TimePickerFragment.OnTimeSetListener {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // The file NightMode, NotificationUtils and ColorEngine read.
            preferenceManager.sharedPreferencesName = PREFS_NAME
            setPreferencesFromResource(R.xml.settings_preferences, rootKey)

            // Every key looked up in this method must exist in settings_preferences, or its !!
            // throws.
            findPreference<SimpleSpinnerPreference>(NightMode.KEY_NIGHT_MODE)!!
                .setListener { value -> onNightModeSelected(value) }
            // Both time rows open the same picker; the preference key tells it which time to set.
            for (key in arrayOf(NightMode.KEY_SUNRISE_TIME, NightMode.KEY_SUNSET_TIME)) {
                findPreference<Preference>(key)!!.setOnPreferenceClickListener {
                    showTimePicker(it.key)
                    true
                }
            }
            // Runs after the switch has stored its new state.
            findPreference<Preference>("pref_show_notification")!!.setOnPreferenceClickListener {
                NotificationUtils.showAccelPermanentNotification(requireContext())
                true
            }
            // A row with an intent starts that activity when tapped, without a listener of its
            // own.
            findPreference<Preference>("pref_notification_tools")!!.intent =
                Intent(requireContext(), NotificationSubSettingActivity::class.java)
            findPreference<Preference>("pref_app_locker")!!.intent =
                Intent(requireContext(), ApplockActivity::class.java)

            // A time picker restored with the screen needs its listener again.
            (childFragmentManager.findFragmentByTag(TIME_PICKER_TAG) as? TimePickerFragment)?.listener = this

            // Runs on each creation, so the summary and the time rows match the stored mode from
            // the start.
            updateNightModeViews()
        }

        /**
         * On and off are fixed themes; auto and custom get theirs from NightMode's schedule.
         */
        private fun onNightModeSelected(value: String) {
            val prefs = Utilities.getPrefs(requireContext())
            // Only ON and OFF write pref_device_theme here; auto and custom leave it unchanged.
            when (value) {
                NightMode.ON -> prefs.edit().putString("pref_device_theme", "dark").apply()
                NightMode.OFF -> prefs.edit().putString("pref_device_theme", "light").apply()
            }
            // Rescheduled after every choice, ON and OFF included.
            NightMode.scheduleNextNightMode(requireContext())
            // Must come after the store and the reschedule, since it compares the stored theme
            // with the one the activity uses.
            followNightMode()
        }

        override fun onSetSunrise(time: String) {
            // apply updates the in-memory value at once, so the reschedule below already reads the
            // new time.
            Utilities.getPrefs(requireContext()).edit().putString(NightMode.KEY_SUNRISE_TIME, time).apply()
            NightMode.scheduleNextNightMode(requireContext())
            followNightMode()
        }

        override fun onSetSunset(time: String) {
            // Same order as onSetSunrise: store, reschedule, then follow.
            Utilities.getPrefs(requireContext()).edit().putString(NightMode.KEY_SUNSET_TIME, time).apply()
            NightMode.scheduleNextNightMode(requireContext())
            followNightMode()
        }

        /**
         * A cancelled picker leaves the stored times untouched.
         */
        override fun onCancel() {}

        private fun showTimePicker(key: String) {
            // isDark comes from the activity, so the picker matches the screen's theme.
            val picker = TimePickerFragment.newInstance(key, (requireActivity() as SettingsActivity).isDark)
            picker.listener = this
            // The picker is shown under TIME_PICKER_TAG, which is where onCreatePreferences finds
            // it again after a restore.
            picker.show(childFragmentManager, TIME_PICKER_TAG)
        }

        /**
         * Shows the current night mode and recreates the screen when its theme changed.
         */
        private fun followNightMode() {
            updateNightModeViews()
            val activity = requireActivity() as SettingsActivity
            // E.g. the activity started with "" and ON has stored "dark": the strings differ, so
            // the activity is recreated in the dark theme. Picking ON again later finds "dark" on
            // both sides and changes nothing.
            if (Utilities.getPrefs(activity).getString("pref_device_theme", "") != activity.deviceTheme) {
                activity.recreate()
            }
        }

        // The sunrise and sunset times only apply to the custom mode.
        private fun updateNightModeViews() {
            val prefs = Utilities.getPrefs(requireContext())
            // OFF is assumed when no mode is stored yet.
            val mode = prefs.getString(NightMode.KEY_NIGHT_MODE, NightMode.OFF)!!
            findPreference<SimpleSpinnerPreference>(NightMode.KEY_NIGHT_MODE)!!.setNightModeSummary(mode)
            findPreference<Preference>(NightMode.KEY_SUNRISE_TIME)!!.apply {
                isVisible = mode == NightMode.CUSTOM
                // Stored "H:mm" strings are shown in 12-hour form, e.g. "18:30" as "6:30 PM".
                summary = TimeHelper.getTime_AMPM(prefs.getString(key, NightMode.DEFAULT_SUNRISE_TIME)!!)
            }
            findPreference<Preference>(NightMode.KEY_SUNSET_TIME)!!.apply {
                isVisible = mode == NightMode.CUSTOM
                summary = TimeHelper.getTime_AMPM(prefs.getString(key, NightMode.DEFAULT_SUNSET_TIME)!!)
            }
        }
    }

    companion object {
        private const val PREFS_NAME = "com.android.launcher3.prefs"
        private const val TIME_PICKER_TAG = "time_picker"
    }
}
