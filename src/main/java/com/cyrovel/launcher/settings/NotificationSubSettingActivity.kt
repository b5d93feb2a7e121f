/*
 * Shows a tabbed settings screen where each of three tabs picks the tool for one slot of a
 * permanent notification. Pages come from NotificationPagerAdapter, which gets this activity as
 * its change listener. When a choice changes, the tab icons are redrawn from the three slots
 * stored in AccelPreference and the notification is posted again. A menu item clears all three
 * slots back to their defaults.
 */
package com.cyrovel.launcher.settings

import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.cyrovel.launcher.model.NotificationModel
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.utils.NotificationUtils
import com.android.launcher3.Utilities
import com.android.launcher3.uioverrides.WallpaperColorInfo
import com.drupe.launcher.R
import com.google.android.material.tabs.TabLayout

class NotificationSubSettingActivity : AppCompatActivity(), NotificationChangeListener {

    lateinit var accelPreference: AccelPreference
    lateinit var adapter: NotificationPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be set before setContentView, or the layout inflates with the manifest
        // theme.
        setThemeValue()

        setContentView(R.layout.setting_notification)

        setSupportActionBar(findViewById(R.id.my_toolbar))

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
        title = "Custom Notification"


        accelPreference =
            AccelPreference.getInstance(this)

        val viewPager = findViewById<ViewPager>(R.id.viewpager)

        // With three pages, a limit of 3 keeps every page alive, so none is rebuilt when swiping
        // between tabs.
        viewPager.offscreenPageLimit = 3


        setupAdpater()

        // setupWithViewPager creates the tabs from the adapter, so the icons can only be set after
        // this call.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)

        updateTabIcon()
    }

    /**
     * Tab i shows slot i+1. App slots get the app's icon from the package manager, and "accel"
     * slots get their stored icon tinted white.
     */
    private fun updateTabIcon(){
        for (i in 0..2){
            //get notify Tool
            val notifyTool :NotificationModel= when(i){
                 0->accelPreference.notifyTools1
                 1->accelPreference.notifyTools2
                 2->accelPreference.notifyTools3
                else ->accelPreference.notifyTools3
            }

            // App entries need a non-null packageName; an app since uninstalled shows the default
            // icon.
            if(notifyTool.type != "accel"){
                findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)?.setIcon(
                    try { packageManager.getApplicationIcon(
                        notifyTool.packageName!!
                    ) } catch (e: PackageManager.NameNotFoundException) { packageManager.defaultActivityIcon }

                )

            }else{
                findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)?.setIcon(
                     notifyTool.icon!!
                )
                // Only quick-setting icons are tinted; app icons keep their own colors.
                findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)?.icon?.setTint(ContextCompat.getColor(this, R.color.white))

            }
        }
    }

    private fun setupAdpater() {
        adapter = NotificationPagerAdapter(supportFragmentManager, this)
        findViewById<ViewPager>(R.id.viewpager).adapter = adapter
    }

    private fun setThemeValue() {
        val wallpaperColorInfo = WallpaperColorInfo.getInstance(applicationContext)
        // "light" and "dark" force a theme. Any other value, including the empty default, follows
        // the system night mode on Android Q and later, and the wallpaper's darkness before that.
        when (Utilities.getPrefs(applicationContext).getString("pref_device_theme", "")) {
            "light" -> {
                setTheme(R.style.SettingsTheme_V2)
                return
            }
            "dark" -> {
                setTheme(R.style.SettingsTheme_V2_Dark)
                return
            }
            else -> {
                val isDark = if (Utilities.ATLEAST_Q) {
                    (this.applicationContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

                } else {
                    wallpaperColorInfo.isDark()
                }
                setTheme(if (isDark) R.style.SettingsTheme_V2_Dark else R.style.SettingsTheme_V2)
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Listener callback that redraws the tab icons and reposts the permanent notification so it
     * shows the current tools.
     */
    override fun notificationChanged() {
        updateTabIcon()
        NotificationUtils.showAccelPermanentNotification(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_reset, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_reset) {
            resetToDefault()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun resetToDefault() {
        // Each key is removed with its own edit. apply writes to disk later but updates the
        // in-memory preferences at once, so the reads in notificationChanged see the defaults.
        accelPreference.sharedPref.edit().remove(AccelPreference.NOTIFY_TOOLS_1).apply()
        accelPreference.sharedPref.edit().remove(AccelPreference.NOTIFY_TOOLS_2).apply()
        accelPreference.sharedPref.edit().remove(AccelPreference.NOTIFY_TOOLS_3).apply()
        // New pages, so that each shows its slot's default tool checked.
        setupAdpater()
        notificationChanged()
    }
}
