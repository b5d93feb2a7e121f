/*
 * Click handler for a settings search result that launches that setting's screen.
 */
package com.cyrovel.launcher.ui.search

import android.content.Intent
import android.view.View
import com.cyrovel.launcher.repository.AccelSettings

/** Opens the settings screen whose intent action is the setting's name. */
internal class SearchSettingClickListener(
    private val accelSettings: AccelSettings,
    private val fragment: SearchFragment
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(accelSettings.settingName)
        // Starts only when some activity resolves the action, so an unmatched name does nothing
        // instead of throwing ActivityNotFoundException.
        if (intent.resolveActivity(fragment.requireActivity().packageManager) != null) {
            fragment.hideKeyboard(); fragment.startActivity(
                intent,
            )
        }
    }
}
