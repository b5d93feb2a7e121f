/*
 * These tests walk OnboardingActivity as the launcher starts it on a first run. They page through
 * with next and skip, choose between the bundled and the current wallpaper with and without
 * storage permission, and answer the final permission request, which hands control back to the
 * launcher. The custom WallpaperManager shadow remembers the desired size the code suggests. click
 * taps a view on the shown page, then draws frames while advancing the looper clock so the pager's
 * scroll settles. answerPermissions returns a result for the activity's last permission request.
 */
package com.cyrovel.launcher.ui

import android.Manifest
import android.app.WallpaperManager
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.FreshApp
import com.cyrovel.launcher.fingerTap
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.ui.onboarding.OnboardingActivity
import com.cyrovel.launcher.ui.onboarding.OnboardingWallpaper
import com.drupe.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWallpaperManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OnboardingJobTest.SizedWallpaperManager::class])
class OnboardingJobTest {

    /** Robolectric's wallpaper service keeps no size hints; the system keeps the suggested size. */
    @Implements(WallpaperManager::class)
    class SizedWallpaperManager : ShadowWallpaperManager() {
        /**
         * Both sizes stay 0 until suggestDesiredDimensions is called, and the getters return the
         * last suggestion.
         */
        private var width = 0
        private var height = 0

        @Implementation
        fun suggestDesiredDimensions(width: Int, height: Int) {
            this.width = width
            this.height = height
        }

        @Implementation
        fun getDesiredMinimumWidth() = width

        @Implementation
        fun getDesiredMinimumHeight() = height
    }

    @Before
    fun setUp() = FreshApp.reset()

    /** The first run: the launcher opens onboarding. */
    private fun startOnboarding(): OnboardingActivity {
        val launcher = Robolectric.buildActivity(AccelLauncher::class.java).setup().get()
        // The launcher only records the onboarding intent. The test builds the activity from it.
        val intent = shadowOf(launcher).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get()
    }

    /** The view of the page the pager shows (the one it made menu-visible). */
    private fun OnboardingActivity.page(): View =
        supportFragmentManager.fragments.single { it.isMenuVisible }.requireView()

    private fun OnboardingActivity.click(id: Int) {
        fingerTap(page().findViewById<View>(id))
        // A finger taps again once the page has settled. Robolectric draws no frames, so the
        // window is drawn here while time passes, which moves the pager's scroll as a screen would.
        val frame = Canvas(Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888))
        // 60 frames of 16 ms advance about one second of looper time, which is enough for the page
        // change to finish.
        repeat(60) {
            window.decorView.draw(frame)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    private fun OnboardingActivity.answerPermissions(granted: Boolean) {
        val request = shadowOf(this).lastRequestedPermission
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Every requested permission gets the same answer under the original request code, and
        // idling lets the activity act on it.
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun nextThroughAllPagesThenPermissionAnswerOpensLauncher() {
        val onboarding = startOnboarding()
        onboarding.click(R.id.next_button)
        onboarding.click(R.id.next_button)
        // Pages are counted from zero, so two presses of next reach the third page.
        assertEquals(2, onboarding.viewPager.currentItem)
        onboarding.click(R.id.next_button)
        // The bundled wallpaper is chosen by default and applied on leaving the page.
        assertNotNull(shadowOf(WallpaperManager.getInstance(onboarding))
            .getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertEquals(3, onboarding.viewPager.currentItem)

        onboarding.click(R.id.next_button)
        // After next is tapped on the permission page, the button stays disabled until the request
        // is answered.
        assertFalse(onboarding.page().findViewById<View>(R.id.next_button).isEnabled)
        // A denial ends onboarding as well.
        onboarding.answerPermissions(granted = false)
        val next = shadowOf(onboarding).nextStartedActivity
        assertEquals(AccelLauncher::class.java.name, next.component!!.className)
        // The first run is marked done and onboarding finishes after starting the launcher.
        assertFalse(AccelPreference.getInstance(onboarding).firstRun)
        assertTrue(onboarding.isFinishing)
    }

    @Test
    fun skipGoesToPermissionPage() {
        val onboarding = startOnboarding()
        onboarding.click(R.id.next_button)
        // Skip from the second page jumps straight to the permission page. The first run stays
        // pending because nothing has been answered.
        onboarding.click(R.id.skip_button)
        assertEquals(3, onboarding.viewPager.currentItem)
        assertTrue(AccelPreference.getInstance(onboarding).firstRun)
    }

    @Test
    fun wallpaperPageWithoutStoragePermissionAsksAndShowsCurrentOnceGranted() {
        val onboarding = startOnboarding()
        onboarding.click(R.id.next_button)
        onboarding.click(R.id.next_button)
        val page = onboarding.page()
        // Without storage permission, the page shows the no-permission view, hides the
        // current-wallpaper card and asks for READ_EXTERNAL_STORAGE.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.nopermission).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.currentCard).visibility)
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            shadowOf(onboarding).lastRequestedPermission.requestedPermissions.toList())

        // Tapping the current wallpaper only asks again: the bundled one stays chosen.
        onboarding.click(R.id.layoutCurrent)
        val wallpaperPage = onboarding.supportFragmentManager.fragments.filterIsInstance<OnboardingWallpaper>().single()
        assertTrue(wallpaperPage.selected)

        // The shadow application grants the permission before the answer, so a later permission
        // check agrees with the granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        onboarding.answerPermissions(granted = true)
        assertEquals(View.GONE, page.findViewById<View>(R.id.nopermission).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.currentCard).visibility)

        // With the permission, choosing the current wallpaper keeps it: nothing is applied.
        onboarding.click(R.id.layoutCurrent)
        // selected false means the current wallpaper is chosen. Leaving the page then applies no
        // bitmap, but still moves on to page 3.
        assertFalse(wallpaperPage.selected)
        onboarding.click(R.id.next_button)
        assertNull(shadowOf(WallpaperManager.getInstance(onboarding)).getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertEquals(3, onboarding.viewPager.currentItem)
    }
}
