/*
 * These tests cover hiding apps from the launcher. setUp registers two launchable activities with
 * the shadow package manager. The tests compare the launcher's app grid and search page with the
 * rows and check boxes of HiddenAppsActivity, reached either through the settings row or directly.
 * The hidden set is read and written through AccelPreference's hiddenAppSet. Some of the work
 * finishes off the main thread, so idleUntil alternates looper time with real sleeps. The other
 * helpers walk view trees for their texts and read only the rows the hidden-apps RecyclerView has
 * laid out.
 */
package com.cyrovel.launcher.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.FreshApp
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.settings.SettingsActivity
import com.cyrovel.launcher.ui.hideapps.AppsAdapter
import com.cyrovel.launcher.ui.hideapps.HiddenAppsActivity
import com.drupe.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HiddenAppsJobTest {

    /**
     * The application is looked up on each access instead of being held in a field.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is the entry hiddenAppSet holds for Zeta's activity, as the first test confirms after
     * hiding it.
     */
    private val zetaKey = "com.example.zeta/com.example.zeta.Main#0"

    @Before
    fun setUp() {
        FreshApp.reset()
        // With the first run marked done, the launcher shows its home screen instead of starting
        // onboarding.
        AccelPreference.getInstance(app).firstRun = false
        for ((pkg, label) in listOf("com.example.zeta" to "Zeta Notes", "com.example.alpha" to "Alpha Mail")) {
            // Each app gets an activity with a MAIN/LAUNCHER filter, so launcher queries find it.
            // Its nonLocalizedLabel becomes the title.
            val pm = shadowOf(app.packageManager)
            pm.addOrUpdateActivity(ActivityInfo().apply {
                packageName = pkg
                name = "$pkg.Main"
                nonLocalizedLabel = label
                applicationInfo = ApplicationInfo().apply { packageName = pkg }
            })
            pm.addIntentFilterForActivity(ComponentName(pkg, "$pkg.Main"),
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    private fun idleUntil(condition: () -> Boolean) {
        // This runs up to 500 rounds of 50 ms of looper time plus 10 ms of real sleep, which gives
        // background threads time to deliver. It fails if the condition never holds.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    /**
     * The walk is depth-first and lists each view before its descendants.
     */
    private fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    private fun texts(view: View) = views(view).filterIsInstance<TextView>().map { it.text.toString() }.toList()

    /**
     * Every text in the apps view is collected in view-tree order, so only the app titles are
     * expected there.
     */
    private fun gridTitles(launcher: AccelLauncher) = texts(launcher.appsView)

    /** The apps the launcher's search page lists for "a" (both test apps' titles hold an a). */
    private fun searchApps(launcher: AccelLauncher): List<String> {
        val field = launcher.findViewById<EditText>(R.id.editText_search)
        // "a" matches both titles. Alpha Mail is never hidden, so its appearance shows that the
        // results have arrived.
        field.setText("a")
        val container = launcher.findViewById<View>(R.id.appsContainer)
        idleUntil { launcher.findViewById<View>(R.id.group_apps).visibility == View.VISIBLE && "Alpha Mail" in texts(container) }
        // The field is cleared after reading, so the next search starts from an empty query.
        return texts(container).also { field.setText("") }
    }

    private fun openHiddenAppsFromSettings(): HiddenAppsActivity {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // This finds the hidden-apps title text, then climbs through its parents to the first view
        // with a click listener, because the TextView itself has none.
        var row = views(settings.window.decorView)
            .first { it is TextView && it.text == settings.getString(R.string.pref_hidden_apps_title) }
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        // The click only records the intent. The test then builds the activity from that intent
        // itself.
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(HiddenAppsActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(HiddenAppsActivity::class.java, intent).setup().get()
    }

    private fun HiddenAppsActivity.rows(): List<View> {
        // Idling first lets pending adapter updates reach the laid-out rows.
        shadowOf(Looper.getMainLooper()).idle()
        val list = findViewById<RecyclerView>(R.id.hidden_apps_list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun HiddenAppsActivity.titles() = rows().map { it.findViewById<TextView>(R.id.label).text.toString() }
    /**
     * indexOf returns -1 for a missing title, so the lookup throws instead of reading another row.
     */
    private fun HiddenAppsActivity.checked(title: String) = rows()[titles().indexOf(title)].findViewById<CheckBox>(R.id.check).isChecked
    private fun HiddenAppsActivity.tap(title: String) = rows()[titles().indexOf(title)].performClick()

    @Test
    fun hidingAnAppTakesItOffTheGridAndSearchUntilShownAgain() {
        val launcher = Robolectric.buildActivity(AccelLauncher::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Alpha Mail", "Zeta Notes"), gridTitles(launcher))
        assertTrue("Zeta Notes" in searchApps(launcher))

        val screen = openHiddenAppsFromSettings()
        assertFalse(screen.checked("Zeta Notes"))
        screen.tap("Zeta Notes")
        assertTrue(screen.checked("Zeta Notes"))
        // One tap adds Zeta's entry to the stored set, and the grid and search both drop it after
        // the looper runs.
        assertEquals(setOf(zetaKey), AccelPreference.getInstance(app).hiddenAppSet)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Alpha Mail"), gridTitles(launcher))
        assertFalse("Zeta Notes" in searchApps(launcher))

        // A second tap removes the entry, and Zeta returns to the grid and the search results.
        screen.tap("Zeta Notes")
        assertFalse(screen.checked("Zeta Notes"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Alpha Mail", "Zeta Notes"), gridTitles(launcher))
        assertTrue("Zeta Notes" in searchApps(launcher))
    }

    @Test
    fun searchFieldFiltersByTitleAndKeepsHiddenApps() {
        // The app is hidden before anything is built. The hidden-apps screen is then opened
        // directly rather than through settings.
        AccelPreference.getInstance(app).hiddenAppSet = mutableSetOf(zetaKey)
        Robolectric.buildActivity(AccelLauncher::class.java).setup()
        val screen = Robolectric.buildActivity(HiddenAppsActivity::class.java).setup().get()
        // Hidden apps still appear on this screen, with their box checked.
        assertEquals(listOf("Alpha Mail", "Zeta Notes"), screen.titles())
        assertTrue(screen.checked("Zeta Notes"))

        val field = screen.findViewById<EditText>(R.id.hidden_apps_search)
        // The filter ignores case, so "NOTES" matches only "Zeta Notes".
        field.setText("NOTES")
        idleUntil { screen.titles() == listOf("Zeta Notes") }
        field.setText("")
        idleUntil { screen.titles() == listOf("Alpha Mail", "Zeta Notes") }

        // A tap while the list is being replaced, before its rows are laid out again, is dropped.
        val adapter = screen.findViewById<RecyclerView>(R.id.hidden_apps_list).adapter as AppsAdapter
        val row = screen.rows().first()
        // setAppList replaces the list with the same apps, and the row taken before is clicked
        // before layout runs again. That row is Alpha Mail, so a handled tap would have added
        // Alpha's entry to the set.
        adapter.setAppList(adapter.apps)
        row.performClick()
        assertEquals(setOf(zetaKey), AccelPreference.getInstance(app).hiddenAppSet)
    }
}
