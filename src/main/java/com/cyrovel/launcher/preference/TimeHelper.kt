package com.cyrovel.launcher.preference

import com.cyrovel.launcher.kt.isAfter
import com.cyrovel.launcher.kt.isBefore
import java.util.Calendar
import java.util.Locale

/**
 * Times of day are stored as "H:mm" strings, e.g. "6:00" or "18:30".
 */
object TimeHelper {

    fun parseHour(time: String): Int = time.split(":")[0].toInt()

    fun parseMinute(time: String): Int = time.split(":")[1].toInt()

    fun timeToString(hour: Int, minute: Int): String = String.format(Locale.US, "%d:%02d", hour, minute)

    /**
     * "18:05" gives "6:05 PM", "0:30" gives "12:30 AM".
     */
    @JvmStatic
    fun getTime_AMPM(time: String): String {
        val hour = parseHour(time)
        val hour12 = if (hour % 12 == 0) 12 else hour % 12
        return String.format(Locale.US, "%d:%02d %s", hour12, parseMinute(time), if (hour < 12) "AM" else "PM")
    }

    /**
     * True when the current time lies between sunrise and sunset.
     */
    @JvmStatic
    fun isDay(sunrise: String, sunset: String): Boolean =
        getCurrentTime().isAfter(sunrise) && getCurrentTime().isBefore(sunset)

    fun getCurrentTime(): Calendar = Calendar.getInstance()

    /**
     * Today's moment of the "H:mm" time, or tomorrow's with add24hour.
     */
    fun getTimeInMillis(time: String?, add24hour: Boolean): Long {
        val calendar = atTime(getCurrentTime(), time)
        if (add24hour) calendar.add(Calendar.DAY_OF_YEAR, 1)
        return calendar.timeInMillis
    }

    /**
     * A copy of the calendar's day at the "H:mm" time, on the full minute.
     */
    fun atTime(day: Calendar, time: String?): Calendar = (day.clone() as Calendar).apply {
        set(Calendar.HOUR_OF_DAY, parseHour(time!!))
        set(Calendar.MINUTE, parseMinute(time))
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
