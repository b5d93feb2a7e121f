/*
 * Shows a fixed list of title and view pairs in a ViewPager. Each page's own view is its key, so
 * instantiateItem attaches and returns it, and isViewFromObject compares by identity.
 */
package com.cyrovel.launcher.utils

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import kotlin.Pair

class ViewPagerAdapter(private val pages: List<Pair<String, View>>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pages[position].second
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun getPageTitle(position: Int): String {
        return pages[position].first
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
