/*
 * Resolves to the app's primaryColor resource and uses the accel_accent name string as its label,
 * without listening for colour changes.
 */
package com.cyrovel.launcher.colors

import androidx.annotation.Keep
import androidx.core.content.ContextCompat

import com.drupe.launcher.R

@Keep
class PixelAccentResolver(config: Config) : ColorEngine.ColorResolver(config) {

    override fun resolveColor(): Int {
        return ContextCompat.getColor(context, R.color.primaryColor)
    }

    override fun getDisplayName(): String {
        return engine.context.getString(R.string.accel_accent)
    }

}
