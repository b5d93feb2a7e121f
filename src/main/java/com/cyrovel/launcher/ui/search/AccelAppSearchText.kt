/*
 * Shows an app's title in a search result, either with the query highlighted or as plain text, and
 * asks the launcher icon cache for a better icon when the given one is low resolution.
 * applyFromApplicationInfo stores the query and highlight flag, so reapplyItemInfo can redraw with
 * the same settings when the cache hands the item back.
 */
package com.cyrovel.launcher.ui.search

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

import androidx.core.content.ContextCompat

import com.android.launcher3.AppInfo
import com.android.launcher3.ItemInfoWithIcon
import com.android.launcher3.LauncherAppState
import com.android.launcher3.icons.IconCache

class AccelAppSearchText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    QueryHighlightingText(context, attrs, defStyle), IconCache.ItemInfoUpdateReceiver {

    init {
        gravity = Gravity.CENTER_HORIZONTAL
        setMaxEms(5)
        textSize = 12f
        setTextColor(ContextCompat.getColor(context, android.R.color.white))
    }

    /**
     * Both are set on each applyFromApplicationInfo call. currentQuery must be set there before
     * reapplyItemInfo reads it.
     */
    var textWithQuery = true
    lateinit var currentQuery : String

    fun applyFromApplicationInfo(appInfo: AppInfo, queryText: String, textWithQuery: Boolean) {
        super.applyFromApplicationInfo(appInfo)
        this.currentQuery = queryText
        this.textWithQuery = textWithQuery

        tag = appInfo
        if(textWithQuery){
            setTextWithQuery(appInfo.title.toString(), queryText)
        } else{
            text = appInfo.title.toString()
        }

        // Only low-res icons start a background load. This view is passed as the receiver, so the
        // updated item comes back through reapplyItemInfo.
        if (appInfo.usingLowResIcon()) {
            val launcherAppState = LauncherAppState.getInstance(context)
            val cache = launcherAppState.iconCache
            cache.updateIconInBackground(this, appInfo)
        }
    }

    override fun reapplyItemInfo(info: ItemInfoWithIcon) {
        info.iconBitmap.prepareToDraw()
        applyFromApplicationInfo(info as AppInfo, currentQuery, textWithQuery)
    }
}
