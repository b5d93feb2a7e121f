package com.cyrovel.launcher.preference

/**
 * Private to this file, so other files cannot read this key.
 */
private const val PREF_KEY = "com.cyrovel.launcher.accelpref"
