/*
 * Shows the second onboarding page and hands its two buttons to the hosting OnboardingActivity,
 * which owns page navigation. onCreateView inflates the layout, and onViewCreated attaches the
 * click listeners once that view exists.
 */
package com.cyrovel.launcher.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.cyrovel.launcher.preference.AccelPreference
import com.drupe.launcher.R
import com.android.launcher3.R as LauncherR

class OnboardingSecondFragment : Fragment() {
    companion object {
        fun newInstance(): OnboardingSecondFragment {
            return OnboardingSecondFragment()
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
        return inflater.inflate(R.layout.onboarding_second, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast requires this fragment to be hosted by OnboardingActivity. In any other
        // activity, the click throws ClassCastException. The clicked button is passed on as the
        // view argument.
        requireView().findViewById<Button>(LauncherR.id.next_button).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                (activity as OnboardingActivity).nextPage(view)
            }
        })

        // Skip goes through skipButton instead of nextPage. The activity decides what skipping
        // means.
        requireView().findViewById<Button>(LauncherR.id.skip_button).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                (activity as OnboardingActivity).skipButton(view)
            }
        })
    }
}
