package com.cyrovel.launcher.utils

import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.cyrovel.launcher.AccelApplication

/**
 *
 * This object is an helper to read easily (Boolean, Int, String)key-value data from {link SharedPreferences}.
 *
 */
object PreferenceHelper {

    /**
     * Resolved on first use of this object, so AccelApplication.instance must already be set by
     * then. Reading a key stored under a different type throws ClassCastException. The String
     * getter's !! holds when the key is absent, because getString then returns the non-null
     * default.
     */
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(AccelApplication.instance)

    /**
     * Allow to retrieve data according to its type
     *
     * @param key The key value that map the data you're looking for
     *
     * @param defaultValue The default value if the data can not be found
     *
     * @return The data find (or the default value given if it can not be find)
     */
    operator fun get(key: String, defaultValue: Boolean) = prefs.getBoolean(key, defaultValue)

    /**
     * Allow to retrieve data according to its type
     *
     * @param key The key value that map the data you're looking for
     *
     * @param default The default value if the data can not be found
     *
     * @return The data find (or the default value given if it can not be find)
     */
    operator fun get(key: String, default: String) = prefs.getString(key, default)!!

    /**
     * Allow to retrieve data according to its type
     *
     * @param key The key value that map the data you're looking for
     *
     * @param defaultValue The default value if the data can not be found
     *
     * @return The data find (or the default value given if it can not be find)
     */
    operator fun get(key: String, defaultValue: Int) = prefs.getInt(key, defaultValue)
}
