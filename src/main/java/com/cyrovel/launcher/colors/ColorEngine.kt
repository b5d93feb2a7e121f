package com.cyrovel.launcher.colors

import android.content.Context
import android.content.SharedPreferences
import androidx.core.graphics.ColorUtils
import com.android.launcher3.Utilities

/**
 * Resolves the "pref_*ColorResolver" values of the launcher preferences. A value is
 * "<resolver class name>|arg|arg..."; a key with no stored value resolves through
 * AccelAccentResolver. Listeners of a watched key are told when its value changes.
 */
class ColorEngine(val context: Context) : SharedPreferences.OnSharedPreferenceChangeListener {

    private val prefs = Utilities.getPrefs(context)
    private val colorListeners = HashMap<String, MutableSet<OnColorChangeListener>>()

    // Current resolvers of the watched keys, rebuilt when their stored value changes.
    private val resolvers = HashMap<String, ColorResolver>()

    // The accent colour of the context's theme.
    val accent: Int = context.obtainStyledAttributes(intArrayOf(android.R.attr.colorAccent)).run {
        val color = getColor(0, 0)
        recycle()
        color
    }

    fun getResolver(key: String): ColorResolver =
        resolvers[key] ?: createColorResolver(key, prefs.getString(key, DEFAULT_RESOLVER)!!)

    /**
     * The resolver class is found by name and built through its (Config) constructor.
     */
    fun createColorResolver(key: String, value: String): ColorResolver {
        val parts = value.split("|")
        val config = ColorResolver.Config(key, this, parts.drop(1))
        return Class.forName(parts[0])
            .getConstructor(ColorResolver.Config::class.java)
            .newInstance(config) as ColorResolver
    }

    /**
     * Each listener is also told the current colour of each key at once.
     */
    fun addColorChangeListeners(listener: OnColorChangeListener, vararg keys: String) {
        if (colorListeners.isEmpty()) prefs.registerOnSharedPreferenceChangeListener(this)
        for (key in keys) {
            colorListeners.getOrPut(key) { HashSet() }.add(listener)
            val resolver = resolvers.getOrPut(key) { getResolver(key) }
            listener.onColorChange(ResolveInfo(key, resolver.resolveColor()))
        }
    }

    fun removeColorChangeListeners(listener: OnColorChangeListener, vararg keys: String) {
        for (key in keys) {
            val listeners = colorListeners[key] ?: continue
            listeners.remove(listener)
            if (listeners.isEmpty()) {
                colorListeners.remove(key)
                resolvers.remove(key)
            }
        }
        if (colorListeners.isEmpty()) prefs.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == null || !colorListeners.containsKey(key)) return
        val resolver = createColorResolver(key, prefs.getString(key, DEFAULT_RESOLVER)!!)
        resolvers[key] = resolver
        onColorChanged(resolver)
    }

    private fun onColorChanged(resolver: ColorResolver) {
        val info = ResolveInfo(resolver.key, resolver.resolveColor())
        colorListeners[resolver.key]?.toList()?.forEach { it.onColorChange(info) }
    }

    abstract class ColorResolver(val config: Config) {

        val key = config.key
        val engine = config.engine
        val args = config.args
        val context: Context get() = engine.context

        // True for the resolvers that carry their colour in their args.
        open val isCustom = false

        abstract fun resolveColor(): Int

        abstract fun getDisplayName(): String

        // Tells the listeners of this resolver's key its colour again.
        fun notifyChanged() {
            engine.onColorChanged(this)
        }

        // The stored form: "<class name>|arg|arg...".
        override fun toString() = (listOf(javaClass.name) + args).joinToString("|")

        class Config(val key: String, val engine: ColorEngine, val args: List<String>)
    }

    class ResolveInfo(val key: String, val color: Int) {
        // A dark colour, e.g. for labels over a light background.
        val isDark = ColorUtils.calculateLuminance(color) < 0.5
    }

    interface OnColorChangeListener {
        fun onColorChange(resolveInfo: ResolveInfo)
    }

    companion object {
        val DEFAULT_RESOLVER: String = AccelAccentResolver::class.java.name

        private var instance: ColorEngine? = null

        fun getInstance(context: Context): ColorEngine {
            if (instance == null) instance = ColorEngine(context.applicationContext)
            return instance!!
        }
    }
}
