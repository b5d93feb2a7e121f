package com.zennolix

import android.content.Context
import com.drupe.launcher.R

/**
 * What the pattern creation screen asks for at each step.
 */
class CreateNewPatternViewState(val patternStep: PatternStep) {

    enum class PatternStep {
        /** Nothing drawn yet. */
        INITIALIZE,
        /** First drawing done; it must be drawn again. */
        FIRST_COMPLETED,
        /** The second drawing differed; starting over. */
        MISMATCH
    }

    fun getPromptText(context: Context): String = when (patternStep) {
        PatternStep.INITIALIZE -> context.getString(R.string.pattern_prompt_draw)
        PatternStep.FIRST_COMPLETED -> context.getString(R.string.pattern_prompt_confirm)
        PatternStep.MISMATCH -> context.getString(R.string.pattern_prompt_mismatch)
    }
}
