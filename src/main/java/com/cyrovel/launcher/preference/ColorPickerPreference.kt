package com.cyrovel.launcher.preference

import android.graphics.Color
import com.cyrovel.launcher.colors.ColorEngine

/**
 * Resolvers whose color has zero alpha are dropped, so the result can be shorter than the array.
 */
fun Array<String>.mapToResolvers(engine: ColorEngine): List<ColorEngine.ColorResolver> =
    this.map { engine.createColorResolver("PickerPreference", it) }
        .filter { Color.alpha(it.resolveColor()) > 0 }
