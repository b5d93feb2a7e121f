package com.zennolix

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A locked app. The package name is the key, so locking the same app twice keeps one row.
 */
@Entity(tableName = "locked_app")
data class LockedAppEntity(@PrimaryKey val packageName: String)
