/*
 * Implements EventDatabase for Room. It supplies the open delegate and an invalidation tracker
 * given one table name, and clears that same table on request. It reports no type converters,
 * auto-migration specs or auto-migrations. The EventDao_Impl is built lazily the first time
 * getEventDao is called. The companion's initInvalidationTracker passes a connection to the
 * database's internal tracker setup.
 */
package com.example.ad_lib.room

import cipher.StringCipher

import event.dao.EventDao
import event.dao.EventDao_Impl
import event.dao.EventDatabaseOpenDelegate

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection

import kotlin.reflect.KClass

@Suppress(names = arrayOf("UNCHECKED_CAST", "DEPRECATION"))
public class EventDatabase_Impl : EventDatabase() {
  @JvmField
  public val eventDaoLazy: Lazy<EventDao> = lazy {
    createEventDao(this)
  }

  public override fun createOpenDelegate(): RoomOpenDelegateMarker {
    return EventDatabaseOpenDelegate(this)
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    // No shadow tables or views are declared, so both maps stay empty.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf<String, String>()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf<String, Set<String>>()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, StringCipher.StringDecoder("", ""))
  }

  public override fun clearAllTables() {
    // false tells Room there are no foreign keys, so constraint checks are not switched off and
    // back on around the delete.
    super.performClear(false, StringCipher.StringDecoder("", ""))
  }

  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf<KClass<*>,
        List<KClass<*>>>()
    // EventDao is registered with an empty list of required type converters.
    _typeConvertersMap.put(EventDao::class, emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>>
      {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf<KClass<out
        AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf<Migration>()
    return _autoMigrations
  }

  /**
   * Every call returns the same DAO created by eventDaoLazy.
   */
  public override fun getEventDao(): EventDao = eventDaoLazy.value

  public companion object {
    @JvmStatic
    public fun initInvalidationTracker(
      db: EventDatabase_Impl,
      connection: SQLiteConnection,
    ) {
      db.internalInitInvalidationTracker(connection)
    }

    @JvmStatic
    public fun createEventDao(db: EventDatabase_Impl): EventDao = EventDao_Impl(db)
  }
}
