/*
 * Shows the first onboarding page. It fills the title with a welcome line built from the app-name
 * string resource and sends next-button clicks to the hosting OnboardingActivity.
 */
package com.cyrovel.launcher.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cyrovel.launcher.preference.AccelPreference
import com.drupe.launcher.R
import com.android.launcher3.R as LauncherR

class OnboardingStartFragment : Fragment() {
    companion object {
        fun newInstance(): OnboardingStartFragment {
            return OnboardingStartFragment()
        }
    }

    lateinit var accelPreference: AccelPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        accelPreference = AccelPreference.getInstance(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.onboarding_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getString needs the fragment to be attached, which holds by onViewCreated. The title
        // breaks the line after "Welcome to" and puts a space before the name. For a name X, the
        // text is "Welcome to \n X", which shows as two lines with the second starting with a
        // space.
        val APP_NAME = getString(R.string.derived_app_name)
        requireView().findViewById<TextView>(LauncherR.id.text_title_1).setText("Welcome to \n $APP_NAME")
        // As on the other onboarding pages, the cast means only OnboardingActivity may host this
        // fragment, or the click throws ClassCastException.
        requireView().findViewById<Button>(LauncherR.id.next_button).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                (activity as OnboardingActivity).nextPage(view)
            }
        })
    }
}
