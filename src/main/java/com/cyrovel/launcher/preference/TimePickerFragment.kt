package com.cyrovel.launcher.preference

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import com.android.launcher3.Utilities
import com.drupe.launcher.R

/**
 * Dialog for picking the sunrise or sunset time of the night mode.
 */
class TimePickerFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    /**
     * Must be assigned before the dialog is set or cancelled; it is not kept in the arguments, so
     * it must be assigned again on each new instance.
     */
    lateinit var listener: OnTimeSetListener
    lateinit var timeType: String

    /**
     * Initializes the time picker, loads the previously selected sunset and sunrise times from the preferences to make it the default,
     * and returns it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing key becomes the string "null", so it falls through to the sunset branch, gets
        // an empty message, and onTimeSet reports nothing.
        timeType = arguments?.getString("pref_night_mode").toString()
        val isDark = arguments?.getBoolean("is_dark")
        val pref = Utilities.getPrefs(context)
        val sunrise = pref.getString("pref_sunrise_time", "6:00")
        val sunset = pref.getString("pref_sunset_time", "18:00")
        val hour: Int
        val min: Int
        // Any key other than the sunrise key opens on the stored sunset time.
        when (timeType) {
            "pref_sunrise_time" -> {
                hour = TimeHelper.parseHour(sunrise.toString())
                min = TimeHelper.parseMinute(sunrise.toString())
            }
            else -> {
                hour = TimeHelper.parseHour(sunset.toString())
                min = TimeHelper.parseMinute(sunset.toString())
            }
        }

        // Throws if the arguments were not set through newInstance.
        val theme: Int = if (isDark!!)
            R.style.SettingsTheme_V2_Dark_Dialog
        else
            R.style.SettingsTheme_V2_Dialog

        // false shows the 12-hour picker, while the result is still reported as hourOfDay 0–23.
        val tpd = TimePickerDialog(activity, theme, this, hour, min, false)

        val message = getMessage(timeType)
        tpd.setMessage(message)
        return tpd
    }

    private fun getMessage(type: String): String {
        return when (type) {
            "pref_sunrise_time" -> "Sunrise Time"
            "pref_sunset_time" -> "Sunset Time"
            else -> ""
        }
    }

    /**
     * Notifies the listener with the selected sunrise or sunset time.
     */
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {

        when (timeType) {
            "pref_sunset_time" -> listener.onSetSunset(TimeHelper.timeToString(hourOfDay, minute))
            "pref_sunrise_time" -> listener.onSetSunrise(TimeHelper.timeToString(hourOfDay, minute))
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        listener.onCancel()
        super.onCancel(dialog)
    }

    //Receives the picked times and the cancellation of the dialog
    interface OnTimeSetListener {
        fun onSetSunrise(time: String)

        fun onSetSunset(time: String)

        fun onCancel()
    }

    companion object {
        /**
         * Creates the fragment and passes its arguments to onCreateDialog.
         */
        fun newInstance(key: String, isDark: Boolean): TimePickerFragment {
            val fragment = TimePickerFragment()
            val args = Bundle(1)
            args.putString("pref_night_mode", key)
            args.putBoolean("is_dark", isDark)
            fragment.arguments = args
            return fragment
        }
    }

}
