/*
 * Shows a list of apps in a RecyclerView, each row built around an icon view sized from the
 * DeviceProfile. setAppList replaces the list with a sorted copy and redraws every row. Binding
 * reads the entry at the row's position and then hands it to onBindApp. A tap goes through
 * onClickApp to the optional Callback, so a subclass can change how rows look and what taps do by
 * overriding those two hooks.
 */
package com.cyrovel.launcher.ui.hideapps

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.colors.ColorEngine
import com.cyrovel.launcher.ui.search.AccelAppSearchTextView
import com.cyrovel.launcher.utils.Utils
import com.cyrovel.launcher.utils.getPx
import com.android.launcher3.AppFilter
import com.android.launcher3.AppInfo
import com.android.launcher3.DeviceProfile
import com.drupe.launcher.R

open class AppsAdapter(
    private val context: Context,
    private val deviceProfile: DeviceProfile,
    private val callback: Callback? = null,
    private val filter: AppFilter? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The label color is resolved once, when the adapter is built, so every row bound later uses
     * that same color.
     */
    private val textLabelColor = ColorEngine(context)
        .getResolver("pref_allAppsLabelColorResolver").resolveColor()

    /**
     * Assigning this directly does not notify the RecyclerView; setAppList sorts the list and
     * refreshes the rows.
     */
    var apps: List<AppInfo> = emptyList()

    /**
     * Every view type gets an AppHolder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.app_item, parent, false)

        // The row is made a few pixels shorter than the all-apps cell, while bind sets the icon
        // inside it to the full cell height.
        view.layoutParams.height = deviceProfile.allAppsCellHeightPx - getPx(4)

        return AppHolder(view)
    }

    override fun getItemCount() = apps.size

    /**
     * Holders of any other type are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AppHolder) {
            holder.bind(position)
        }
    }

    /**
     * The list is stored in the order returned by Utils.sortByAppName, and notifyDataSetChanged
     * rebinds all rows, so positions passed to bind and onClickApp refer to the sorted list.
     */
    fun setAppList(apps: List<AppInfo>) {
        this.apps = Utils.sortByAppName(apps)
        notifyDataSetChanged()
    }

    /**
     * By default a tap passes the app at that position to the callback; with no callback the tap
     * does nothing.
     */
    open fun onClickApp(position: Int, holder: AppHolder) {
        callback?.onAppSelected(apps[position])
    }

    // Hook for subclasses to customize a bound item
    open fun onBindApp(app: AppInfo, holder: AppHolder) {

    }

    /**
     * Row holder that registers itself as the click listener for the whole row.
     */
    inner class AppHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val label: TextView = itemView.findViewById(R.id.label)
        val icon: AccelAppSearchTextView = itemView.findViewById(R.id.icon)
        val checkBox: CheckBox = itemView.findViewById(R.id.check)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * The label text is set but the label is hidden, leaving the icon view to show the app.
         * onBindApp runs last, so a subclass can override anything set here, such as the checkbox
         * state.
         */
        fun bind(position: Int) {
            val data = apps[position]

            label.text = data.title
            label.visibility = View.GONE

            icon.layoutParams.height = deviceProfile.allAppsCellHeightPx

            icon.applyFromApplicationInfo(
                data,
                deviceProfile.allAppsIconSizePx,
                "",
                View.VISIBLE,
                textLabelColor
            )
            icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, deviceProfile.allAppsIconTextSizePx.toFloat())
            icon.compoundDrawablePadding = deviceProfile.allAppsIconDrawablePaddingPx
            onBindApp(data, this)
        }

        override fun onClick(v: View) {
            // The position is read at click time rather than at bind, so it reflects moves made
            // since binding. While the list is being replaced it is unknown, and the tap is dropped.
            if (adapterPosition != RecyclerView.NO_POSITION) onClickApp(adapterPosition, this)
        }
    }

    /**
     * Receives the app the user tapped, from the default onClickApp.
     */
    interface Callback {
        fun onAppSelected(app: AppInfo)
    }

    inner class LoadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
