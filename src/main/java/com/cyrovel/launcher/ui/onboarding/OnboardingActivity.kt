package com.cyrovel.launcher.ui.onboarding

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.drupe.launcher.R

/**
 * First-run pages: start, second, wallpaper, permissions. The permission page ends onboarding
 * and opens the launcher.
 */
class OnboardingActivity : AppCompatActivity() {

    lateinit var viewPager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        viewPager = findViewById(R.id.onboarding_pager)
        viewPager.adapter = OnboardingPagerAdapter(supportFragmentManager)
    }

    fun nextPage(view: View) {
        viewPager.currentItem = viewPager.currentItem + 1
    }

    /** Skips to the last page, the permission page. */
    fun skipButton(view: View) {
        viewPager.currentItem = viewPager.adapter!!.count - 1
    }

    /**
     * The pager calls setMenuVisibility(true) on the page that becomes current, which is when
     * OnboardingWallpaper checks its permission and shows the current wallpaper.
     */
    private class OnboardingPagerAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount() = 4

        override fun getItem(position: Int): Fragment = when (position) {
            0 -> OnboardingStartFragment.newInstance()
            1 -> OnboardingSecondFragment.newInstance()
            2 -> OnboardingWallpaper.newInstance()
            else -> PermissionFragment.newInstance()
        }
    }
}
