/*
 * Keeps the launcher's night mode in step with the clock. It reads the chosen mode and the sunrise
 * and sunset times from the launcher preferences, then schedules one exact wake-up broadcast to
 * NightModeAlarmReceiver at the next switch point. scheduleNextNightMode also stores the theme
 * that fits the current time under "pref_device_theme"; scheduleNightMode only arms the alarm.
 * Both use one PendingIntent identity (request code RC_AUTO_NIGHT_ALARM with the receiver's
 * intent), so each new alarm replaces the last and deleteAlarm can cancel it.
 */
package com.cyrovel.launcher.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.cyrovel.launcher.broadcast.NightModeAlarmReceiver
import com.cyrovel.launcher.kt.isAfter
import com.cyrovel.launcher.kt.isBefore
import com.cyrovel.launcher.preference.TimeHelper
import com.android.launcher3.Utilities

object NightMode {
    const val KEY_SUNRISE_TIME = "pref_sunrise_time"
    const val KEY_SUNSET_TIME = "pref_sunset_time"
    const val KEY_NIGHT_MODE = "pref_night_mode"
    const val KEY_IS_SET_TIME = "pref_is_time_set"
    const val KEY_AUTO_SUNRISE_TIME = "pref_auto_sunrise_time"
    const val KEY_AUTO_SUNSET_TIME = "pref_auto_sunset_time"
    /**
     * Values stored under KEY_NIGHT_MODE; both scheduling methods read that key with OFF as the
     * default.
     */
    const val CUSTOM = "custom"
    const val AUTO = "auto"
    const val OFF = "off"
    const val IS_DARK_THEME = "is_dark"
    const val ON = "on"
    const val RC_AUTO_NIGHT_ALARM = 0
    const val DEFAULT_SUNRISE_TIME = "6:00"
    const val DEFAULT_SUNSET_TIME = "18:00"
    const val DEFAULT_AUTO_SUNRISE_TIME = "6:00"
    const val DEFAULT_AUTO_SUNSET_TIME = "18:00"

