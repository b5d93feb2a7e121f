/*
 * These tests cover the launcher's news feed page and FeedRepository against a local
 * MockWebServer. setUp replaces AccelSingleton's OkHttp client with one whose interceptor sends
 * every request to the server's /rss path. When failure is set, the interceptor throws it before
 * any request goes out. Queued responses are served in order, so the first feed load and the later
 * refresh get different replies. Loading happens off the main thread, so waitUntil alternates
 * draining the looper with short real sleeps.
 */
package com.cyrovel.launcher.ui.newsfeed

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.AccelApplication
import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.AccelSingleton
import com.cyrovel.launcher.FreshApp
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.repository.FeedRepository
import com.drupe.launcher.R
import java.io.IOException
import java.net.UnknownHostException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launcher's news feed page, fed by a local server in place of the RSS URL. */
@RunWith(RobolectricTestRunner::class)
class FeedJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * When this is null, requests pass through. When it is set, the interceptor throws it for
     * every request.
     */
    private var failure: IOException? = null

    @Before
    fun setUp() {
        FreshApp.reset()
        server.start()
        // lazyOf wraps an already-built client, so every use of AccelSingleton.client gets this
        // one.
        AccelSingleton.client = lazyOf(OkHttpClient.Builder().addInterceptor { chain ->
            failure?.let { throw it }
            // The URL is replaced outright, so whatever feed address the code asks for is served
            // by the local server.
            chain.proceed(chain.request().newBuilder().url(server.url("/rss")).build())
        }.build())
    }

    @After
    fun tearDown() = server.shutdown()

    private fun waitUntil(done: () -> Boolean) {
        // The loop waits at most 200 rounds of about 20 ms of real sleep each, roughly four
        // seconds, before failing.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun feedPageShowsTheItemsOpensATappedLinkAndReloadsOnRefresh() {
        // The first load gets the RSS body and the refresh gets a 500 status.
        server.enqueue(MockResponse().setBody(RSS))
        server.enqueue(MockResponse().setResponseCode(500))
        // With the first run marked done, the HOME launch shows the home screen instead of
        // onboarding.
        AccelPreference.getInstance(app).firstRun = false
        val launcher = Robolectric.buildActivity(AccelLauncher::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        val list = launcher.findViewById<RecyclerView>(R.id.feed_list)
        // The list shows one row per item, and the RSS holds two.
        waitUntil { list.childCount == 2 }
        fun text(row: Int, id: Int) = list.getChildAt(row).findViewById<TextView>(id).text.toString()
        assertEquals(listOf("First story", "Second story"), listOf(text(0, R.id.title), text(1, R.id.title)))
        // The HTML-escaped description is shown as plain text, with the markup stripped.
        assertEquals("Brief one", text(0, R.id.brief))
        // The media:content url becomes the item's thumbnail.
        assertEquals("https://img.example/1.jpg", (list.adapter as FeedAdapter).listOfFeed[0].mediaContent?.thumbnail)

        // Tapping the second row opens that item's link with ACTION_VIEW.
        list.getChildAt(1).performClick()
        val opened = shadowOf(launcher).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://news.example/two", opened.dataString)

        // The weather worker refreshes the page through the bridge; this time the server fails.
        AccelApplication.bridge.refreshFeed()
        val message = launcher.findViewById<TextView>(R.id.feed_message)
        waitUntil { message.visibility == View.VISIBLE }
        // The 500 reply to the refresh shows the generic error message on the page.
        assertEquals("Could not fetch news feed.", message.text.toString())
    }

    @Test
    fun malformedFeedsAndNetworkFailuresGiveErrorMessages() {
        // getFeed runs in runBlocking's context with a 10-second limit. The cast fails the test
        // unless the result is an Error.
        fun fetch() = runBlocking { withTimeout(10_000) { FeedRepository(app).getFeed(coroutineContext) as Resource.Error } }.message
        // The item is never closed, so the body does not parse even though the status is 200.
        server.enqueue(MockResponse().setBody("<rss><channel><item></channel></rss>"))
        // A feed that does not parse reports the response's status text.
        assertEquals("OK", fetch())
        // A host-lookup failure is reported as having no connection.
        failure = UnknownHostException("Unable to resolve host \"news.yahoo.com\": No address associated with hostname")
        assertEquals("No internet connection found.", fetch())
        // Any other IOException gives the generic fetch error.
        failure = IOException("timeout")
        assertEquals("Could not fetch news feed.", fetch())
    }

    companion object {
        /**
         * There are two items. The first has an HTML-escaped description and a media thumbnail.
         * The second has a plain description and no media.
         */
        const val RSS = """<?xml version="1.0" encoding="UTF-8"?>
<rss version="2.0" xmlns:media="http://search.yahoo.com/mrss/"><channel><title>News</title>
<item><title>First story</title><link>https://news.example/one</link><description>&lt;p&gt;Brief &lt;b&gt;one&lt;/b&gt;&lt;/p&gt;</description><media:content url="https://img.example/1.jpg"/></item>
<item><title>Second story</title><link>https://news.example/two</link><description>Brief two</description></item>
</channel></rss>"""
    }
}
