/*
 * Robolectric tests of the app locker. They cover the on/off switch in ApplockActivity, drawing
 * and confirming a pattern in CreateNewPatternActivity, AppLockService noticing a locked app in
 * front and opening OverlayValidationActivity, and the databases that hold the pattern and the
 * locked packages. Pattern input is simulated with touch events sent to PatternLockView. setUp
 * registers a launchable "Bank" app and a "Notes" entry with a styled label. It also grants usage
 * access and overlay permission, and tests revoke usage access where they need it off.
 */
package com.zennolix

import android.app.Activity
import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.text.SpannedString
import android.view.MotionEvent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.andrognito.patternlockview.PatternLockView
import com.cyrovel.launcher.FreshApp
import com.drupe.launcher.R
import com.zennolix.ui.ApplockActivity
import com.zennolix.ui.CreateNewPatternActivity
import com.zennolix.ui.OverlayValidationActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ApplockJobTest {

    /**
     * A getter, so each access returns the application Robolectric created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val bank = "com.example.bank"

    @Before
    fun setUp() {
        FreshApp.reset()
        val pm = shadowOf(app.packageManager)
        pm.addOrUpdateActivity(ActivityInfo().apply {
            packageName = bank
            name = "$bank.Main"
            nonLocalizedLabel = "Bank"
            applicationInfo = ApplicationInfo().apply { packageName = bank }
        })
        pm.addIntentFilterForActivity(ComponentName(bank, "$bank.Main"),
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // An app whose label is styled, as a label with markup in its resources loads.
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ResolveInfo().apply {
            // Notes exists only as a resolve result for launcher queries, without an installed
            // activity.
            nonLocalizedLabel = SpannedString("Notes")
            activityInfo = ActivityInfo().apply { packageName = "com.example.notes"; name = "com.example.notes.Main" }
        })
        grantPermissions(usageAccess = true)
    }

    private fun grantPermissions(usageAccess: Boolean) {
        // Sets the usage-stats app-op for this app's own uid and package: MODE_ALLOWED grants
        // access and MODE_IGNORED withholds it. Overlay permission is always granted.
        shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(), app.packageName, if (usageAccess) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED)
        ShadowSettings.setCanDrawOverlays(true)
    }

    /**
     * At most 500 rounds of 50 ms virtual looper time plus 10 ms of real sleep, then failure.
     */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    /**
     * Runs the query on Dispatchers.IO and blocks the test thread until it returns.
     */
    private fun <T> db(query: () -> T): T = runBlocking(Dispatchers.IO) { query() }
    private fun lockedApps() = db { AppDatabase.getInstance(app).lockedAppsDao().getLockedAppsSync().map { it.packageName } }
    /**
     * The stored pattern's metadata, or null when no pattern row exists.
     */
    private fun storedPattern() = db { AppDatabasePattern.getInstance(app).PatternDao().isPatternCreated().firstOrNull()?.patternMetadata }
    /**
     * Drains the queue of started services. A later call therefore sees only services started
     * after this one.
     */
    private fun startedServices() = generateSequence { shadowOf(app).nextStartedService?.component?.className }.toList()

    /** Draws through the dots (ids 0..8, row by row) with one finger. */
    private fun Activity.draw(vararg dots: Int) {
        // Dot id n maps to the centre of column n % 3 and row n / 3. For example, dot 7 is at (0.5
        // × width, 0.83 × height) when the view has no padding.
        val view = findViewById<PatternLockView>(R.id.patternLockView)
        fun touch(action: Int, dot: Int) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
            (dot % 3 + 0.5f) * view.width / 3, (dot / 3 + 0.5f) * view.height / 3, 0))
        // Press on the first dot, move through the rest, lift on the last, then idle so the
        // listeners' posted work runs.
        touch(MotionEvent.ACTION_DOWN, dots.first())
        dots.drop(1).forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, dots.last())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.prompt() = findViewById<TextView>(R.id.textViewPrompt).text.toString()

    private fun ApplockActivity.bankRow(): View {
        shadowOf(Looper.getMainLooper()).idle()
        val list = findViewById<RecyclerView>(R.id.recycle_item)
        // Only rows attached right now are searched, and single() fails unless exactly one of them
        // is labelled Bank.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.applist_name).text == "Bank" }
    }

    private fun ApplockActivity.bankLockShown() = bankRow().findViewById<Switch>(R.id.applist_lock).isChecked

    @Test
    fun switchingOnCreatesPatternAndLockingAnAppStoresIt() {
        val locker = Robolectric.buildActivity(ApplockActivity::class.java).setup().get()
        val switch = locker.findViewById<Switch>(R.id.switch1)
        // Turning the switch on, with no pattern stored, must open pattern creation for a result,
        // start the service and store the on flag.
        switch.performClick()
        idleUntil { shadowOf(locker).peekNextStartedActivityForResult() != null }
        val started = shadowOf(locker).nextStartedActivityForResult.intent
        assertEquals(CreateNewPatternActivity::class.java.name, started.component!!.className)
        assertTrue(AppLockService::class.java.name in startedServices())
        assertTrue(AppLockerPreferences(app).applockerTurn)

        val create = Robolectric.buildActivity(CreateNewPatternActivity::class.java, started).setup().get()
        // The first drawing asks for confirmation. The same drawing again finishes with RESULT_OK
        // and stores the dot ids joined, "0367".
        create.draw(0, 3, 6, 7)
        assertEquals(app.getString(R.string.pattern_prompt_confirm), create.prompt())
        create.draw(0, 3, 6, 7)
        idleUntil { create.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)
        assertEquals("0367", storedPattern())

        // Feeding the OK result back keeps the switch on and shows the app list. Tapping Bank then
        // stores it as locked.
        shadowOf(locker).receiveResult(started, Activity.RESULT_OK, null)
        assertTrue(switch.isChecked)
        assertEquals(View.VISIBLE, locker.findViewById<View>(R.id.recycle_item).visibility)
        locker.bankRow().performClick()
        idleUntil { lockedApps() == listOf(bank) }
        assertTrue(locker.bankLockShown())
    }

    @Test
    fun lockedAppComingToFrontOpensOverlayThatOnlyTheRightPatternCloses() {
        // The pattern and the lock are stored before the service starts.
        db {
            AppDatabasePattern.getInstance(app).PatternDao().createPattern(PatternEntity("0367"))
            AppDatabase.getInstance(app).lockedAppsDao().lockApp(LockedAppEntity(bank))
        }
        val service = Robolectric.buildService(AppLockService::class.java).create().startCommand(0, 1)
        // A foreground event for Bank, timestamped 100 ms after now.
        shadowOf(app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager).addEvent(EventBuilder.buildEvent()
            .setPackage(bank).setClass("$bank.Main").setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND)
            .setTimeStamp(System.currentTimeMillis() + 100).build())
        // The overlay is started from the application, not from an activity, so the application's
        // shadow records it.
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(OverlayValidationActivity::class.java.name, intent.component!!.className)

        val overlay = Robolectric.buildActivity(OverlayValidationActivity::class.java, intent).setup().get()
        assertEquals(app.getString(R.string.overlay_prompt_draw), overlay.prompt())
        // A wrong pattern (0, 1, 2) only changes the prompt, and the overlay closes once the
        // stored pattern is drawn.
        overlay.draw(0, 1, 2)
        idleUntil { overlay.prompt() == app.getString(R.string.overlay_prompt_wrong_pattern) }
        assertFalse(overlay.isFinishing)
        overlay.draw(0, 3, 6, 7)
        idleUntil { overlay.isFinishing }
        service.destroy()
    }

    @Test
    fun mismatchedConfirmationStartsOver() {
        val create = Robolectric.buildActivity(CreateNewPatternActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.pattern_prompt_draw), create.prompt())
        // Two different drawings give the mismatch prompt, keep the screen open and store nothing.
        create.draw(0, 1, 2)
        create.draw(2, 5, 8)
        assertEquals(app.getString(R.string.pattern_prompt_mismatch), create.prompt())
        assertFalse(create.isFinishing)
        assertNull(storedPattern())
        // The next drawing is a new first drawing.
        create.draw(2, 5, 8)
        assertEquals(app.getString(R.string.pattern_prompt_confirm), create.prompt())
        create.draw(2, 5, 8)
        idleUntil { create.isFinishing }
        assertEquals("258", storedPattern())
    }

    @Test
    fun lockerLeftOnShowsLockedAppsTapUnlocksAndSwitchingOffStopsTheServiceWithAccessGone() {
        // Bank is locked and the locker is already on before the screen is created, and creating
        // the screen starts the service.
        db { AppDatabase.getInstance(app).lockedAppsDao().lockApp(LockedAppEntity(bank)) }
        AppLockerPreferences(app).setApplocker(true)
        val screen = Robolectric.buildActivity(ApplockActivity::class.java).setup()
        val locker = screen.get()
        assertTrue(AppLockService::class.java.name in startedServices())
        idleUntil { locker.bankLockShown() }
        // Tapping a locked row unlocks it.
        locker.bankRow().performClick()
        idleUntil { lockedApps().isEmpty() }

        // Turning off with usage access revoked must only stop the service: no settings screen
        // opens, the flag clears and the list hides.
        grantPermissions(usageAccess = false)
        locker.findViewById<Switch>(R.id.switch1).performClick()
        assertEquals(AppLockService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertNull(shadowOf(locker).nextStartedActivity)
        assertFalse(AppLockerPreferences(app).applockerTurn)
        assertEquals(View.GONE, locker.findViewById<View>(R.id.recycle_item).visibility)
        // Leaving the screen ends what it runs, the pattern watch included.
        screen.destroy()
        idleUntil { locker.mainJob.children.none() }
    }

    @Test
    fun switchingOnWithoutUsageAccessOpensItsSettingsAndStaysOff() {
        // Without usage access, turning on opens the usage-access settings once and leaves both
        // the switch and the stored flag off.
        grantPermissions(usageAccess = false)
        val locker = Robolectric.buildActivity(ApplockActivity::class.java).setup().get()
        val switch = locker.findViewById<Switch>(R.id.switch1)
        switch.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(locker).nextStartedActivity.action)
        assertNull(shadowOf(locker).nextStartedActivity)
        assertFalse(switch.isChecked)
        assertFalse(AppLockerPreferences(app).applockerTurn)
    }
}
