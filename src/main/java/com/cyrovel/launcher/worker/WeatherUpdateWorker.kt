/*
 * Runs as a WorkManager coroutine job on the main thread: it refreshes the app's feed, finds the
 * device location and asks the weather repository for current conditions there. doWork fails at
 * once without fine-location permission. Otherwise it uses the fused provider when Play services
 * is usable and the system LocationManager if not. Both lookups return a cached location when one
 * exists; otherwise they register for live updates and suspend until the first fix or a 30-second
 * timeout.
 */
package com.cyrovel.launcher.worker

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cyrovel.launcher.AccelApplication
import com.cyrovel.launcher.repository.WeatherRepository
import com.cyrovel.launcher.utils.Utils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.OnSuccessListener
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class WeatherUpdateWorker(val appContext: Context, workerParams: WorkerParameters)
    : CoroutineWorker(appContext, workerParams) {
    /**
     * Running on Main gives the LocationManager overload without a Looper argument a looper on the
     * calling thread, which it needs for delivering listener callbacks.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.Main) {
        Log.d("WeatherWidget", " ==== Downloadin Data ===== ")

        // The feed refresh runs before the permission check, so it happens even when the job then
        // fails.
        AccelApplication.bridge.refreshFeed()

        val location = if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            val locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val availability = GoogleApiAvailability.getInstance()
            // Any result other than SUCCESS, such as Play services missing or out of date, falls
            // back to the system provider.
            if (availability.isGooglePlayServicesAvailable(applicationContext) == ConnectionResult.SUCCESS) {
                getLocationFromFusedProvider()
            } else {
                getLocationFromSystemProvider(locationManager)
            }
        } else {
            // Returning from the withContext block ends doWork, so no location lookup or weather
            // request takes place.
            return@withContext Result.failure()
        }

        // Null when either lookup hits its 30-second timeout, or when no location is returned.
        if (location == null) {
            Log.d("WeatherWidget", "Location is null, sending enable broadcast")
            return@withContext Result.failure()
        }

        Log.d("WeatherWidget", "location no null${location.latitude}")
        val repository = WeatherRepository(appContext)
        // Longitude goes first, then latitude, both as decimal strings; for latitude 51.5 and
        // longitude -0.12 the call gets "-0.12" and "51.5". Its return value becomes the job's
        // Result.
        repository.getCurrentWeather(location.longitude.toString(), location.latitude.toString())
    }

    @SuppressLint("MissingPermission")
    private suspend fun getLocationFromFusedProvider(): Location? = withTimeoutOrNull(30 * 1000) { // timeout of 30 seconds
        // If the application context is not an AccelApplication, the client is null and every safe
        // call below is skipped. Nothing then resumes the coroutine, so the 30-second timeout
        // returns null.
        val fusedLocationClient = (applicationContext as? AccelApplication)?.fusedLocationClient
        suspendCancellableCoroutine { continuation ->
            val callback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult?) {
                    super.onLocationResult(locationResult)
                    // A result with no last location resumes with null, which doWork treats as
                    // failure.
                    continuation.resume(locationResult?.lastLocation)
                    fusedLocationClient?.removeLocationUpdates(this)
                }
            }
            // On the timeout the update request ends too.
            continuation.invokeOnCancellation { fusedLocationClient?.removeLocationUpdates(callback) }
            // A cached last location resumes the coroutine at once; only a null cache starts a
            // live update request.
            fusedLocationClient?.lastLocation?.addOnSuccessListener(object : OnSuccessListener<Location?> {
                override fun onSuccess(location: Location?) {
                    if (location != null) {
                        continuation.resume(location)
                    } else {
                        // Updates use the request settings from Utils and are delivered on the
                        // main looper.
                        fusedLocationClient?.requestLocationUpdates(Utils.getLocationRequest(), callback, Looper.getMainLooper())
                    }
                }

            })
        }
    }

    @SuppressLint("MissingPermission")
    private suspend fun getLocationFromSystemProvider(locationManager: LocationManager): Location? = withTimeoutOrNull(30 * 1000) { suspendCancellableCoroutine { continuation ->
        val lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        lastKnownLocation ?.let {
            continuation.resume(lastKnownLocation)
            return@suspendCancellableCoroutine
        }
        locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) ?.let {
            continuation.resume(it)
            return@suspendCancellableCoroutine
        }

        val locationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                Log.d("WeatherWidget", "location changed")
                // Both providers share this listener, so the first fix from either resumes, and
                // removeUpdates unregisters it from both.
                continuation.resume(location)
                locationManager.removeUpdates(this)
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String?) {}
            override fun onProviderDisabled(provider: String?) {}
        }

        // Listens on both providers every 1000 ms with no minimum distance; the listener removes
        // itself after its first fix, or on the 30-second timeout.
        continuation.invokeOnCancellation { locationManager.removeUpdates(locationListener) }
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0f, locationListener)
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0f, locationListener)
    } }

    companion object {
        const val TAG = "WeatherUpdateWorkerTag"
    }
}
