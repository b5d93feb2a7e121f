/*
 * Shows news feed items in a RecyclerView, with one data-bound row per item holding the item's
 * model, its thumbnail and its click handlers. New data comes in through updateList, which
 * replaces the whole list and rebinds every row. onBindViewHolder then passes each position's item
 * to the holder's bind. Tapping a row or its show-more control logs an analytics event and opens
 * the item's link in a new task. Items with no link do nothing when tapped.
 */
package com.cyrovel.launcher.ui.newsfeed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.cyrovel.launcher.model.FeedItemModel
import com.cyrovel.launcher.utils.CustomFirebaseAnalytics
import com.android.launcher3.databinding.FeedItemBinding
import com.bumptech.glide.Glide
import com.drupe.launcher.R

class FeedAdapter(val context: Context) :
    RecyclerView.Adapter<FeedAdapter.FeedViewHolder>() {
    var listOfFeed: List<FeedItemModel> = arrayListOf()
    /**
     * Holds only the row inflated most recently; each holder binds through the binding it was
     * given when it was created.
     */
    lateinit var binding: FeedItemBinding
    var customFirebaseAnalytics = CustomFirebaseAnalytics(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.feed_item,
            parent,
            false
        )
        return FeedViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return listOfFeed.size
    }

    inner class FeedViewHolder(private val binding: FeedItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(model: FeedItemModel) {
            binding.model = model
            binding.showmore.setOnClickListener {
                model.link?.let { gotoLink(it) }
            }
            binding.root.setOnClickListener {
                model.link?.let { gotoLink(it) }
            }
            // Uses the launcher icon when the item has no media or no thumbnail, and also shows
            // that icon while the image loads.
            Glide.with(context).load(model.mediaContent?.thumbnail ?: R.drawable.ic_launcher)
                .fitCenter().placeholder(R.drawable.ic_launcher)
                .into(binding.imageView)
        }

        private fun gotoLink(link: String) {
            customFirebaseAnalytics.logFeedShowMore()
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            // The new-task flag lets the activity start even when context is not an Activity.
            browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            context.startActivity(browserIntent)
        }
    }

    fun updateList(listOfFeed: List<FeedItemModel>) {
        this.listOfFeed = listOfFeed
        // Signals a full change, so every visible row rebinds even if only one item differs.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FeedViewHolder, index: Int) {
        holder.bind(listOfFeed[index])
    }

    override fun getItemId(position: Int): Long {
        // IDs follow positions, not item identity, so an item moved in the list gets a new ID.
        return position.toLong()
    }

    // Every position gets its own view type.
    override fun getItemViewType(position: Int): Int {
        // As a result, no row is reused for another position, so a list of 30 items uses 30
        // separate view types.
        return position
    }
}
