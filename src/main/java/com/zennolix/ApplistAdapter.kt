package com.zennolix

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drupe.launcher.R

/**
 * The locker's app list: icon, name and a lock toggle per app. Tapping a row flips the app's
 * locked flag and then reports the app to the setOnItemClick listener.
 */
class ApplistAdapter(private var apps: ArrayList<AppData>, private val context: Context) :
    RecyclerView.Adapter<ApplistAdapter.AppViewHolder>() {

    private var onItemClick: ((AppData) -> Unit)? = null

    fun setOnItemClick(listener: (AppData) -> Unit) {
        onItemClick = listener
    }

    fun setdata(apps: ArrayList<AppData>) {
        this.apps = apps
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.applist_item, parent, false)
        return AppViewHolder(view)
    }

    override fun getItemCount() = apps.size

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val app = apps[position]
        holder.icon.setImageDrawable(app.icon)
        holder.name.text = app.appName
        holder.lockSwitch.isChecked = app.locked
    }

    inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.applist_icon)
        val name: TextView = itemView.findViewById(R.id.applist_name)
        // Not clickable itself: the whole row is the toggle.
        val lockSwitch: Switch = itemView.findViewById(R.id.applist_lock)

        init {
            itemView.setOnClickListener {
                val app = apps[adapterPosition]
                app.locked = !app.locked
                lockSwitch.isChecked = app.locked
                onItemClick?.invoke(app)
            }
        }
    }
}
