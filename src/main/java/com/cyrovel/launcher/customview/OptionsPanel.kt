/*
 * Builds its only child in code: a Button placed at the end side whose click starts
 * SettingsActivity.
 */
package com.cyrovel.launcher.customview

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import com.cyrovel.launcher.settings.SettingsActivity
import com.drupe.launcher.R

/**
 * The home screen's options bar. Its Settings button opens the settings screen.
 */
class OptionsPanel(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        // Pushes the button to the end side, which is the right side in left-to-right layouts.
        gravity = Gravity.END
        addView(Button(context).apply {
            setText(R.string.options_settings)
            setOnClickListener {
                // The Intent names the class directly, so the activity started is inside this app.
                context.startActivity(Intent(context, SettingsActivity::class.java))
            }
        })
    }
}
