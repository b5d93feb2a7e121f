/*
 * Callback contract for starting a drag on a RecyclerView row.
 */
package com.cyrovel.launcher.settings

import androidx.recyclerview.widget.RecyclerView

interface DragListener {
    fun startDragging(viewHolder: RecyclerView.ViewHolder)
}
