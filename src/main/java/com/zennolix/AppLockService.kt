package com.zennolix

import android.app.Service
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.cyrovel.launcher.utils.NotificationUtils
import com.drupe.launcher.R
import com.zennolix.ui.OverlayValidationActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Foreground service that watches which app comes to the front (UsageStatsManager) and opens
 * OverlayValidationActivity when it is a locked app. The overlay opens once per visit: only when
 * the front app changes to a locked one. The overlay's own events are ignored, so the locked app
 * coming back after the right pattern is still the same visit.
 */
class AppLockService : Service(), CoroutineScope {

    companion object {
        private const val NOTIFICATION_ID = 1453
        private const val CHECK_INTERVAL_MS = 500L
    }

    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /** The package in front, as last seen; null until the first foreground event. */
    private var foregroundPackage: String? = null
    /** Events are read from here on; each check moves it to the time it ran. */
    private var lastCheckTime = System.currentTimeMillis()

    override fun onCreate() {
        super.onCreate()
        launch {
            while (isActive) {
                checkForegroundApp()
                delay(CHECK_INTERVAL_MS)
            }
        }
    }

    /**
     * Every start asks for startForeground again (startForegroundService requires it each time).
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = NotificationCompat.Builder(this, NotificationUtils.CHANNEL_ID)
            .setContentTitle(getString(R.string.application_name))
            .setContentText(getString(R.string.applock_notification_text))
            .setSmallIcon(R.drawable.ic_launcher_white)
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        return START_STICKY
    }

    private suspend fun checkForegroundApp() {
        val now = System.currentTimeMillis()
        val newForeground = latestForegroundPackage(lastCheckTime, now)
        lastCheckTime = now
        if (newForeground == null || newForeground == foregroundPackage) return
        foregroundPackage = newForeground

        val locked = AppDatabase.getInstance(this).lockedAppsDao().getLockedAppsSync()
        if (locked.any { it.packageName == newForeground }) {
            withContext(Dispatchers.Main) {
                startActivity(OverlayValidationActivity.newIntent(this@AppLockService, newForeground))
            }
        }
    }

    /** The package of the last activity resumed in [begin, end), leaving out the overlay. */
    private fun latestForegroundPackage(begin: Long, end: Long): String? {
        val usageStatsManager = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val events = usageStatsManager.queryEvents(begin, end)
        val event = UsageEvents.Event()
        var latest: String? = null
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND &&
                event.className != OverlayValidationActivity::class.java.name
            ) {
                latest = event.packageName
            }
        }
        return latest
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
