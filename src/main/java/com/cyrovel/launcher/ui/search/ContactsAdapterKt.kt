@file:JvmName("ContactsAdapterKt")

package com.cyrovel.launcher.ui.search

import android.content.res.Resources

/**
 * Converts dp to pixels with the system display density. With density 2.0, 8f.px gives 16f.
 */
val Float.px: Float
    get() = (this * Resources.getSystem().displayMetrics.density)
