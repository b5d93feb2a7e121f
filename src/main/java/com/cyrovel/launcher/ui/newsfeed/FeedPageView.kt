/*
 * A news feed page that inflates its layout, connects the feed list to FeedAdapter, registers
 * itself with AccelApplication.bridge and then starts a first load. Each load runs
 * FeedViewModel.getFeed in the activity's lifecycle scope and passes show as the callback that
 * receives every Resource. show switches the progress bar and message views and, on success, hands
 * the items to the adapter.
 */
package com.cyrovel.launcher.ui.newsfeed

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.AccelApplication
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.model.FeedItemModel
import com.drupe.launcher.R
import kotlinx.coroutines.launch

/**
 * The launcher's news feed page. It loads the feed when built and again whenever
 * AccelApplication.bridge.refreshFeed() is called; loading work ends with the activity.
 */
class FeedPageView(private val activity: AppCompatActivity) : FrameLayout(activity) {

    private val adapter = FeedAdapter(activity)
    private val viewModel = FeedViewModel(activity)
    private val progress: ProgressBar
    private val message: TextView

    /**
     * The val fields progress and message can only be assigned after the inflate, because
     * findViewById finds nothing until the layout is attached to this frame. load() comes last so
     * that show never reaches an unassigned view.
     */
    init {
        View.inflate(activity, R.layout.launcher_feed_page, this)
        findViewById<RecyclerView>(R.id.feed_list).also {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
        }
        progress = findViewById(R.id.feed_progress)
        message = findViewById(R.id.feed_message)
        AccelApplication.bridge.register(this)
        load()
    }

    fun load() {
        activity.lifecycleScope.launch { viewModel.getFeed(this, ::show) }
    }

    private fun show(result: Resource<List<FeedItemModel>>) {
        // Loading shows only the spinner, Error shows only the message, and Success shows neither.
        // The list keeps its last items during loading and after errors.
        progress.visibility = if (result is Resource.Loading) View.VISIBLE else View.GONE
        message.visibility = if (result is Resource.Error) View.VISIBLE else View.GONE
        when (result) {
            is Resource.Success -> adapter.updateList(result.data!!)
            is Resource.Error -> message.text = result.message
            is Resource.Loading -> Unit
        }
    }
}
