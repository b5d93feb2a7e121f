/*
 * Tests the search page's building blocks directly, without starting the launcher. These are
 * history and recent-app ordering in preferences, first-match highlighting, row caps in the
 * contacts and history adapters, and parsing of suggestion responses. Preference state is reset
 * before each test, so stored lists start empty.
 */
package com.cyrovel.launcher.ui.search

import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import com.cyrovel.launcher.AccelSingleton
import com.cyrovel.launcher.FreshApp
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.preference.RecentAppPreference
import com.cyrovel.launcher.preference.SearchHistoryPreference
import com.cyrovel.launcher.repository.AccelContact
import com.cyrovel.launcher.repository.SearchResultsRepository
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules under the search page: history order, highlighting, row caps, suggestion parsing. */
@RunWith(RobolectricTestRunner::class)
class SearchRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = FreshApp.reset()

    @Test
    fun historyAndRecentAppsListNewestFirstOnceAndKeepRemovalsAndReplacements() {
        val history = SearchHistoryPreference(app)
        // Adding a, b, a, c keeps each entry once and newest first, giving c, a, b. Removing b
        // leaves c, a. A fresh SearchHistoryPreference reads the same list, so the removal was
        // stored.
        listOf("a", "b", "a", "c").forEach(history::add)
        history.removeString("b")
        assertEquals(listOf("c", "a"), SearchHistoryPreference(app).searchHistory)
        // Removing c and then replacing a with z leaves only z.
        history.removeAll { it == "c" }
        history.replace("a", "z")
        assertEquals(listOf("z"), history.searchHistory)

        val recent = RecentAppPreference(app)
        // Adds give r, q, p, newest first. Removing q and then replacing p with s in place leaves
        // r, s. flattenToString yields "r/r.C" without the "#0" suffix.
        listOf("p/p.A#0", "q/q.B#0", "r/r.C#0").forEach(recent::add)
        recent.removeAll { it.startsWith("q/") }
        recent.replace("p/p.A#0", "s/s.D#0")
        assertEquals(listOf("r/r.C", "s/s.D"), recent.recentAppComponentKey.map { it.componentName.flattenToString() })
    }

    @Test
    fun onlyTheFirstMatchIgnoringCaseIsWhite() {
        val view = QueryHighlightingTextView(app)
        // "MAIL" matches case-insensitively at 1..5, the "mail" inside "Gmail". The second "mail"
        // at 6..10 gets no span, and gray becomes the view's base colour.
        view.setTextWithQuery("Gmail mail", "MAIL", Color.GRAY)
        val text = view.text as Spanned
        val span = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals(listOf(1, 5, Color.WHITE, Color.GRAY),
            listOf(text.getSpanStart(span), text.getSpanEnd(span), span.foregroundColor, view.currentTextColor))
        // With no match, no span is added.
        view.setTextWithQuery("Gmail", "x")
        assertEquals(0, (view.text as Spanned).getSpans(0, 5, ForegroundColorSpan::class.java).size)
    }

    @Test
    fun contactRowsAreCappedAtTwoOrTenWhenShowingMoreAndARecycledRowDropsTheLastNumber() {
        val adapter = ContactsAdapter(object : ContactsAdapter.ContactsListener {
            override fun onCardClick(id: Long) {}
            override fun onPhoneCallClick(contactNumber: List<String>) {}
            override fun onMessageClick(contactNumber: List<String>) {}
            override fun onWhatsAppClick(contactNumber: String) {}
            override fun onTelegramClick(contactNumber: String) {}
            override fun onViberClick(contactNumber: String) {}
        })
        // 15 matches show 2 rows. trigershow() expands to a cap of 10. Updating with 7 then shows
        // all 7, so the expanded state outlives updateContacts.
        adapter.updateContacts(List(15) { AccelContact("n$it", listOf()) }, "n")
        assertEquals(2, adapter.itemCount)
        assertTrue(adapter.trigershow())
        assertEquals(10, adapter.itemCount)
        adapter.updateContacts(List(7) { AccelContact("n$it", listOf()) }, "n")
        assertEquals(7, adapter.itemCount)

        // One holder is bound to Ann, who has a number, and then to Bob, who has none. The
        // recycled row must clear Ann's number and hide the call and message icons.
        val row = adapter.onCreateViewHolder(FrameLayout(app), 0)
        adapter.updateContacts(listOf(AccelContact("Ann", listOf("555")), AccelContact("Bob", listOf())), "")
        adapter.onBindViewHolder(row, 0)
        adapter.onBindViewHolder(row, 1)
        assertEquals(listOf("", View.GONE, View.GONE), listOf(row.binding.textViewContactNumber.text.toString(),
            row.binding.imageViewPhoneCall.visibility, row.binding.imageViewMessage.visibility))
    }

    @Test
    fun historyRowsAreCappedAtThreeOutsideDeleteMode() {
        val adapter = HistorySingleAdaptor(object : HistorySingleAdaptor.HistorySingleAdaptorListner {
            override fun onArrowClick(searchString: String) {}
            override fun onClick(searchString: String) {}
        })
        // 5 entries show 3 rows; delete mode shows all 5.
        adapter.updateitem(listOf("1", "2", "3", "4", "5"))
        assertEquals(3, adapter.itemCount)
        adapter.showDeleteIcon(true)
        assertEquals(5, adapter.itemCount)
    }

    @Test
    fun suggestionsAreTheSecondElementAndAFailedOrMalformedAnswerIsAnError() {
        // The three queued responses are consumed in order by the three calls that follow. The
        // interceptor sends each request to the server root whatever its URL.
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""["ba",["bay area","bake"]]"""))
            server.enqueue(MockResponse().setResponseCode(500))
            server.enqueue(MockResponse().setBody("<html>"))
            AccelSingleton.client = lazyOf(OkHttpClient.Builder().addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().url(server.url("/")).build())
            }.build())
            val repository = SearchResultsRepository(app)
            // The calls run one after another. A 500 status and a non-JSON body must both give
            // Resource.Error.
            val results = List(3) { runBlocking { repository.getSuggestions("ba", coroutineContext) } }
            assertEquals(listOf("bay area", "bake"), (results[0] as Resource.Success).data)
            assertTrue(results[1] is Resource.Error && results[2] is Resource.Error)
        }
    }
}
