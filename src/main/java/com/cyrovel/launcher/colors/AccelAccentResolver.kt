/*
 * Resolves to the colour engine's current accent. It calls notifyChanged whenever it is told of a
 * colour change.
 */
package com.cyrovel.launcher.colors

import androidx.annotation.Keep

import com.drupe.launcher.R

@Keep
class AccelAccentResolver(config: Config) : ColorEngine.ColorResolver(config), ColorEngine.OnColorChangeListener {

    override fun onColorChange(resolveInfo: ColorEngine.ResolveInfo) {
        notifyChanged()
    }

    override fun resolveColor(): Int {
        return engine.accent
    }

    override fun getDisplayName(): String {
        return engine.context.getString(R.string.accel_accent)
    }

}
