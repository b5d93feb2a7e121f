/*
 * Turns the first four config args into a fixed colour, read as alpha, red, green and blue. Too
 * few args, or any that are not numbers, throw IllegalArgumentException.
 */
package com.cyrovel.launcher.colors

import android.graphics.Color

import androidx.annotation.Keep

@Keep
class ARGBColorResolver(config: Config) : ColorEngine.ColorResolver(config) {

    override val isCustom = true

    init {
        if (args.size < 4) throw IllegalArgumentException("not enough args")
    }

    val color = args.subList(0, 4)
            .map { it.toIntOrNull() ?: throw IllegalArgumentException("args malformed: $it") }
            .run { Color.argb(get(0), get(1), get(2), get(3)) }

    override fun resolveColor() = color

    override fun getDisplayName(): String {
        // The Long mask keeps the hex unsigned, so opaque red (-65536) prints as #FFFF0000.
        val colorString = String.format("%08X", 0xFFFFFFFFL and color.toLong())
        return "#$colorString"
    }

}
