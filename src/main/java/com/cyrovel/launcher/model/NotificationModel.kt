package com.cyrovel.launcher.model

import android.graphics.drawable.Drawable

/**
 * One tool of the permanent notification. type "accel" is a built-in toggle drawn from the icon
 * resource; any other type is an app (packageName) drawn from iconDrawable.
 */
data class NotificationModel(
    val title: String,
    val type: String,
    val icon: Int? = null,
    val packageName: String? = null
) {
    // Not stored by Gson and not part of equality: a stored app tool equals the listed one.
    @Transient
    var iconDrawable: Drawable? = null

    constructor(title: String, type: String, icon: Int?, iconDrawable: Drawable?, packageName: String?) :
            this(title, type, icon, packageName) {
        this.iconDrawable = iconDrawable
    }
}
