package com.cyrovel.launcher.utils

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.android.launcher3.AppInfo
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.location.LocationRequest

object Utils {

    /**
     * Fills the search URL's placeholders: {string} and {subid} take the campaign id, {user_id}
     * the AppsFlyer id. "%s" stays for the query.
     */
    @JvmStatic
    fun changeSearchUrlParam(context: Context, url: String, campaignId: String): String {
        val userId = AppsFlyerLib.getInstance().getAppsFlyerUID(context) ?: ""
        return url.replace("{string}", campaignId)
            .replace("{subid}", campaignId)
            .replace("{user_id}", userId)
    }

    /**
     * Sorted by title, ignoring case.
     */
    @JvmStatic
    fun sortByAppName(apps: List<AppInfo>): List<AppInfo> =
        apps.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.title.toString() })

    /**
     * The request for the weather location: city accuracy is enough.
     */
    @JvmStatic
    fun getLocationRequest(): LocationRequest = LocationRequest.create()
        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        .setInterval(10_000)
        .setFastestInterval(5_000)

    /**
     * Opens and closes a contact row's social icons by animating the layout's width; the arrow
     * turns with it. A closed layout is 1px wide.
     */
    object ViewAnimationUtils {
        private const val DURATION = 300L

        @JvmStatic
        fun expand(view: View, arrow: View) {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            animateWidth(view, view.width, view.measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            arrow.animate().rotation(180f).setDuration(DURATION).start()
        }

        @JvmStatic
        fun collapse(view: View, arrow: View) {
            animateWidth(view, view.width, 1, 1)
            arrow.animate().rotation(360f).setDuration(DURATION).start()
        }

        private fun animateWidth(view: View, from: Int, to: Int, end: Int) {
            val animator = ValueAnimator.ofInt(from, to)
            animator.duration = DURATION
            animator.addUpdateListener {
                view.layoutParams.width = if (it.animatedFraction == 1f) end else it.animatedValue as Int
                view.requestLayout()
            }
            animator.start()
        }
    }
}
