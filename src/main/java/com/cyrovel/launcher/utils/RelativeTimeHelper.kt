/*
 * Turns a past timestamp into a short relative label from string resources: an hours-ago entry, or
 * a pluralised count of minutes or seconds.
 */
package com.cyrovel.launcher.utils

import android.content.Context

import com.drupe.launcher.R

import java.util.Calendar

object RelativeTimeHelper {
    /**
     * calendar instance for the current time
     */
    private val calendar: Calendar
        get() = Calendar.getInstance()

    /**
     * gets the current time in seconds from Unix Epoch
     */
    private val currentTime: Long
        get() = System.currentTimeMillis() /1000

    /**
     * datetime must be in seconds since the epoch; milliseconds would give a large negative gap
     * and so "now".
     */
    fun getDateFormattedRelative(context: Context, datetime: Long): String {

        val resources = context.resources

        val hrs3 = 3 * 3600
        val hrs2 = 2 * 3600
        val hrs1 = 1 * 3600
        val mins1 = 60

        val diffSec = currentTime - datetime

        var result = "";
        when {
            // Cases run from the largest gap down: 3 hours or more picks entry 2, 2 to 3 hours
            // entry 1, 1 to 2 hours entry 0.
            diffSec >= hrs3 -> result =
                resources.getStringArray(R.array.date_ago_hrs)[2]
            diffSec >= hrs2 -> result =
                resources.getStringArray(R.array.date_ago_hrs)[1]
            diffSec >= hrs1 -> result =
                resources.getStringArray(R.array.date_ago_hrs)[0]
            diffSec >= mins1 -> {
                // Minutes round down, so a 150 s gap gives 2 for both the plural form and the
                // placeholder.
                val mins = (diffSec / 60).toInt()
                result = resources.getQuantityString(R.plurals.date_ago_mins, mins, mins)
            }
            diffSec > 10 -> {
                val secs = diffSec.toInt()
                result = resources.getQuantityString(R.plurals.date_ago_secs, secs, secs)
            }
            else -> result = "now"
        }
        return result;
    }
}
