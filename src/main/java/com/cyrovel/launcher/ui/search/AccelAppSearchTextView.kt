/*
 * Lays out an app search result as a centered title with the app's icon drawn above it. The icon
 * is sized to a given square width, and the query is highlighted in a chosen color.
 * applyFromApplicationInfo builds the icon from the drawable factory and picks one or two title
 * lines from the value passed as isgone. For low-res icons it also asks the icon cache for a
 * background update. The cache returns the item through reapplyItemInfo, which repeats the call
 * with the saved width, query, flag and color.
 */
package com.cyrovel.launcher.ui.search

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat

import com.android.launcher3.AppInfo
import com.android.launcher3.ItemInfoWithIcon
import com.android.launcher3.LauncherAppState
import com.android.launcher3.graphics.DrawableFactory
import com.android.launcher3.icons.IconCache

class AccelAppSearchTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    QueryHighlightingTextView(context, attrs, defStyle), IconCache.ItemInfoUpdateReceiver {


    init {
        gravity = Gravity.CENTER_HORIZONTAL
        setMaxEms(5)
        textSize = 12f
        setTextColor(ContextCompat.getColor(context, android.R.color.white))

    }

    private var savedWidth: Int = 0
    private var savedIsgone: Int = 0
    private var savedTextColor: Int = 0
    lateinit var currentQuery : String
     private var mSlop: Float = 0f

    fun applyFromApplicationInfo(
        appInfo: AppInfo,
        width: Int,
        queryText: String,
        isgone: Int,
        textColor: Int = ContextCompat.getColor(context, android.R.color.white)
    ) {
        // Kept so reapplyItemInfo can size and title the refreshed icon the same way.
        savedWidth = width
        savedIsgone = isgone
        savedTextColor = textColor
        this.currentQuery = queryText
        val factory = DrawableFactory.INSTANCE.get(context)
        val icon = factory.newIcon(context, appInfo)
        tag = appInfo
        // Bounds are square; a width of 48 gives a 48 by 48 icon.
        icon.setBounds(0, 0, width, width)
        maxLines = 1
        // Passing View.GONE allows the title two lines; any other value, such as View.VISIBLE,
        // keeps it to one.
        if(isgone == View.GONE){
            maxLines = 2
        }

        setTextWithQuery(appInfo.title.toString(), queryText, textColor)
        setCompoundDrawables(null, icon, null, null)
        if (appInfo.usingLowResIcon()) {
            val launcherAppState = LauncherAppState.getInstance(context)
            val cache = launcherAppState.iconCache
            cache.updateIconInBackground(this, appInfo)
        }
    }

    override fun reapplyItemInfo(info: ItemInfoWithIcon) {
        info.iconBitmap.prepareToDraw()
        // The title keeps the lines and color of the first call.
        applyFromApplicationInfo(info as AppInfo, savedWidth, currentQuery, savedIsgone, savedTextColor)
    }
}
