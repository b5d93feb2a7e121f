package com.cyrovel.launcher.settings

import com.android.launcher3.InvariantDeviceProfile
import com.cyrovel.launcher.preference.AccelPreference

/**
 * A grid size stored under two keys (rows, columns) of the preferences; onChange runs when it
 * changes. idp is the device profile the grid belongs to.
 */
class GridSize2D(
    val prefs: AccelPreference,
    val rowsKey: String,
    val columnsKey: String,
    val idp: InvariantDeviceProfile,
    val onChange: () -> Unit
)
