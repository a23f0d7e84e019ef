package com.example.ad_lib.room

import event.dao.DatabaseLock
import event.dao.EventDao

import androidx.room.RoomDatabase

abstract class EventDatabase : RoomDatabase() {

    abstract fun getEventDao(): EventDao

    companion object {

        @Volatile
        @JvmField
        var instance: EventDatabase? = null
        @JvmField
        val lock = DatabaseLock()
    }
}
