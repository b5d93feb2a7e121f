package com.cyrovel.launcher.preference

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.preference.ListPreference
import com.cyrovel.launcher.colors.ColorEngine

/**
 * Resolvers whose color has zero alpha are dropped, so the result can be shorter than the array.
 */
fun Array<String>.mapToResolvers(engine: ColorEngine): List<ColorEngine.ColorResolver> =
    this.map { engine.createColorResolver("PickerPreference", it) }
        .filter { Color.alpha(it.resolveColor()) > 0 }

/**
 * Picks a label colour: android:entryValues holds the resolver values offered, each listed by its
 * display name. The chosen resolver's value is stored under the preference key, where ColorEngine
 * reads it.
 */
class ColorPickerPreference(context: Context, attrs: AttributeSet?) : ListPreference(context, attrs) {

    private val engine = ColorEngine.getInstance(context)

    init {
        val resolvers = entryValues.map { it.toString() }.toTypedArray().mapToResolvers(engine)
        entries = resolvers.map { it.getDisplayName() }.toTypedArray()
        entryValues = resolvers.map { it.toString() }.toTypedArray()
        setDefaultValue(ColorEngine.DEFAULT_RESOLVER)
    }

    override fun getSummary(): CharSequence = engine.getResolver(key).getDisplayName()
}
