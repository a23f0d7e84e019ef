/*
 * Declares the Room database that exposes EventDao and hands out a single process-wide instance
 * through getDatabase.
 */
package com.example.ad_lib.room

import event.dao.DatabaseLock
import event.dao.EventDao

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class EventDatabase : RoomDatabase() {

    abstract fun getEventDao(): EventDao

    companion object {

        @Volatile
        @JvmField
        var instance: EventDatabase? = null
        @JvmField
        val lock = DatabaseLock()

        @JvmStatic
        fun getDatabase(context: Context): EventDatabase {
            // This is double-checked locking. The volatile read skips the lock once the database
            // is built. The second null check inside synchronized stops two threads from each
            // building one. The application context avoids holding an Activity.
            return instance ?: synchronized(lock) {
                instance ?: Room.databaseBuilder(context.applicationContext, EventDatabase::class.java, "event_database")
                    .build().also { instance = it }
            }
        }
    }
}
