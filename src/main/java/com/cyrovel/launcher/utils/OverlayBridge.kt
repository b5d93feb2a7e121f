package com.cyrovel.launcher.utils

import com.cyrovel.launcher.ui.newsfeed.FeedPageView
import java.lang.ref.WeakReference

/**
 * Lets background work (e.g. the weather worker) refresh the launcher's news feed page. The page
 * registers itself when built; it is held weakly so a closed launcher is not kept alive.
 */
class OverlayBridge {

    private var feedPage = WeakReference<FeedPageView>(null)

    fun register(page: FeedPageView) {
        feedPage = WeakReference(page)
    }

    fun refreshFeed() {
        feedPage.get()?.load()
    }
}
