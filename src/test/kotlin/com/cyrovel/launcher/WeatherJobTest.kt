/*
 * Runs the weather path against a local MockWebServer. setUp routes every request of the shared
 * OkHttp client to that server, whose dispatcher answers /weather paths with the current weather
 * response and records each path in asked. Each widget test starts the launcher and creates a date
 * and weather widget. runWeatherService then finds the WeatherService the widget started, runs it,
 * and pumps the main looper until the worker it enqueued finishes. The last test calls
 * WeatherRepository directly with answers that must each end in a retry.
 */
package com.cyrovel.launcher

import android.Manifest
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.repository.WeatherRepository
import com.cyrovel.launcher.widget.DateWeatherWidgetProvider
import com.cyrovel.launcher.worker.WeatherUpdateWorker
import com.drupe.launcher.R
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The date and weather widget, WeatherService, the launcher's answers and WeatherUpdateWorker. */
@RunWith(RobolectricTestRunner::class)
class WeatherJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * Reassigned by tests that want an answer; until then any /weather request gets a 404.
     */
    private var weather = MockResponse().setResponseCode(404)
    private val asked = mutableListOf<String>()

    @Before
    fun setUp() {
        FreshApp.reset()
        // Android names the app's process after its package; WorkManager runs work only there.
        app.applicationInfo.processName = app.packageName
        AccelPreference.getInstance(app).firstRun = false
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path!!.startsWith("/weather")) weather.also { asked.add(request.path!!) }
                else MockResponse().setResponseCode(404)
        }
        // The interceptor keeps the path and query but swaps the scheme, host and port, so
        // requests built for any host reach the mock server over plain http.
        AccelSingleton.client = lazyOf(OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build())
    }

    @After
    fun tearDown() = server.shutdown()

    private fun startLauncher() = Robolectric.buildActivity(AccelLauncher::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()

    /** Runs the WeatherService the widget started, then waits for the work it enqueued, a second a turn. */
    private fun runWeatherService(): WorkInfo.State {
        var started = shadowOf(app).nextStartedService
        // Service starts from other sources, such as the application's start, are skipped until
        // WeatherService's own.
        while (started.component!!.className != WeatherService::class.java.name) started = shadowOf(app).nextStartedService
        Robolectric.buildService(WeatherService::class.java, started).create().startCommand(0, 1)
        // The work runs on WorkManager's own threads. Each turn advances the looper clock by one
        // second for any delays and sleeps 20 ms of real time so those threads can progress. The
        // 250 turns cover more than four minutes of looper time.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            WorkManager.getInstance(app).getWorkInfosByTag(WeatherUpdateWorker::class.java.name).get()
                .singleOrNull()?.state?.takeIf { it.isFinished }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("the weather work did not finish")
    }

    @Test
    fun widgetFetchesTheWeatherOfTheLocationStoresItAndRedraws() {
        weather = MockResponse().setBody("""{"weather":[{"main":"Clear","icon":"01d"}],"main":{"temp":293.9}}""")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(LocationManager::class.java)
        // With GPS off, the location has to come from the network provider's last known fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
            Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 52.5; longitude = 13.4 })
        val launcher = startLauncher()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val widget = widgets.createWidget(DateWeatherWidgetProvider::class.java, R.layout.widget_date_weather)
        assertNull(widgets.getViewFor(widget).findViewById<ImageView>(R.id.widget_weather_icon).drawable)

        assertEquals(WorkInfo.State.SUCCEEDED, runWeatherService())
        // The fix's latitude and longitude go into the query as lat, then lon.
        assertEquals(listOf("/weather?lat=52.5&lon=13.4"), asked)
        val prefs = AccelPreference.getInstance(app)
        assertEquals("01d", prefs.weather)
        // 293.9 less 273.15 is 20.75, so the expected 21 fits the value read as kelvin and rounded
        // to a whole degree.
        assertEquals("21\u2103", prefs.temperature)
        val view = widgets.getViewFor(widget)
        assertEquals("21\u2103", view.findViewById<TextView>(R.id.widget_temperature).text.toString())
        assertEquals(R.drawable.ic_weather,
            shadowOf(view.findViewById<ImageView>(R.id.widget_weather_icon).drawable).createdFromResId)
        // GPS is off: the launcher answered the service by opening the location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(launcher).nextStartedActivity.action)
    }

    @Test
    fun withoutLocationPermissionTheLauncherAsksForItAndTheWorkFails() {
        val launcher = startLauncher()
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(DateWeatherWidgetProvider::class.java, R.layout.widget_date_weather)
        assertEquals(WorkInfo.State.FAILED, runWeatherService())
        // Without the permission no request is made, and the launcher asks for fine location
        // instead.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION),
            shadowOf(launcher).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(emptyList<String>(), asked)
    }

    @Test
    fun withoutAnyFixTheWorkFailsAfterHalfAMinuteAndStopsListening() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        startLauncher()
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(DateWeatherWidgetProvider::class.java, R.layout.widget_date_weather)
        assertEquals(WorkInfo.State.FAILED, runWeatherService())
        // After the failure no location listener may still be registered.
        assertEquals(emptyList<Any>(), shadowOf(app.getSystemService(LocationManager::class.java)).locationUpdateListeners)
        assertEquals(emptyList<String>(), asked)
    }

    @Test
    fun failedStatusEmptyWeatherBadJsonAndACutBodyAreRetriedWithoutStoringATemperature() {
        // Four bad answers in turn: a 503, an empty weather array, JSON cut off after its first
        // key, and a body the server drops partway through.
        for (answer in listOf(MockResponse().setResponseCode(503),
                MockResponse().setBody("""{"weather":[],"main":{"temp":280.0}}"""),
                MockResponse().setBody("""{"weather":"""),
                MockResponse().setBody("""{"weather":[{"icon":"01d"}],"main":{"temp":280.0}}""")
                    .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY))) {
            weather = answer
            assertEquals(ListenableWorker.Result.retry(), runBlocking {
                // runBlocking calls the repository on this thread, and the ten-second timeout
                // keeps a hung read from stalling the test.
                withTimeout(10_000) { WeatherRepository(app).getCurrentWeather("13.4", "52.5") } })
        }
        // None of the four answers stored a temperature.
        assertEquals("", AccelPreference.getInstance(app).temperature)
    }
}
