/*
 * Stores search queries in the device preferences as a JSON array through Gson and reads them back
 * newest first. The getter reloads from storage, while add, remove and replace change the cached
 * list and then write it all back.
 */
package com.cyrovel.launcher.preference

import android.content.Context
import android.content.SharedPreferences
import com.android.launcher3.Utilities
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SearchHistoryPreference(val context: Context) {

    val prefs: SharedPreferences = Utilities.getDevicePrefs(context)
    val key = "pref-search-history"
    private var list: MutableList<String> = load()

    val searchHistory: List<String>
        get() {
            list = load()
            // add keeps each query once, at the end, so reversing puts the most recent first;
            // distinct also drops duplicates that replace can create.
            return list.distinct().reversed()
        }

    fun add(string: String) {
        if (list.contains(string)) list.remove(string)
        list.add(string)
        save()
    }

    fun clear() {
        list.clear()
        prefs.edit().remove(key).apply()
    }

    fun removeAll(filter: (String) -> Boolean) = list.removeAll(filter).also { save() }
    fun removeString(value: String) {
        list.remove(value)
        save()
    }

    fun replace(filter: String, replacement: String) {
        list = list.map { if (it == filter) replacement else it }.toMutableList()
        save()
    }

    fun contains(element: String) = list.contains(element)
    private fun load(): MutableList<String> {
        val prefStr = prefs.getString(key, "") ?: ""
        // An absent or empty value yields an empty list instead of being parsed.
        return if (prefStr.isEmpty()) mutableListOf()
        else Gson().fromJson<List<String>>(prefStr, object : TypeToken<List<String>>() {}.type).toMutableList()
    }

    private fun save() {
        prefs.edit().putString(key, Gson().toJson(list)).apply()
    }
}
