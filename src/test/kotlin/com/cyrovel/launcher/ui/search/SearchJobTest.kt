/*
 * Robolectric tests that start the launcher through a HOME intent and drive its search page as a
 * user would. They type queries, wait for the results, then check the rendered rows and the
 * intents that clicks start. Every call on the shared OkHttp client is rerouted to a local
 * MockWebServer that answers suggestion requests. Contacts come from TestContactsProvider, and two
 * launchable apps are installed through the package manager shadow. setUp must finish before
 * start(), because it resets state, swaps the client, grants the contacts permission and registers
 * the provider.
 */
package com.cyrovel.launcher.ui.search

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.AccelSingleton
import com.cyrovel.launcher.FreshApp
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.preference.RecentAppPreference
import com.cyrovel.launcher.preference.SearchHistoryPreference
import com.drupe.launcher.R
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Contacts: 1 "Barbara Ray" (one number, WhatsApp data row 10), 2 "Bart Lee" (two numbers). */
class TestContactsProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * Builds a cursor with exactly the caller's projection. Each row is positional, so it must
     * have as many values, in the same order, as that projection: MatrixCursor.addRow throws
     * IllegalArgumentException when the lengths differ.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(projection).apply {
            when (uri.pathSegments.joinToString("/")) {
                "contacts" -> { addRow(arrayOf(1L, "Barbara Ray", null)); addRow(arrayOf(2L, "Bart Lee", null)) }
                "data/phones" -> if (args!![0] == "1") addRow(arrayOf("555 0100"))
                    else { addRow(arrayOf("555 0200")); addRow(arrayOf("555 0201")) }
                "data" -> if (args!![0] == "1") addRow(arrayOf(10L, args[1], "5550100@s.whatsapp.net"))
            }
        }
    /**
     * The provider is read-only: type, insert, delete and update report null or zero rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** The launcher's search page, started as Android starts the launcher. */
