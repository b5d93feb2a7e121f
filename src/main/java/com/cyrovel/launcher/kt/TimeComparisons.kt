package com.cyrovel.launcher.kt

import com.cyrovel.launcher.preference.TimeHelper
import java.util.Calendar

// Compare a moment with an "H:mm" time of the same day.

fun Calendar.isAfter(time: String?): Boolean = after(TimeHelper.atTime(this, time))

fun Calendar.isBefore(time: String?): Boolean = before(TimeHelper.atTime(this, time))
