/*
 * Lets the user choose during onboarding between a bundled wallpaper and the device's current one,
 * and applies the bundled one when moving on. The shared flag selected records the choice. Tapping
 * the suggested image sets it true, tapping the current-wallpaper card sets it false, and the next
 * button calls setWallpaper only while it is true. Showing the current wallpaper is gated on
 * READ_EXTERNAL_STORAGE. When the page becomes visible, setMenuVisibility either shows that
 * preview or shows the no-permission view and requests the permission. onRequestPermissionsResult
 * then reveals the preview once the permission is granted.
 */
package com.cyrovel.launcher.ui.onboarding

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.preference.AccelPreference
import com.drupe.launcher.R
import com.android.launcher3.R as LauncherR
import java.io.IOException

class OnboardingWallpaper : Fragment(), View.OnClickListener {
    companion object {
        fun newInstance(): OnboardingWallpaper {
            return OnboardingWallpaper()
        }
    }

    private lateinit var accelPreference: AccelPreference
    /**
     * Only this one permission is requested, so onRequestPermissionsResult reads just
     * grantResults[0].
     */
    private var permissionList: Array<String> = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * The results callback compares against this code, so results from requests with other codes
     * are ignored.
     */
    private val PERMISSION_REQUEST_CODE = 204

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        accelPreference = AccelPreference.getInstance(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.onboarding_wallpaper, container, false)
    }

    /**
     * Starts true, so pressing next without tapping either option applies the bundled wallpaper.
     */
    var selected = true;
    fun askPermissions(){
        requestPermissions(permissionList, PERMISSION_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode == PERMISSION_REQUEST_CODE){
            // An empty grantResults, as when the request is interrupted, is treated like a denial
            // and leaves the no-permission view showing.
            if(grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                requireView().findViewById<View>(LauncherR.id.nopermission).visibility = View.GONE

                requireView().findViewById<CardView>(LauncherR.id.currentCard).visibility = View.VISIBLE;
                // The system wallpaper is read only on this granted path, mirroring the check in
                // setMenuVisibility.
                val wallpaperManager = WallpaperManager.getInstance(context);
                val currentWallpaper = wallpaperManager.drawable
                requireView().findViewById<ImageView>(LauncherR.id.imagecurrent).setImageDrawable(
                    currentWallpaper)
            }
        }
    }

    /**
     * Below API 23 the method returns true without asking. From API 23 on, it asks the context and
     * returns false when the fragment has no context.
     */
    fun hasPermission(permission: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context?.let {
                if (it.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                } else {
                    return true
                }
            }
            return false
        }
        return true
    }
    /**
     * Uses the menu-visibility signal to react to the page being shown. Because it calls
     * requireView, a call with true before the view is created throws IllegalStateException.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if(menuVisible){
            if(!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
                requireView().findViewById<View>(LauncherR.id.nopermission).visibility = View.VISIBLE
                requireView().findViewById<CardView>(LauncherR.id.currentCard).visibility = View.GONE
                // Returning here keeps the preview hidden until onRequestPermissionsResult reports
                // a grant.
                askPermissions()
                return
            }
            requireView().findViewById<CardView>(LauncherR.id.currentCard).visibility = View.VISIBLE;
            val wallpaperManager = WallpaperManager.getInstance(context);
            val currentWallpaper = wallpaperManager.drawable
            requireView().findViewById<ImageView>(LauncherR.id.imagecurrent).setImageDrawable(
                currentWallpaper)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    private fun setupViews(view: View) {
        // The preview and the bitmap applied by setWallpaper both come from R.drawable.wall, so
        // what is shown matches what gets applied.
        requireView().findViewById<ImageView>(LauncherR.id.recWallaper).setImageResource(R.drawable.wall)

        requireView().findViewById<ImageView>(LauncherR.id.recWallaper).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // The existing bottom padding is read first and re-applied on all sides, because
                // setBackgroundResource can replace padding with the new drawable's own. This
                // keeps both cards the same size after the swap.
                val paddingValue = requireView().findViewById<RelativeLayout>(LauncherR.id.layoutCurrent).paddingBottom
                requireView().findViewById<LinearLayout>(LauncherR.id.layoutSuggested).setBackgroundResource(R.drawable.wallpaperselected)
                requireView().findViewById<LinearLayout>(LauncherR.id.layoutSuggested).setPadding(paddingValue,paddingValue,paddingValue,paddingValue)
                requireView().findViewById<RelativeLayout>(LauncherR.id.layoutCurrent).setBackgroundResource(R.drawable.wallpaperunselected)
                requireView().findViewById<RelativeLayout>(LauncherR.id.layoutCurrent).setPadding(paddingValue,paddingValue,paddingValue,paddingValue)
                selected = true
            }
        })

        requireView().findViewById<RelativeLayout>(LauncherR.id.layoutCurrent).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {

                // Without the permission, the tap only asks for it and leaves selected and the
                // highlight unchanged.
                if(!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    askPermissions()
                    return
                }

                val paddingValue = requireView().findViewById<RelativeLayout>(LauncherR.id.layoutCurrent).paddingBottom
                requireView().findViewById<RelativeLayout>(LauncherR.id.layoutCurrent).setBackgroundResource(R.drawable.wallpaperselected)
                requireView().findViewById<RelativeLayout>(LauncherR.id.layoutCurrent).setPadding(paddingValue,paddingValue,paddingValue,paddingValue)
                requireView().findViewById<LinearLayout>(LauncherR.id.layoutSuggested).setBackgroundResource(R.drawable.wallpaperunselected)
                requireView().findViewById<LinearLayout>(LauncherR.id.layoutSuggested).setPadding(paddingValue,paddingValue,paddingValue,paddingValue)
                selected = false
            }
        })

        requireView().findViewById<Button>(LauncherR.id.next_button).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // When selected is false, nothing is set and the device keeps its current
                // wallpaper. In both cases the activity then moves to the next page.
                if(selected)
                    setWallpaper()
                (activity as OnboardingActivity).nextPage(requireView().findViewById<Button>(LauncherR.id.next_button))
            }
        })
    }

    private fun onOnboardingFinish() {
        accelPreference.firstRun = false
        val mainActivityIntent =  Intent(context, AccelLauncher::class.java)
        mainActivityIntent.putExtra("from_onboarding", true)
        startActivity(mainActivityIntent)
        requireActivity().finish()
    }

    /**
     * Suggests the screen size as the wallpaper size, then stretches the bundled image to the size
     * WallpaperManager reports back, which may differ from the suggestion. For example, a
     * 1080x2340 screen is suggested as 1080x2340, and the bitmap is scaled with filtering to
     * desiredMinimumWidth by desiredMinimumHeight.
     */
    private fun setWallpaper() {
        val metrics = DisplayMetrics()
        val wallpaperManager: WallpaperManager
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        wallpaperManager = WallpaperManager.getInstance(activity)
        wallpaperManager.suggestDesiredDimensions(width, height)
        val imgWidth = wallpaperManager.desiredMinimumWidth
        val imgHeight = wallpaperManager.desiredMinimumHeight
        val wallpaperBitmap = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                resources,
                R.drawable.wall
            ), imgWidth, imgHeight, true
        )
        // An IOException from setBitmap is only printed, so onboarding goes on with the old
        // wallpaper still in place.
        try {
            wallpaperManager.setBitmap(wallpaperBitmap)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    override fun onClick(v: View?) {

    }
}
