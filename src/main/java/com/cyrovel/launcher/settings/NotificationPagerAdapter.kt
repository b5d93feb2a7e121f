/*
 * Supplies three NotificationFragment pages, each built with its index and the shared listener.
 */
package com.cyrovel.launcher.settings

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class NotificationPagerAdapter(fm: FragmentManager, val listener: NotificationChangeListener): FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)  {
    override fun getItem(position: Int): Fragment {
        return NotificationFragment.newInstance(position,listener)
    }

    override fun getCount(): Int = 3

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes every data change rebuild all pages instead of keeping existing
        // ones.
        return POSITION_NONE
    }

}