    /**
     * Arms the single night-mode alarm for timeOfAlarm in wall-clock milliseconds. RTC_WAKEUP with
     * setExact fires at that time even while the device sleeps. The PendingIntent equals any
     * earlier one, so this replaces the previous alarm instead of adding a second.
     */
    private fun setAlarm(context: Context, timeOfAlarm : Long) {
        val receiverIntent = Intent(context, NightModeAlarmReceiver::class.java);
        val pendingIntent = PendingIntent.getBroadcast(context, RC_AUTO_NIGHT_ALARM, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Schedule the alarm!
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager;
        val currentTime = System.currentTimeMillis()

        // A time at or before now is dropped silently, leaving no alarm pending and raising no
        // error.
        if(currentTime < timeOfAlarm) {
            am.setExact(AlarmManager.RTC_WAKEUP, timeOfAlarm, pendingIntent);
            println("alarm: $timeOfAlarm")
        }
    }

    /**
     * Rebuilds a PendingIntent equal to the one setAlarm uses, with the same request code and
     * receiver intent, because AlarmManager.cancel matches by that equality; a different code or
     * intent would leave the alarm in place.
     */
    private fun deleteAlarm(context: Context) {
        val receiverIntent = Intent(context, NightModeAlarmReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(
            context, RC_AUTO_NIGHT_ALARM, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        am.cancel(pendingIntent)
    }

    /**
     * Stores the theme that fits the current time and arms the alarm for the next change. AUTO
     * reads the auto sunrise and sunset keys and CUSTOM reads the user ones, each falling back to
     * 6:00 and 18:00. With those defaults, 14:00 stores light and aims at 18:00, 03:00 stores dark
     * and aims at 6:00, and 20:00 stores dark and aims at 6:00 with add24hour = true. A mode value
     * outside the four constants matches no branch, so nothing is written or scheduled.
     */
    fun scheduleNextNightMode(context: Context) {
        when (Utilities.getPrefs(context).getString(KEY_NIGHT_MODE, OFF)) {
            // Between sunrise and sunset the theme is light and the next switch is sunset.
            AUTO -> when {
                TimeHelper.getCurrentTime()
                    .isAfter(
                        Utilities.getPrefs(context).getString(KEY_AUTO_SUNRISE_TIME, DEFAULT_AUTO_SUNRISE_TIME)
                    )
                        && TimeHelper.getCurrentTime()
                    .isBefore(
                        Utilities.getPrefs(context).getString(KEY_AUTO_SUNSET_TIME, DEFAULT_AUTO_SUNSET_TIME)
                    ) -> {
                    Utilities.getPrefs(context).edit().putString("pref_device_theme", "light").apply()
                    setAlarm(context,
                        TimeHelper.getTimeInMillis(
                            Utilities.getPrefs(context).getString(KEY_AUTO_SUNSET_TIME, DEFAULT_AUTO_SUNSET_TIME),
                            add24hour = false
                        ))
                }
                // Before sunrise the theme stays dark and the target is today's sunrise, so
                // add24hour stays false.
                TimeHelper.getCurrentTime()
                    .isBefore(
                        Utilities.getPrefs(context).getString(KEY_AUTO_SUNRISE_TIME, DEFAULT_AUTO_SUNRISE_TIME)
                    ) -> {
                    Utilities.getPrefs(context).edit().putString("pref_device_theme", "dark").apply()
                    setAlarm(context,
                        TimeHelper.getTimeInMillis(
                            Utilities.getPrefs(context).getString(KEY_AUTO_SUNRISE_TIME, DEFAULT_AUTO_SUNRISE_TIME),
                            add24hour = false
                        ))
                }
                // After sunset, today's sunrise has already passed, and this is the one AUTO case
                // that passes add24hour = true.
                TimeHelper.getCurrentTime()
                    .isAfter(
                        Utilities.getPrefs(context).getString(KEY_AUTO_SUNSET_TIME, DEFAULT_AUTO_SUNSET_TIME)
                    ) -> {
                    Utilities.getPrefs(context).edit().putString("pref_device_theme", "dark").apply()
                    setAlarm(context,
                        TimeHelper.getTimeInMillis(
                            Utilities.getPrefs(context).getString(KEY_AUTO_SUNRISE_TIME, DEFAULT_AUTO_SUNRISE_TIME),
                            add24hour = true
                        )
                    )
                }
            }
            // Same three cases as AUTO over the user-set keys, checked in the order day, after
            // sunset, before sunrise; the first branch that matches wins.
            CUSTOM -> when {
                TimeHelper.getCurrentTime()
                    .isAfter(Utilities.getPrefs(context).getString(KEY_SUNRISE_TIME, DEFAULT_SUNRISE_TIME))
                        && TimeHelper.getCurrentTime().isBefore(
                    Utilities.getPrefs(context).getString(KEY_SUNSET_TIME, DEFAULT_SUNSET_TIME)
                ) -> {
                    Utilities.getPrefs(context).edit().putString("pref_device_theme", "light").apply()
                    setAlarm(context,
                        TimeHelper.getTimeInMillis(
                            Utilities.getPrefs(context).getString(KEY_SUNSET_TIME, DEFAULT_SUNSET_TIME), add24hour = false
                        ))
                }
                TimeHelper.getCurrentTime()
                    .isAfter(
                        Utilities.getPrefs(context).getString(KEY_SUNSET_TIME, DEFAULT_SUNSET_TIME)
                    ) -> {
                    Utilities.getPrefs(context).edit().putString("pref_device_theme", "dark").apply()
                    setAlarm(context,
                        TimeHelper.getTimeInMillis(
                            Utilities.getPrefs(context).getString(KEY_SUNRISE_TIME, DEFAULT_SUNRISE_TIME), add24hour = true
                        ))
                }
                TimeHelper.getCurrentTime()
                    .isBefore(Utilities.getPrefs(context).getString(KEY_SUNRISE_TIME, DEFAULT_SUNRISE_TIME)) -> {
                    Utilities.getPrefs(context).edit().putString("pref_device_theme", "dark").apply()
                    setAlarm(context,
                        TimeHelper.getTimeInMillis(
                            Utilities.getPrefs(context).getString(KEY_SUNRISE_TIME, DEFAULT_SUNRISE_TIME), add24hour = false
                        ))
                }
            }
            // ON and OFF have no scheduled switch, so any pending alarm is cancelled.
            ON -> deleteAlarm(context)
            OFF -> deleteAlarm(context)
        }
    }

    /**
     * Chooses the same branches and alarm times as scheduleNextNightMode but never writes
     * "pref_device_theme", so the stored theme stays as it was.
     */
    fun scheduleNightMode(context: Context) {
        when (Utilities.getPrefs(context).getString(KEY_NIGHT_MODE, OFF)) {
            AUTO -> when {
                TimeHelper.getCurrentTime()
                    .isAfter(
                        Utilities.getPrefs(context).getString(KEY_AUTO_SUNRISE_TIME, DEFAULT_AUTO_SUNRISE_TIME)
                    )
                        && TimeHelper.getCurrentTime()
                    .isBefore(
                        Utilities.getPrefs(context).getString(KEY_AUTO_SUNSET_TIME, DEFAULT_AUTO_SUNSET_TIME)
                    ) -> {
                    setAlarm(context,
                        TimeHelper.getTimeInMillis(
                            Utilities.getPrefs(context).getString(KEY_AUTO_SUNSET_TIME, DEFAULT_AUTO_SUNSET_TIME),
                            add24hour = false
                        ))
                }
                TimeHelper.getCurrentTime()
                    .isBefore(
                        Utilities.getPrefs(context).getString(KEY_AUTO_SUNRISE_TIME, DEFAULT_AUTO_SUNRISE_TIME)
                    ) -> setAlarm(context,
                    TimeHelper.getTimeInMillis(
                        Utilities.getPrefs(context).getString(KEY_AUTO_SUNRISE_TIME, DEFAULT_AUTO_SUNRISE_TIME),
                        add24hour = false
                    ))
                TimeHelper.getCurrentTime()
                    .isAfter(
                        Utilities.getPrefs(context).getString(KEY_AUTO_SUNSET_TIME, DEFAULT_AUTO_SUNSET_TIME)
                    ) -> setAlarm(context,
                    TimeHelper.getTimeInMillis(
                        Utilities.getPrefs(context).getString(KEY_AUTO_SUNRISE_TIME, DEFAULT_AUTO_SUNRISE_TIME), add24hour = true
                    ))
            }
            CUSTOM -> when {
                TimeHelper.getCurrentTime()
                    .isAfter(Utilities.getPrefs(context).getString(KEY_SUNRISE_TIME, DEFAULT_SUNRISE_TIME))
                        && TimeHelper.getCurrentTime().isBefore(
                    Utilities.getPrefs(context).getString(KEY_SUNSET_TIME, DEFAULT_SUNSET_TIME)
                ) -> setAlarm(context,
                    TimeHelper.getTimeInMillis(
                        Utilities.getPrefs(context).getString(KEY_SUNSET_TIME, DEFAULT_SUNSET_TIME), add24hour = false
                    ))
                TimeHelper.getCurrentTime()
                    .isAfter(
                        Utilities.getPrefs(context).getString(KEY_SUNSET_TIME, DEFAULT_SUNSET_TIME)
                    ) -> setAlarm(context,
                    TimeHelper.getTimeInMillis(
                        Utilities.getPrefs(context).getString(KEY_SUNRISE_TIME, DEFAULT_SUNRISE_TIME), add24hour = true
                    ))
                TimeHelper.getCurrentTime()
                    .isBefore(Utilities.getPrefs(context).getString(KEY_SUNRISE_TIME, DEFAULT_SUNRISE_TIME)) -> setAlarm(context,
                    TimeHelper.getTimeInMillis(
                        Utilities.getPrefs(context).getString(KEY_SUNRISE_TIME, DEFAULT_SUNRISE_TIME), add24hour = false
                    ))
            }
            ON -> deleteAlarm(context)
            OFF -> deleteAlarm(context)
        }
    }
}
