/*
 * Turns the first three config args into an opaque colour from red, green and blue integers. Too
 * few args, or any that are not numbers, throw IllegalArgumentException.
 */
package com.cyrovel.launcher.colors

import android.graphics.Color

import androidx.annotation.Keep

@Keep
class RGBColorResolver(config: Config) : ColorEngine.ColorResolver(config) {
    override val isCustom = true

    init {
        if (args.size < 3) throw IllegalArgumentException("not enough args")
    }

    val color: Int = args.subList(0, 3)
            .map { it.toIntOrNull() ?: throw IllegalArgumentException("args malformed: $it") }
            .run { Color.rgb(get(0), get(1), get(2)) }

    override fun resolveColor() = color

    override fun getDisplayName(): String {
        // The mask drops the alpha byte, so opaque red prints as #FF0000.
        val colorString = String.format("%06X", 0xFFFFFF and color)
        return "#$colorString"

    }

}
