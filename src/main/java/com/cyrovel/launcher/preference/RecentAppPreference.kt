/*
 * Keeps a launch history of component strings in the device preferences as one semicolon-joined
 * string, and turns it into component keys for the current user. The getter and add reload the
 * stored string first; the other methods change the cached list and then save it.
 */
package com.cyrovel.launcher.preference

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.os.Process
import android.os.UserHandle
import com.android.launcher3.Utilities
import com.android.launcher3.util.ComponentKey

class RecentAppPreference(val context: Context) {

    val prefs: SharedPreferences = Utilities.getDevicePrefs(context)
    val accelPreference: AccelPreference = AccelPreference.getInstance(context)
    private val delimiter = ";"
    private val key = "recent_app_launches"
    private var list: MutableList<String> = load()
    /**
     * Orders distinct entries by how often they occur, most first; sortedBy is stable, so for
     * equal counts reversed puts the latest-added first, e.g. [a, b, c] gives [c, b, a].
     */
    private fun getRanked() = list.distinct().sortedBy { list.count { t -> t == it } }.reversed()
    val recentAppComponentKey: List<ComponentKey>
        get() {
            list = load()
            val mutList = getRanked().toMutableList()
            // An empty stored string splits to a single empty entry, which is dropped here.
            mutList.remove("")
            if (mutList.isEmpty()) return listOf()
            val handle: UserHandle = Process.myUserHandle()
            return mutList.map { ComponentKey(getStringToComponentName(it), handle) }
        }

    // Entries look like "package/class#suffix"; the part after '#' is dropped
    private fun getStringToComponentName(string: String): ComponentName {
        val splitList = string.split("/")
        // Each entry must hold a '/' and then a '#' after it, or splitting and substring fail.
        return ComponentName(splitList[0], splitList[1].substring(0, splitList[1].indexOf("#")))
    }

    private val maxSize = (if(accelPreference.isHorizontalAppDrawer) accelPreference.horizontalRowCount
        else accelPreference.verticalRowCount)*2
    fun add(string: String) {
        list = load()
        if (list.contains(string)) list.remove(string)
        list.add(string)
        // Keeps at most 15 entries by dropping the oldest at index 0.
        if (list.size > 15) list.removeAt(0)
        save()
    }

    fun clear() {
        list.clear()
        prefs.edit().remove(key).apply()
    }

    fun removeAll(filter: (String) -> Boolean) = list.removeAll(filter).also { save() }

    fun replace(filter: String, replacement: String) {
        list = list.map { if (it == filter) replacement else it }.toMutableList()
        save()
    }

    fun contains(element: String) = list.contains(element)
    private fun load(): MutableList<String> {
        return (prefs.getString(key, "") ?: "").split(delimiter).toMutableList()
    }

    private fun save() {
        prefs.edit().putString(key, list.joinToString(delimiter)).apply()
    }
}
