/*
 * Shows the final onboarding page, which explains the need for permissions. When next is pressed,
 * it asks for location, contacts, phone-call and storage access in one request, and the result
 * callback always finishes onboarding. Finishing sets firstRun to false and isSecondPageRemoved to
 * false, starts AccelLauncher with from_onboarding set to true, and closes the onboarding
 * activity.
 */
package com.cyrovel.launcher.ui.onboarding

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.preference.AccelPreference
import com.drupe.launcher.R
import com.android.launcher3.R as LauncherR

class PermissionFragment : Fragment() {
    companion object {
        fun newInstance(): PermissionFragment {
            return PermissionFragment()
        }
    }

    lateinit var accelPreference: AccelPreference
    private var permissionList: Array<String> = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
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
        return inflater.inflate(R.layout.onboarding_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The description is built in code from the application_name string. For a name X, it
        // reads "X needs some permissions to make your experience smoother."
        val APP_NAME = getString(R.string.application_name)
        requireView().findViewById<TextView>(LauncherR.id.text_description).text =
            APP_NAME + " needs some permissions to make your experience smoother."
        requireView().findViewById<Button>(LauncherR.id.next_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                askPermissions()
                val nextButton = requireView().findViewById<Button>(LauncherR.id.next_button)
                // Disabling the button blocks a second request while the system dialog is open.
                // The button is never re-enabled, because the result callback finishes the
                // activity.
                nextButton.setEnabled(false)
            }
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Neither requestCode nor grantResults is checked. Any outcome, including denial of every
        // permission, ends onboarding, so the request is made at most once from this page.
        onOnboardingFinish()
    }

    private fun onOnboardingFinish() {
        accelPreference.firstRun = false
        accelPreference.isSecondPageRemoved = false
        val mainActivityIntent =  Intent(context, AccelLauncher::class.java)
        // The extra marks this launch of AccelLauncher as coming from onboarding.
        mainActivityIntent.putExtra("from_onboarding", true)
        startActivity(mainActivityIntent)
        // Finishing removes the onboarding activity, so back does not return to these pages.
        requireActivity().finish()
    }


    fun askPermissions(){
        requestPermissions(permissionList, PERMISSION_REQUEST_CODE)
    }
}
