package com.cyrovel.launcher.utils

import android.content.Context
import android.util.Log

/** Usage events of the feed and search pages, written to the log. */
class CustomFirebaseAnalytics(val context: Context) {

    fun logFeedShowMore() {
        Log.d(TAG, "feed_show_more")
    }

    fun logSearchUsed(count: Int) {
        Log.d(TAG, "search_used count=$count")
    }

    companion object {
        const val TAG = "Analytics"
    }
}
