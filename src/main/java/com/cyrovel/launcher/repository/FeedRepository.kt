/*
 * Fetches a fixed RSS feed URL through a shared OkHttp client, then suspends until FeedCallback
 * resumes with a Resource of feed items.
 */
package com.cyrovel.launcher.repository

import android.content.Context
import com.cyrovel.launcher.AccelSingleton
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.model.FeedItemModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Request

class FeedRepository(val context: Context) {

    private val WEB_URL = "https://news.yahoo.com/rss"

    /**
     * Enqueues the call rather than executing it, so the calling thread is not blocked. The given
     * context is passed on for FeedCallback's active check on success.
     */
    suspend fun getFeed(coroutineContext: CoroutineContext) = suspendCancellableCoroutine<Resource<List<FeedItemModel>>> { cont ->

        val request = Request.Builder()
            .url(WEB_URL)
            .build()

        val client = AccelSingleton.client.value

        client.newCall(request).enqueue(
            FeedCallback(
                cont,
                request,
                coroutineContext
            )
        )
    }
}
