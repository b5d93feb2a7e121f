/*
 * These tests cover the broadcast receivers behind the notification's quick buttons, the stored
 * tool model and the app-list repository. Each test starts from FreshApp.reset() and the
 * Robolectric application. A button is pressed by sending its receiver an explicit broadcast and
 * then draining the main looper, so the receiver has run before the checks. The ringer tests then
 * read AudioManager's mode. The flash test changes the shadow package manager's flash feature and
 * the camera permission one at a time. The repository test seeds AccelSingleton's app list and
 * checks the sorted result.
 */
package com.cyrovel.launcher.notification

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.os.Looper
import android.os.Process
import android.provider.Settings
import com.android.launcher3.AppInfo
import com.android.launcher3.Utilities
import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.AccelSingleton
import com.cyrovel.launcher.FreshApp
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.broadcast.AppButtonListener
import com.cyrovel.launcher.broadcast.FlashLightButtonListener
import com.cyrovel.launcher.broadcast.SilentButtonListener
import com.cyrovel.launcher.broadcast.VibrateButtonListener
import com.cyrovel.launcher.model.NotificationModel
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.settings.NotificationRepository
import kotlinx.coroutines.Job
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
import org.robolectric.shadows.ShadowCameraCharacteristics

/** The receivers, model and repository the quick-toggle notification rests on. */
@RunWith(RobolectricTestRunner::class)
class ToolsRulesTest {
    private lateinit var app: Application
    private lateinit var audio: AudioManager

    @Before
    fun setUp() {
        FreshApp.reset()
        app = RuntimeEnvironment.getApplication()
        // The ringer tests set and read the mode on this same AudioManager instance.
        audio = app.getSystemService(AudioManager::class.java)
        // This empties the shadow's queue of started services, so the nextStartedService checks
        // see only services started by the test's own broadcasts.
        shadowOf(app).clearStartedServices()
    }

    /**
     * extras goes out as the "extras" string extra and is null unless given, as it is for every
     * button except the app button.
     */
    private fun send(receiver: Class<*>, extras: String? = null) {
        app.sendBroadcast(Intent(app, receiver).putExtra("extras", extras))
        // Robolectric delivers broadcasts through the main looper. Without this idle, the receiver
        // would not have run yet when send returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The ringer modes after two presses from the start mode. */
    private fun cycle(receiver: Class<*>, start: Int): List<Int> {
        audio.ringerMode = start
        // Each element is the mode read right after one press. For example, with policy access,
        // the silent button started from normal gives [silent, normal].
        return (1..2).map { send(receiver); audio.ringerMode }
    }

    @Test
    fun ringerButtonsCycleOnlyWithPolicyAccess() {
        // The three ringer constants are named here only so the expected lists read clearly.
        val (silent, vibrate, normal) = listOf(AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL)
        val policy = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Without notification-policy access, both buttons leave the mode at normal, and the
        // silent button opens the policy-access settings screen instead.
        policy.setNotificationPolicyAccessGranted(false)
        assertEquals(listOf(normal, normal), cycle(SilentButtonListener::class.java, normal))
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertEquals(listOf(normal, normal), cycle(VibrateButtonListener::class.java, normal))
        // Without access, the vibrate button starts no service. The service check at the end of
        // the test therefore comes only from the granted presses.
        assertNull(shadowOf(app).nextStartedService)

        policy.setNotificationPolicyAccessGranted(true)
        // With access, each button toggles between its own mode and normal. Started from the other
        // quiet mode, the first press goes to normal. For example, silent from vibrate gives
        // [normal, silent].
        assertEquals(listOf(silent, normal), cycle(SilentButtonListener::class.java, normal))
        assertEquals(listOf(normal, silent), cycle(SilentButtonListener::class.java, vibrate))
        assertEquals(listOf(vibrate, normal), cycle(VibrateButtonListener::class.java, normal))
        assertEquals(listOf(normal, vibrate), cycle(VibrateButtonListener::class.java, silent))
        // Vibrate re-posts the notification after a change.
        assertEquals(NotificationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun flashButtonNeedsFlashThenAsksTheLauncherForTheCamera() {
        val cameras = app.getSystemService(CameraManager::class.java)
        // A single camera "0" reports a flash unit, so only the system feature flag decides the
        // first case.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics().also {
            shadowOf(it).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        })
        // The launcher activity must be running, because the camera permission is expected to be
        // requested on it.
        val launcher = Robolectric.buildActivity(AccelLauncher::class.java).setup().get()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false)
        send(FlashLightButtonListener::class.java)
        // With no flash feature, nothing is asked for.
        assertNull(shadowOf(launcher).lastRequestedPermission)

        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        // With the flash feature present but CAMERA denied, the press asks the launcher for CAMERA
        // and leaves the stored flashOn flag false.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        send(FlashLightButtonListener::class.java)
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(launcher).lastRequestedPermission.requestedPermissions.toList())
        assertFalse(AccelPreference.getInstance(app).flashOn)

        // Once CAMERA is granted, the press turns on the torch of camera "0" and records flashOn
        // as true.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        send(FlashLightButtonListener::class.java)
        assertTrue(shadowOf(cameras).getTorchMode("0"))
        assertTrue(AccelPreference.getInstance(app).flashOn)
    }

    @Test
    fun appButtonForAMissingPackageLaunchesAndRecordsNothing() {
        // The package is not installed. The press starts no activity and writes nothing to the
        // device preferences.
        send(AppButtonListener::class.java, "com.example.gone")
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(Utilities.getDevicePrefs(app).all.isEmpty())
    }

    @Test
    fun appToolRoundTripsThroughGsonWithoutItsDrawable() {
        val pref = AccelPreference.getInstance(app)
        // The tool is given a drawable, so the read-back can show that the drawable is not stored.
        val tool = NotificationModel("Notes", "application", null, ColorDrawable(), "com.example.notes")
        pref.notifyTools1 = tool
        // The model read back equals the written one, yet its iconDrawable is null. The stored
        // form keeps the other fields and drops the drawable.
        assertEquals(tool, pref.notifyTools1)
        assertNull(pref.notifyTools1.iconDrawable)
    }

    @Test
    fun repositoryListsEveryAppByTitleUppercaseFirst() {
        // Three apps are given icons in the shadow package manager and added to AccelSingleton's
        // list, which getApps reads. The titles mix upper and lower case first letters.
        for ((pkg, title) in listOf("a.zed" to "Zed", "a.bee" to "bee", "a.ant" to "Ant")) {
            shadowOf(app.packageManager).setApplicationIcon(pkg, ColorDrawable())
            AccelSingleton.listOfAppsIncludingHiddenApps.add(AppInfo(ComponentName(pkg, "$pkg.Main"), title, Process.myUserHandle()))
        }
        // getApps takes a parent Job. The result is cast to Success, so the test fails if it
        // returns an error.
        val apps = NotificationRepository(app).getApps(Job()) as Resource.Success
        // Titles sort with uppercase first letters ahead of lowercase ones: "Ant" < "Zed" < "bee".
        // The lowercase "bee" therefore comes last.
        assertEquals(listOf("a.ant", "a.zed", "a.bee"), apps.data!!.map { it.packageName })
    }
}
