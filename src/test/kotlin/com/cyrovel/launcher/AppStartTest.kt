/*
 * Checks the two paths the HOME activity takes once the application is up. On a first run it hands
 * over to onboarding; once firstRun is cleared it stays resumed and registers with the
 * application's activity handler. Each test starts from FreshApp.reset, so singletons from an
 * earlier test do not carry over.
 */
package com.cyrovel.launcher

import android.app.NotificationManager
import android.content.Intent
import androidx.lifecycle.Lifecycle
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.ui.onboarding.OnboardingActivity
import com.cyrovel.launcher.utils.NotificationUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app as Android starts it: the manifest's application, then the HOME activity. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)

    @Before
    fun setUp() = FreshApp.reset()

    @Test
    fun firstRunOpensOnboardingAfterTheApplicationStartedWhole() {
        // Robolectric has already created the manifest's application at this point, so its static
        // instance, location client and notification channel must exist before any activity
        // starts.
        val app = RuntimeEnvironment.getApplication() as AccelApplication
        assertSame(app, AccelApplication.instance)
        assertNotNull(app.fusedLocationClient)
        val manager = app.getSystemService(NotificationManager::class.java)
        assertNotNull(manager.getNotificationChannel(NotificationUtils.CHANNEL_ID))

        Robolectric.buildActivity(AccelLauncher::class.java, home).setup().use { controller ->
            val started = shadowOf(controller.get()).nextStartedActivity
            // setup runs create, start and resume, and the onboarding intent is then read from the
            // launcher's queue of started activities.
            assertEquals(OnboardingActivity::class.java.name, started.component!!.className)
        }
    }

    @Test
    fun laterRunsResumeTheLauncher() {
        // Clearing firstRun before the activity is built is what lets it skip onboarding.
        AccelPreference.getInstance(RuntimeEnvironment.getApplication()).firstRun = false
        Robolectric.buildActivity(AccelLauncher::class.java, home).setup().use { controller ->
            val launcher = controller.get()
            assertEquals(Lifecycle.State.RESUMED, launcher.lifecycle.currentState)
            assertNull(shadowOf(launcher).nextStartedActivity)
            assertTrue(AccelApplication.activityHandler.activities.contains(launcher))
        }
    }
}
