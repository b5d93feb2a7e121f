package com.zennolix

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PatternDao {

    /**
     * Replaces any stored pattern, because every PatternEntity has the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun createPattern(patternEntity: PatternEntity)

    /**
     * Blocking; empty while no pattern has been created.
     */
    @Query("SELECT * FROM pattern")
    fun isPatternCreated(): List<PatternEntity>

    /**
     * Emits the stored rows now and again after every change to the table.
     */
    @Query("SELECT * FROM pattern")
    fun isPatternCreatedflow(): Flow<List<PatternEntity>>
}
