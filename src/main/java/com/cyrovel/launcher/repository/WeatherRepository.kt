/*
 * Fetches current weather for a longitude/latitude pair and turns the outcome into a WorkManager
 * result. getCurrentWeather builds the request URL through getValidUrlOrNull, enqueues it on the
 * shared OkHttp client and suspends until a callback resumes it. A successful response stores the
 * first weather icon and the formatted temperature in AccelPreference, then broadcasts an
 * app-widget update to DateWeatherWidgetProvider so it can redraw from those stored values.
 * Network errors, unsuccessful status codes and unparseable bodies all resume with retry, while an
 * unbuildable URL returns failure before any request is made.
 */
package com.cyrovel.launcher.repository

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.work.ListenableWorker
import com.cyrovel.launcher.AccelSingleton
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.utils.getTemperature
import com.cyrovel.launcher.widget.DateWeatherWidgetProvider
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class WeatherRepository(val context: Context) {

    private val URL_WEATHER = "http://api.weather-service.example"

    /**
     * Returns failure only when no URL can be built, and every other problem yields retry so
     * WorkManager reschedules the work. Success comes only after both preferences are written and
     * the broadcast is sent.
     */
    suspend fun getCurrentWeather(lon: String, lat: String): ListenableWorker.Result {
        val httpUrl = getValidUrlOrNull(lon, lat) ?: return ListenableWorker.Result.failure()
        val request = Request.Builder()
            .url(httpUrl)
            .build()
        return suspendCancellableCoroutine { cont ->
            try {
                AccelSingleton.client.value.newCall(request)
                    .enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            // Each resume is guarded by isActive so that a cancelled worker is not
                            // resumed.
                            if (cont.isActive) {
                                Log.d("WeatherWidget", "------ Failure -------")
                                cont.resume(ListenableWorker.Result.retry())
                            }
                            return
                        }

                        override fun onResponse(call: Call, response: Response) {
                            if (!response.isSuccessful) {
                                // Closes the unread body to release the connection before asking
                                // for a retry.
                                response.close()
                                if (cont.isActive) {
                                    cont.resume(ListenableWorker.Result.retry())
                                }
                                return
                            }
                            Log.d(
                                "WeatherWidget", "------ Received response ------- " +
                                        "$lat, $lon"
                            )
                            try {
                                // Calling string() reads the whole body. Malformed JSON or a
                                // missing weather or main field throws here or below and ends in
                                // the catch block as retry.
                                val responseData = JSONObject(response.body!!.string())
                                val weatherArr = responseData.getJSONArray("weather")
                                val accelPreference =
                                    AccelPreference.getInstance(context)
                                // Only the first entry's icon is kept. An empty weather array
                                // resumes with retry instead of storing an icon.
                                if (weatherArr.length() > 0) {
                                    val icon = weatherArr.getJSONObject(0).getString("icon")
                                    Log.d("WeatherWidget", "Updating new icon: $icon")
                                    accelPreference.weather = icon
                                } else {
                                    if (cont.isActive) {
                                        cont.resume(ListenableWorker.Result.retry())
                                        return
                                    }
                                }
                                val mainObj = responseData.getJSONObject("main")
                                // Appends the degrees-Celsius sign to the formatted value before
                                // it is stored.
                                var temp: String? = mainObj.getDouble("temp").getTemperature(true).toString()
                                temp += "\u2103"
                                accelPreference.temperature = temp
                                Log.d(
                                    "WeatherWidget", "Updating new temp: $temp"
                                )
                                // The explicit ACTION_APPWIDGET_UPDATE broadcast tells the widget
                                // provider to re-read the values just saved in preferences.
                                val intent = Intent(context, DateWeatherWidgetProvider::class.java)
                                intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                                Log.d("WeatherWidget", "------ Sending Update Broadcast ------- ")
                                context.sendBroadcast(intent)
                                if (cont.isActive) {
                                    cont.resume(ListenableWorker.Result.success())
                                }
                                return
                            } catch (e: Exception) {
                                Log.e(
                                    "WeatherWidget",
                                    e.message
                                )
                                if (cont.isActive) {
                                    cont.resume(ListenableWorker.Result.retry())
                                }
                            }
                        }
                    })
            } catch (e: IOException) {
                // Any IOException thrown while setting up the call is reported as retry, the same
                // as a failed request.
                Log.e("WeatherWidget", "Error Downloading data: " + e.message)
                if (cont.isActive) {
                    cont.resume(ListenableWorker.Result.retry())
                }
                return@suspendCancellableCoroutine
            }
        }
    }

    /**
     * Appends the weather path segment and then lat and lon as query parameters, which OkHttp
     * percent-encodes. For lon 13.4 and lat 52.5, the URL ends in /weather?lat=52.5&lon=13.4.
     * Returns null only when the base constant does not parse as an HTTP URL.
     */
    private fun getValidUrlOrNull(lon: String, lat: String): HttpUrl? {
        val httpUrl =
            URL_WEATHER.toHttpUrlOrNull() ?: return null
        return httpUrl.newBuilder()
            .addPathSegment("weather")
            .addQueryParameter("lat", lat)
            .addQueryParameter("lon", lon)
            .build()
    }
}
