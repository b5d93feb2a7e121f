package com.cyrovel.launcher.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.format.DateFormat
import android.widget.RemoteViews
import com.cyrovel.launcher.WeatherService
import com.cyrovel.launcher.preference.AccelPreference
import com.drupe.launcher.R

/**
 * Home-screen widget with today's date and the stored weather (AccelPreference.weather's icon code
 * picks the icon, AccelPreference.temperature is the text). A widget update also asks
 * WeatherService for fresh weather.
 */
class DateWeatherWidgetProvider : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        // WeatherRepository's update after new weather names no widgets: redraw them all, without
        // asking for weather again.
        if (intent.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE &&
            intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS) == null
        ) {
            val manager = AppWidgetManager.getInstance(context)
            updateWidgets(context, manager, manager.getAppWidgetIds(ComponentName(context, DateWeatherWidgetProvider::class.java)))
        } else {
            super.onReceive(context, intent)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        updateWidgets(context, appWidgetManager, appWidgetIds)
        context.startService(Intent(context, WeatherService::class.java))
    }

    private fun updateWidgets(context: Context, manager: AppWidgetManager, appWidgetIds: IntArray) {
        val pref = AccelPreference.getInstance(context)
        val views = RemoteViews(context.packageName, R.layout.widget_date_weather)
        views.setTextViewText(R.id.widget_date, DateFormat.format("EEEE, d MMMM", System.currentTimeMillis()))
        views.setTextViewText(R.id.widget_temperature, pref.temperature)
        // AccelPreference.weather holds the API's icon code ("01d"), which is no resource name: the
        // icon is the drawable "ic_weather_<code>", else the plain ic_weather; none before any
        // weather was stored.
        val code = pref.weather
        views.setImageViewResource(
            R.id.widget_weather_icon,
            if (code.isNullOrEmpty()) 0
            else context.resources.getIdentifier("ic_weather_$code", "drawable", context.packageName)
                .takeIf { it != 0 } ?: R.drawable.ic_weather
        )
        manager.updateAppWidget(appWidgetIds, views)
    }
}
