package com.cyrovel.launcher.utils

import android.content.Context
import android.content.res.Resources
import com.cyrovel.launcher.AccelApplication
import com.cyrovel.launcher.preference.AccelPreference
import com.google.gson.Gson
import kotlin.math.roundToInt

// Its JVM getter is renamed: getAccelApp(Context) is the function below.
val Context.accelApp: AccelApplication
    @JvmName("accelApp") get() = applicationContext as AccelApplication

fun getAccelApp(context: Context): AccelApplication = context.accelApp

fun getAccelPref(context: Context): AccelPreference = AccelPreference.getInstance(context)

/**
 * dp to pixels of the device's display.
 */
fun getPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

/**
 * Kelvin to whole degrees: Celsius, or Fahrenheit when celsius is false. 293.15 gives 20 (or 68).
 */
fun Double.getTemperature(celsius: Boolean): Int {
    val degreesCelsius = this - 273.15
    return if (celsius) degreesCelsius.roundToInt() else (degreesCelsius * 9 / 5 + 32).roundToInt()
}

fun Any.toJsonString(): String = Gson().toJson(this)
