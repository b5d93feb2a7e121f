package com.zennolix

import android.content.Context
import android.view.View
import com.drupe.launcher.R

/**
 * State of the pattern overlay shown over a locked app. The pattern is drawn visibly and there
 * is no fingerprint unlock.
 */
class OverlayViewState(val wrongPattern: Boolean = false) {

    val isInStealthMode: Boolean = false

    val fingerPrintIconVisibility: Int = View.GONE

    fun getPromptMessage(context: Context): String =
        if (wrongPattern) context.getString(R.string.overlay_prompt_wrong_pattern)
        else context.getString(R.string.overlay_prompt_draw)
}