@RunWith(RobolectricTestRunner::class)
class SearchJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * Synchronized because MockWebServer calls the dispatcher on its own threads while the test
     * thread reads the list. It gets one entry per suggestion request, so the list also counts
     * requests.
     */
    private val asked = java.util.Collections.synchronizedList(mutableListOf<String>())
    private lateinit var launcher: Activity
    private lateinit var field: EditText

    @Before
    fun setUp() {
        FreshApp.reset()
        AccelPreference.getInstance(app).firstRun = false
        // Only paths starting with /complete/search are answered. The body is a JSON array whose
        // second element holds the suggestions; every other path gets a 404.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path!!.startsWith("/complete/search")) {
                    asked.add(request.requestUrl!!.queryParameter("q")!!)
                    MockResponse().setBody("""["ba",["bay area","bake"]]""")
                } else MockResponse().setResponseCode(404)
        }
        AccelSingleton.client = lazyOf(OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build())
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.setupContentProvider(TestContactsProvider::class.java, ContactsContract.AUTHORITY)
        // "Bank" matches the query "ba" and "Mail" does not, so together they test app filtering.
        install("com.example.bank", "Bank")
        install("com.example.mail", "Mail")
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Registers a package, its ".Main" activity with a label and a MAIN/LAUNCHER filter. Launcher
     * queries then return, for example, com.example.bank/com.example.bank.Main.
     */
    private fun install(pkg: String, label: String) {
        val pm = shadowOf(app.packageManager)
        val component = ComponentName(pkg, "$pkg.Main")
        pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg } })
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    private fun start() {
        // setup() runs create, start, resume and visible. Idling the main looper then runs
        // whatever the launcher posted, so the search field can be looked up.
        launcher = Robolectric.buildActivity(AccelLauncher::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        field = launcher.findViewById(R.id.editText_search)
    }

    /** Runs the main looper (and waits for the IO threads) until [done] holds. */
    private fun waitFor(done: () -> Boolean) {
        // Each of at most 300 rounds advances the paused main looper by 50 ms of virtual time,
        // which runs delayed posts. It then sleeps 20 ms of real time so IO threads can finish.
        // After 300 rounds it fails.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun <T : View> find(id: Int): T = launcher.findViewById(id)
    private fun rows(id: Int): RecyclerView = find(id)
    /**
     * With an id, each child is searched for that TextView; without one, each child must itself be
     * a TextView, or the cast throws. For a RecyclerView only attached children are counted, not
     * all adapter items.
     */
    private fun ViewGroup.texts(id: Int? = null) =
        (0 until childCount).map { ((if (id == null) getChildAt(it) else getChildAt(it).findViewById(id)) as TextView).text.toString() }

    @Test
    fun typedQueryShowsSuggestionsAppsContactsAndSettings() {
        start()
        field.setText("ba")
        waitFor { rows(R.id.webResultRec).childCount == 2 && find<View>(R.id.group_settings).visibility == View.VISIBLE }

        // One request for "ba" shows that typing the text once sends exactly one suggestion
        // request.
        assertEquals(listOf("ba"), asked)
        assertEquals(listOf("bay area", "bake"), rows(R.id.webResultRec).texts(R.id.title))
        // Only "Bank" contains "ba", so "Mail" is filtered out.
        assertEquals(listOf("Bank"), find<ViewGroup>(R.id.appsContainer).texts())
        assertEquals(listOf("Barbara Ray", "Bart Lee"), rows(R.id.recycler_view_contacts).texts(R.id.textView_display_name))
        assertEquals(listOf("Battery"), find<ViewGroup>(R.id.flow_container_settings).texts(R.id.textView_settings_name))

        // Launching an app from the results must both start its component and put it first among
        // the recent apps.
        find<ViewGroup>(R.id.appsContainer).getChildAt(0).performClick()
        val started = shadowOf(launcher).nextStartedActivity
        assertEquals(ComponentName("com.example.bank", "com.example.bank.Main"), started.component)
        assertEquals("com.example.bank", RecentAppPreference(app).recentAppComponentKey.first().componentName.packageName)
        // The second suggestion row is "bake", so its click opens a search URL ending in q=bake.
        rows(R.id.webResultRec).getChildAt(1).performClick()
        assertTrue(shadowOf(launcher).nextStartedActivity.dataString!!.endsWith("q=bake"))
    }

    @Test
    fun offlineShowsTheNoInternetTextInsteadOfSuggestions() {
        // With no active network, the web area must show the no-internet text and keep the result
        // layout hidden.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        start()
        field.setText("ba")
        waitFor { find<View>(R.id.group_apps).visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.nointernet), find<TextView>(R.id.textView_text_search_web).text.toString())
        assertEquals(View.GONE, find<View>(R.id.layout_result).visibility)
    }

    @Test
    fun submitOpensTheSearchUrlAndKeepsTheQueryInHistoryUntilDeleted() {
        // %s is replaced by the query, form-encoded: "cat food" becomes cat+food.
        AccelPreference.getInstance(app).defaultSearchUrl = "https://search.example/?q=%s"
        start()
        field.setText("cat food")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("https://search.example/?q=cat+food", shadowOf(launcher).nextStartedActivity.dataString)

        // Closing the search brings back the history list, which now holds the submitted query.
        find<View>(R.id.imageView_close).performClick()
        waitFor { rows(R.id.recycler_search_history).childCount == 1 }
        assertEquals(listOf("cat food"), rows(R.id.recycler_search_history).texts(R.id.title))
        // Delete mode shows a per-row delete image. Clicking it on the only entry empties the
        // stored history and hides the list's parent.
        find<View>(R.id.text_delete).performClick()
        waitFor { rows(R.id.recycler_search_history).getChildAt(0).findViewById<View>(R.id.image).isShown }
        rows(R.id.recycler_search_history).getChildAt(0).findViewById<View>(R.id.image).performClick()
        assertEquals(View.GONE, (find<View>(R.id.recycler_search_history).parent as View).visibility)
        assertEquals(listOf<String>(), SearchHistoryPreference(app).searchHistory)
    }

    @Test
    fun contactRowsDialMessageOrChooseANumberAndOpenTheMessenger() {
        start()
        field.setText("ba")
        waitFor { rows(R.id.recycler_view_contacts).childCount == 2 }
        // Rows follow the provider's order: Barbara Ray first, Bart Lee second.
        val (barbara, bart) = rows(R.id.recycler_view_contacts).let { it.getChildAt(0) to it.getChildAt(1) }

        // A contact with a single number dials it directly.
        barbara.findViewById<View>(R.id.imageView_phone_call).performClick()
        assertEquals("tel:555 0100", shadowOf(launcher).nextStartedActivity.dataString)
        // "More" reveals the messenger icons. WhatsApp opens data row 10 in the com.whatsapp
        // package.
        barbara.findViewById<View>(R.id.imageView_more).performClick()
        barbara.findViewById<View>(R.id.imageView_whatsapp).performClick()
        val chat = shadowOf(launcher).nextStartedActivity
        assertEquals("com.whatsapp" to "content://com.android.contacts/data/10", chat.`package` to chat.dataString)
        barbara.performClick()
        assertEquals("content://com.android.contacts/contacts/1", shadowOf(launcher).nextStartedActivity.dataString)

        // A contact with two numbers opens ContactChooserFragment listing both. Idling lets the
        // fragment transaction commit before the lookup.
        bart.findViewById<View>(R.id.imageView_message).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = launcher.fragmentManager.findFragmentByTag(ContactChooserFragment.TAG) as ContactChooserFragment
        assertEquals(listOf("555 0200", "555 0201"), chooser.contacts)
    }

    @Test
    fun emptyQueryShowsTrendingWithShowMoreAndRecentAppsFirst() {
        // Recent-app keys have the form "package/class#n". Mail is marked recent, so it is listed
        // before Bank.
        RecentAppPreference(app).add("com.example.mail/com.example.mail.Main#0")
        start()
        waitFor { find<ViewGroup>(R.id.container_recent_apps).childCount == 2 }
        assertEquals(listOf("Mail", "Bank"), find<ViewGroup>(R.id.container_recent_apps).texts())
        // Trending shows 4 entries until "show more" raises that to 8.
        assertEquals(4, find<ViewGroup>(R.id.flow_trending).childCount)
        find<View>(R.id.textView_trending_show).performClick()
        assertEquals(8, find<ViewGroup>(R.id.flow_trending).childCount)
    }
}
