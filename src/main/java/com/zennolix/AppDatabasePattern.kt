/*
 * Keeps one shared Room database, stored in AppDatabasePattern.db, for PatternEntity rows, built
 * on the first getInstance call and reused until destroyInstance closes it.
 */
package com.zennolix

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [(PatternEntity::class)], version = 2)
abstract class AppDatabasePattern : RoomDatabase() {

    /**
     * Room generates the body of this abstract method, so callers reach PatternEntity storage only
     * through the returned DAO.
     */
    abstract fun PatternDao(): PatternDao

    fun destroyInstance() {
        INSTANCE?.close()
        INSTANCE = null
    }

    companion object {

        private var INSTANCE: AppDatabasePattern? = null

        fun getInstance(context: Context): AppDatabasePattern {
            if (INSTANCE == null) {
                INSTANCE = Room.databaseBuilder(context, AppDatabasePattern::class.java, "AppDatabasePattern.db")
                    .build()
            }
            // The cast cannot fail here, since the branch above sets the field whenever it was
            // null.
            return INSTANCE as AppDatabasePattern
        }
    }
}
