/*
 * Turns a list of search-history strings into RecyclerView rows, each inflated from the
 * layout_single_web data-binding layout with a title and an image. Outside delete mode only the
 * first three entries appear and the image is hidden. showDeleteIcon switches the mode and rebinds
 * every row, so all entries appear with their image visible. A tap on the image goes to the
 * listener's onArrowClick and a tap on the row's main layout goes to onClick, each with that row's
 * string.
 */
package com.cyrovel.launcher.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.databinding.LayoutSingleWebBinding
import com.drupe.launcher.R

class HistorySingleAdaptor(val webSearchListener: HistorySingleAdaptorListner) :
    RecyclerView.Adapter<HistorySingleAdaptor.Viewholder>() {

    /**
     * Decides both how many rows getItemCount reports and whether onBindViewHolder shows the
     * image; showDeleteIcon is the only code here that changes it.
     */
    private var inDeleteMode: Boolean = false

    /**
     * Backing list that rows read by position; updateitem refills this same list instead of
     * assigning a new one.
     */
    var item = arrayListOf<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        val binding = DataBindingUtil.inflate<LayoutSingleWebBinding>(
            LayoutInflater.from(parent.context),
            R.layout.layout_single_web,
            parent,
            false
        )
        return Viewholder(binding)
    }

    // Outside delete mode at most three entries are shown
    override fun getItemCount(): Int {
        if (inDeleteMode) {
            return item.size
        } else {
            // With 5 entries this returns 3, and with 2 entries it returns 2.
            return if (item.size < 3) {
                item.size
            } else {
                3
            }
        }
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        if (inDeleteMode) {
            holder.binding.image.isVisible = true
        } else {
            holder.binding.image.isVisible = false
        }
        // The same drawable is set on every bind, whatever the mode; only its visibility changes.
        holder.binding.image.setImageResource(R.drawable.ic_webclose)
        holder.binding.title.text = item[position]
        holder.binding.image.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                webSearchListener.onArrowClick(item[position])
            }

        })
        holder.binding.layoutMain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                webSearchListener.onClick(item[position])
            }

        })
    }

    /**
     * Replaces the whole contents, then redraws every row, since counts and titles may all change.
     */
    fun updateitem(result: List<String>) {
        item.clear()
        item.addAll(result)
        notifyDataSetChanged()
    }

    /**
     * A full refresh is needed because the flag changes both the row count and the image
     * visibility.
     */
    fun showDeleteIcon(inDeleteMode: Boolean) {
        this.inDeleteMode = inDeleteMode
        notifyDataSetChanged()
    }

    interface HistorySingleAdaptorListner {
        fun onArrowClick(searchString: String)
        fun onClick(searchString: String)
    }

    inner class Viewholder(val binding: LayoutSingleWebBinding) : RecyclerView.ViewHolder(binding.root)
}
