/*
 * Stores and reads Event rows through a Room database. The interface declares insert, delete by
 * ids, count and read-all, and EventDao_Impl carries each one out by running a block on a
 * connection from performSuspending. Writes go through one shared EventInsertAdapter, which binds
 * 26 values from an Event in a fixed order. getAllEvents reads 26 columns back into the Event
 * constructor in that same order, so the two sides must change together. SQL text and column names
 * come from StringCipher.StringDecoder.decode on each call, and every prepared statement is closed
 * in a finally block.
 */
package event.dao

import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.ad_lib.room.EventDatabase_Impl
import com.example.ad_lib.sdk.bean.Event

/**
 * Every member suspends, so callers must invoke them from a coroutine.
 */
interface EventDao {
  /**
   * Adds one event row; the implementation runs it as a write inside a transaction.
   */
  suspend fun insert(event: Event)

  /**
   * Removes each row whose id appears in ids.
   */
  suspend fun deleteByIds(ids: List<Long>)

  /**
   * Returns the value the count query yields, or 0 when it yields no row.
   */
  suspend fun getEventCount(): Int

  /**
   * Returns every row the read query yields, in the order it yields them.
   */
  suspend fun getAllEvents(): List<Event>
}

class EventDao_Impl(
  __db: EventDatabase_Impl,
) : EventDao {
  /**
   * Typed as RoomDatabase, which is the type the performSuspending helpers take, though the
   * constructor receives an EventDatabase_Impl.
   */
  private val __db: RoomDatabase

  /**
   * Created once and reused for every insert; it supplies the insert SQL and the binding order of
   * the 26 parameters.
   */
  private val __insertAdapterOfEvent: EventInsertAdapter

  /**
   * The constructor parameter shadows the field name __db, so this.__db is needed to reach the
   * property.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfEvent = EventInsertAdapter()
  }

  /**
   * Passes isReadOnly false and inTransaction true, giving a writable connection with the insert
   * wrapped in a transaction; the adapter prepares, binds and steps the statement.
   */
  public override suspend fun insert(event: Event): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfEvent.insert(_connection, event)
  }

  // Runs the batched delete inside a single transaction.
  public override suspend fun deleteByIds(ids: List<Long>): Unit = performInTransactionSuspending(__db) {
    // The outer transaction spans all of deleteByIdsQuery: it builds the placeholder SQL and runs
    // its own write block inside it.
    deleteByIdsQuery(ids)
  }

  public override suspend fun getEventCount(): Int {
    // Decoded before the database call and outside the connection block, once per invocation.
    val _sql: String = StringCipher.StringDecoder.decode("", "")
    // Passes isReadOnly true and inTransaction false, so the count runs on a read connection
    // without a transaction.
    return performSuspending(__db, true, false) { _connection ->
      var _result: Int
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // step() returns false when the query yields no row, and the method then reports 0 instead
        // of failing.
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is read as a 64-bit value and narrowed with toInt(); for example, 2147483648
          // would become -2147483648.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        // The statement is released even when step() or getLong throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllEvents(): List<Event> {
    // Uses the same read-only, non-transactional pattern as getEventCount, and the SQL is decoded
    // on each call.
    val _sql: String = StringCipher.StringDecoder.decode("", "")
    return performSuspending(__db, true, false) { _connection ->
      val _columnIndexOfId: Int
      val _columnIndexOfEventUuid: Int
      val _columnIndexOfEventName: Int
      val _columnIndexOfEventTime: Int
      val _columnIndexOfDuration: Int
      val _columnIndexOfLevelId: Int
      val _columnIndexOfLevelTime: Int
      val _columnIndexOfLevelProgress: Int
      val _columnIndexOfAdScene: Int
      val _columnIndexOfAdUnitId: Int
      val _columnIndexOfAdNetwork: Int
      val _columnIndexOfAdRevenue: Int
      val _columnIndexOfAdAuctionId: Int
      val _columnIndexOfOrderId: Int
      val _columnIndexOfOrderPId: Int
      val _columnIndexOfProductType: Int
      val _columnIndexOfProductId: Int
      val _columnIndexOfProductName: Int
      val _columnIndexOfProductUsd: Int
      val _columnIndexOfRevenueLocal: Int
      val _columnIndexOfCurrency: Int
      val _columnIndexOfF1: Int
      val _columnIndexOfF2: Int
      val _columnIndexOfF3: Int
      val _columnIndexOfF4: Int
      val _columnIndexOfF5: Int
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Each column index is found by name once, before the row loop. getColumnIndexOrThrow
        // throws if the result lacks that name, so a missing column fails here and is never read
        // from the wrong slot.
        _columnIndexOfId = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfEventUuid = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfEventName = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfEventTime = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfDuration = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfLevelId = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfLevelTime = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfLevelProgress = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfAdScene = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfAdUnitId = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfAdNetwork = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfAdRevenue = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfAdAuctionId = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfOrderId = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfOrderPId = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfProductType = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfProductId = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfProductName = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfProductUsd = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfRevenueLocal = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfCurrency = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfF1 = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfF2 = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfF3 = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfF4 = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        _columnIndexOfF5 = getColumnIndexOrThrow(_stmt, StringCipher.StringDecoder.decode("", ""))
        // The list starts empty, so a query that yields no rows returns an empty list, not null.
        val _result: MutableList<Event> = ArrayList<Event>()
        while (_stmt.step()) {
          val _item: Event
          val _tmpId: Long
          // The id, uuid, name and time columns are read with no null check, so these four are
          // treated as always present.
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEventUuid: String
          _tmpEventUuid = _stmt.getText(_columnIndexOfEventUuid)
          val _tmpEventName: String
          _tmpEventName = _stmt.getText(_columnIndexOfEventName)
          val _tmpEventTime: Long
          _tmpEventTime = _stmt.getLong(_columnIndexOfEventTime)
          // From here on, each nullable column is tested with isNull first. A NULL then becomes a
          // Kotlin null rather than whatever the typed getter would return.
          val _tmpDuration: Long?
          if (_stmt.isNull(_columnIndexOfDuration)) {
            _tmpDuration = null
          } else {
            _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          }
          val _tmpLevelId: Long?
          if (_stmt.isNull(_columnIndexOfLevelId)) {
            _tmpLevelId = null
          } else {
            _tmpLevelId = _stmt.getLong(_columnIndexOfLevelId)
          }
          val _tmpLevelTime: Long?
          if (_stmt.isNull(_columnIndexOfLevelTime)) {
            _tmpLevelTime = null
          } else {
            _tmpLevelTime = _stmt.getLong(_columnIndexOfLevelTime)
          }
          val _tmpLevelProgress: Int?
          if (_stmt.isNull(_columnIndexOfLevelProgress)) {
            _tmpLevelProgress = null
          } else {
            // Stored as an integer and narrowed to Int, which mirrors the adapter's toLong() on
            // write; for example, 75 round-trips as 75.
            _tmpLevelProgress = _stmt.getLong(_columnIndexOfLevelProgress).toInt()
          }
          val _tmpAdScene: String?
          if (_stmt.isNull(_columnIndexOfAdScene)) {
            _tmpAdScene = null
          } else {
            _tmpAdScene = _stmt.getText(_columnIndexOfAdScene)
          }
          val _tmpAdUnitId: String?
          if (_stmt.isNull(_columnIndexOfAdUnitId)) {
            _tmpAdUnitId = null
          } else {
            _tmpAdUnitId = _stmt.getText(_columnIndexOfAdUnitId)
          }
          val _tmpAdNetwork: String?
          if (_stmt.isNull(_columnIndexOfAdNetwork)) {
            _tmpAdNetwork = null
          } else {
            _tmpAdNetwork = _stmt.getText(_columnIndexOfAdNetwork)
          }
          val _tmpAdRevenue: Double?
          if (_stmt.isNull(_columnIndexOfAdRevenue)) {
            _tmpAdRevenue = null
          } else {
            // This column and the two later Double columns are read with getDouble, matching
            // bindDouble in the adapter.
            _tmpAdRevenue = _stmt.getDouble(_columnIndexOfAdRevenue)
          }
          val _tmpAdAuctionId: String?
          if (_stmt.isNull(_columnIndexOfAdAuctionId)) {
            _tmpAdAuctionId = null
          } else {
            _tmpAdAuctionId = _stmt.getText(_columnIndexOfAdAuctionId)
          }
          val _tmpOrderId: String?
          if (_stmt.isNull(_columnIndexOfOrderId)) {
            _tmpOrderId = null
          } else {
            _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          }
          val _tmpOrderPId: String?
          if (_stmt.isNull(_columnIndexOfOrderPId)) {
            _tmpOrderPId = null
          } else {
            _tmpOrderPId = _stmt.getText(_columnIndexOfOrderPId)
          }
          val _tmpProductType: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmpProductType = null
          } else {
            _tmpProductType = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmpProductId: String?
          if (_stmt.isNull(_columnIndexOfProductId)) {
            _tmpProductId = null
          } else {
            _tmpProductId = _stmt.getText(_columnIndexOfProductId)
          }
          val _tmpProductName: String?
          if (_stmt.isNull(_columnIndexOfProductName)) {
            _tmpProductName = null
          } else {
            _tmpProductName = _stmt.getText(_columnIndexOfProductName)
          }
          val _tmpProductUsd: Double?
          if (_stmt.isNull(_columnIndexOfProductUsd)) {
            _tmpProductUsd = null
          } else {
            _tmpProductUsd = _stmt.getDouble(_columnIndexOfProductUsd)
          }
          val _tmpRevenueLocal: Double?
          if (_stmt.isNull(_columnIndexOfRevenueLocal)) {
            _tmpRevenueLocal = null
          } else {
            _tmpRevenueLocal = _stmt.getDouble(_columnIndexOfRevenueLocal)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpF1: String?
          if (_stmt.isNull(_columnIndexOfF1)) {
            _tmpF1 = null
          } else {
            _tmpF1 = _stmt.getText(_columnIndexOfF1)
          }
          val _tmpF2: String?
          if (_stmt.isNull(_columnIndexOfF2)) {
            _tmpF2 = null
          } else {
            _tmpF2 = _stmt.getText(_columnIndexOfF2)
          }
          val _tmpF3: String?
          if (_stmt.isNull(_columnIndexOfF3)) {
            _tmpF3 = null
          } else {
            _tmpF3 = _stmt.getText(_columnIndexOfF3)
          }
          val _tmpF4: String?
          if (_stmt.isNull(_columnIndexOfF4)) {
            _tmpF4 = null
          } else {
            _tmpF4 = _stmt.getText(_columnIndexOfF4)
          }
          val _tmpF5: String?
          if (_stmt.isNull(_columnIndexOfF5)) {
            _tmpF5 = null
          } else {
            _tmpF5 = _stmt.getText(_columnIndexOfF5)
          }
          // Arguments are positional and follow the same order as the adapter's bind indexes 1 to
          // 26. Reordering one side without the other would swap values between fields.
          _item = Event(_tmpId,_tmpEventUuid,_tmpEventName,_tmpEventTime,_tmpDuration,_tmpLevelId,_tmpLevelTime,_tmpLevelProgress,_tmpAdScene,_tmpAdUnitId,_tmpAdNetwork,_tmpAdRevenue,_tmpAdAuctionId,_tmpOrderId,_tmpOrderPId,_tmpProductType,_tmpProductId,_tmpProductName,_tmpProductUsd,_tmpRevenueLocal,_tmpCurrency,_tmpF1,_tmpF2,_tmpF3,_tmpF4,_tmpF5)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed whether the loop finishes or a column lookup or read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Builds SQL from a decoded prefix, one placeholder per id and a decoded suffix, then binds and
   * steps it on a writable connection in a transaction. For example, ids [4, 9, 15] give three
   * placeholders: 4 is bound at index 1, 9 at 2 and 15 at 3.
   */
  public suspend fun deleteByIdsQuery(ids: List<Long>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append(StringCipher.StringDecoder.decode("", ""))
    // appendPlaceholders writes ids.size question marks separated by commas. The SQL is rebuilt on
    // every call because its length depends on the list.
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(StringCipher.StringDecoder.decode("", ""))
    val _sql: String = _stringBuilder.toString()
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite parameter indexes start at 1, so the first id goes to slot 1.
        var _argIndex: Int = 1
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // A single step() executes the statement; its return value is not read because nothing
        // comes back.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }
}
