/*
 * Lists notification options in a RecyclerView, with a radio button in each row, and checks the
 * row equal to mSelectedItem. The constructor's viewPagerPosition picks which of three
 * AccelPreference slots this adapter reads and writes, and mSelectedItem is seeded from that slot.
 * A tap on a row or on its radio saves the tapped model to the slot, moves mSelectedItem, redraws
 * every row and then notifies the listener. updateList replaces the data wholesale and redraws.
 */
package com.cyrovel.launcher.settings

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.model.NotificationModel
import com.cyrovel.launcher.preference.AccelPreference
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.drupe.launcher.R

class CustomNotificationAdapter(
    val context: Context,
    val accelPreference: AccelPreference,
    val viewPagerPosition: Int,
    val listener: NotificationChangeListener,
) : RecyclerView.Adapter<CustomNotificationAdapter.CustomNotificationViewHolder>() {

    var list: List<NotificationModel> = ArrayList()
    /**
     * Compared with each row using NotificationModel equality. If it matches no item in list, no
     * radio is checked.
     */
    var mSelectedItem: NotificationModel

    init {
        // Position 0 maps to notifyTools1 and 1 maps to notifyTools2. Any other value, such as 2
        // or 5, maps to notifyTools3.
        mSelectedItem = when (viewPagerPosition) {
            0 -> accelPreference.notifyTools1
            1 -> accelPreference.notifyTools2
            else -> accelPreference.notifyTools3
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CustomNotificationViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.custom_notification_item_view, parent, false)
        return CustomNotificationViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CustomNotificationViewHolder, position: Int) {
        // Set on every bind because recycled views keep the previous row's check state.
        holder.view.findViewById<RadioButton>(com.android.launcher3.R.id.radio).isChecked =
            list[position] == mSelectedItem
        holder.bind(list[position])
    }

    fun updateList(list: List<NotificationModel>) {
        this.list = list
        // Stores the given list reference and refreshes every row.
        notifyDataSetChanged()
    }

    inner class CustomNotificationViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        init {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    changeNotification()
                }
            })
            // The radio consumes its own clicks, so it needs the same handler for taps on it to
            // change the choice.
            view.findViewById<RadioButton>(com.android.launcher3.R.id.radio).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    changeNotification()
                }
            })
        }

        private fun changeNotification() {
            // Ignores taps that arrive while the holder has no adapter position, when there is no
            // valid index into list.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            when (viewPagerPosition) {
                0 -> accelPreference.notifyTools1 = list[adapterPosition]
                1 -> accelPreference.notifyTools2 = list[adapterPosition]
                else -> accelPreference.notifyTools3 = list[adapterPosition]
            }
            mSelectedItem = list[adapterPosition]
            // Rebinding all rows is what unchecks the previously selected radio.
            notifyDataSetChanged()
            // Called after the preference is saved, so the listener sees the new value.
            listener.notificationChanged()
        }

        fun bind(model: NotificationModel) {
            // Rows of type accel load model.icon tinted with primaryColor. Other rows clear the
            // tint, which a recycled view may still carry, and load iconDrawable.
            if (model.type == "accel") {
                view.findViewById<ImageView>(com.android.launcher3.R.id.icon).setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.primaryColor
                    ), PorterDuff.Mode.SRC_IN
                )
                Glide
                    .with(context)
                    .load(model.icon)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(view.findViewById<ImageView>(com.android.launcher3.R.id.icon))
                view.findViewById<TextView>(com.android.launcher3.R.id.title).text = model.title
            } else {
                view.findViewById<ImageView>(com.android.launcher3.R.id.icon).setColorFilter(null)
                view.findViewById<TextView>(com.android.launcher3.R.id.title).text = model.title
                Glide
                    .with(context)
                    .load(model.iconDrawable)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(view.findViewById<ImageView>(com.android.launcher3.R.id.icon))
            }
        }
    }
}
