package com.zennolix

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The unlock pattern as text (PatternLockView.patternToString). There is a single row: a new
 * pattern replaces the old one.
 */
@Entity(tableName = "pattern")
data class PatternEntity(
    val patternMetadata: String,
    @PrimaryKey val id: Int = 0
)
