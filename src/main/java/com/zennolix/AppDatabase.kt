/*
 * Keeps one shared Room database for LockedAppEntity rows, built on the first getInstance call and
 * returned unchanged by later calls until destroyInstance closes it.
 */
package com.zennolix

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [(LockedAppEntity::class)], version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun lockedAppsDao(): LockedAppsDao

    fun destroyInstance() {
        INSTANCE?.close()
        // Clearing the field makes the next getInstance build a fresh database instead of
        // returning the closed one.
        INSTANCE = null
    }

    companion object {

        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            if (INSTANCE == null) {
                INSTANCE = Room.databaseBuilder(context, AppDatabase::class.java, "LockedApp.db")
                    .build()
            }
            return INSTANCE as AppDatabase
        }
    }
}
