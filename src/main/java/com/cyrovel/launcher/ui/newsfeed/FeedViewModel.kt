/*
 * Fetches the feed through the repository and reports to a callback, first with a loading state
 * and then with the repository's result. Both are delivered on the main thread, and the fetch
 * itself runs on the IO dispatcher.
 */
package com.cyrovel.launcher.ui.newsfeed

import android.content.Context

import androidx.lifecycle.ViewModel

import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.model.FeedItemModel
import com.cyrovel.launcher.repository.FeedRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class FeedViewModel(val context: Context) : ViewModel() {
    private val mFeedRepository =
        FeedRepository(context)

    suspend fun getFeed(
        scope: CoroutineScope,
        onResult: (Resource<List<FeedItemModel>>) -> Unit
    ) {
        // The Deferred is never awaited, so getFeed returns before any result arrives.
        scope.async(Dispatchers.Main) {
            onResult(Resource.Loading(message = "Loading Web Suggestions"))
            onResult(
                withContext(Dispatchers.IO) {
                    mFeedRepository.getFeed(this.coroutineContext)
                })
        }
    }
}
