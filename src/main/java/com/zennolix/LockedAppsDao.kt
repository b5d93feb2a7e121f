/*
 * Adds, removes and lists locked-app rows; AppLockService compares the whole list against each
 * newly seen foreground package.
 */
package com.zennolix

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Blocking calls: callers run them off the main thread.
 */
@Dao
interface LockedAppsDao {

    @Query("SELECT * FROM locked_app")
    fun getLockedAppsSync(): List<LockedAppEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun lockApp(lockedAppEntity: LockedAppEntity): Long

    /**
     * Returns how many rows were deleted: 0 when the package was not locked.
     */
    @Query("DELETE FROM locked_app WHERE packageName = :packageName")
    fun unlockApp(packageName: String): Int
}
