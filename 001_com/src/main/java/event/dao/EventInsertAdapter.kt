/*
 * Turns an Event into the parameters of the decoded insert statement for Room's
 * EntityInsertAdapter, which uses createQuery for the SQL and bind for each entity before
 * stepping. Parameters 1 to 26 follow one fixed order, and getAllEvents in EventDao_Impl reads
 * them back column by column in that same order. The first four values are bound directly, and
 * each nullable value after them becomes SQL NULL when absent.
 */
package event.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.example.ad_lib.sdk.bean.Event

/**
 * EventDao_Impl keeps a single instance of this adapter and reuses it for every insert.
 */
internal class EventInsertAdapter : EntityInsertAdapter<Event>() {
  /**
   * Decoded on each call; the statement's parameters must accept indexes 1 to 26 as bind uses
   * them.
   */
  protected override fun createQuery(): String = StringCipher.StringDecoder.decode("", "")

  /**
   * Called once per entity. Every index from 1 to 26 is written on each call, so no value from an
   * earlier entity stays bound.
   */
  protected override fun bind(statement: SQLiteStatement, entity: Event) {
    // The id is bound exactly as the caller set it.
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.eventUuid)
    statement.bindText(3, entity.eventName)
    statement.bindLong(4, entity.eventTime)
    val __tmpDuration: Long? = entity.duration
    // Each nullable property is copied into a local first, so the null check smart-casts to Long
    // for bindLong.
    if (__tmpDuration == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, __tmpDuration)
    }
    val __tmpLevelId: Long? = entity.levelId
    if (__tmpLevelId == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, __tmpLevelId)
    }
    val __tmpLevelTime: Long? = entity.levelTime
    if (__tmpLevelTime == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, __tmpLevelTime)
    }
    val __tmpLevelProgress: Int? = entity.levelProgress
    if (__tmpLevelProgress == null) {
      statement.bindNull(8)
    } else {
      // The Int is widened because SQLiteStatement binds integers only as Long; for example, a
      // progress of 75 is stored as 75.
      statement.bindLong(8, __tmpLevelProgress.toLong())
    }
    val __tmpAdScene: String? = entity.adScene
    if (__tmpAdScene == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, __tmpAdScene)
    }
    val __tmpAdUnitId: String? = entity.adUnitId
    if (__tmpAdUnitId == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, __tmpAdUnitId)
    }
    val __tmpAdNetwork: String? = entity.adNetwork
    if (__tmpAdNetwork == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, __tmpAdNetwork)
    }
    val __tmpAdRevenue: Double? = entity.adRevenue
    if (__tmpAdRevenue == null) {
      statement.bindNull(12)
    } else {
      // Bound with bindDouble, and getAllEvents reads this column back with getDouble.
      statement.bindDouble(12, __tmpAdRevenue)
    }
    val __tmpAdAuctionId: String? = entity.adAuctionId
    if (__tmpAdAuctionId == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, __tmpAdAuctionId)
    }
    val __tmpOrderId: String? = entity.orderId
    if (__tmpOrderId == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, __tmpOrderId)
    }
    val __tmpOrderPId: String? = entity.orderPId
    if (__tmpOrderPId == null) {
      statement.bindNull(15)
    } else {
      statement.bindText(15, __tmpOrderPId)
    }
    val __tmpProductType: String? = entity.productType
    if (__tmpProductType == null) {
      statement.bindNull(16)
    } else {
      statement.bindText(16, __tmpProductType)
    }
    val __tmpProductId: String? = entity.productId
    if (__tmpProductId == null) {
      statement.bindNull(17)
    } else {
      statement.bindText(17, __tmpProductId)
    }
    val __tmpProductName: String? = entity.productName
    if (__tmpProductName == null) {
      statement.bindNull(18)
    } else {
      statement.bindText(18, __tmpProductName)
    }
    val __tmpProductUsd: Double? = entity.productUsd
    if (__tmpProductUsd == null) {
      statement.bindNull(19)
    } else {
      // Like slot 12, slots 19 and 20 hold doubles and become NULL when the property is null.
      statement.bindDouble(19, __tmpProductUsd)
    }
    val __tmpRevenueLocal: Double? = entity.revenueLocal
    if (__tmpRevenueLocal == null) {
      statement.bindNull(20)
    } else {
      statement.bindDouble(20, __tmpRevenueLocal)
    }
    val __tmpCurrency: String? = entity.currency
    if (__tmpCurrency == null) {
      statement.bindNull(21)
    } else {
      statement.bindText(21, __tmpCurrency)
    }
    // f1 through f5 fill slots 22 to 26 as nullable text, and getAllEvents reads them back with
    // getText.
    val __tmpF1: String? = entity.f1
    if (__tmpF1 == null) {
      statement.bindNull(22)
    } else {
      statement.bindText(22, __tmpF1)
    }
    val __tmpF2: String? = entity.f2
    if (__tmpF2 == null) {
      statement.bindNull(23)
    } else {
      statement.bindText(23, __tmpF2)
    }
    val __tmpF3: String? = entity.f3
    if (__tmpF3 == null) {
      statement.bindNull(24)
    } else {
      statement.bindText(24, __tmpF3)
    }
    val __tmpF4: String? = entity.f4
    if (__tmpF4 == null) {
      statement.bindNull(25)
    } else {
      statement.bindText(25, __tmpF4)
    }
    val __tmpF5: String? = entity.f5
    if (__tmpF5 == null) {
      statement.bindNull(26)
    } else {
      // Slot 26 is the last parameter and matches the last argument of the Event constructor in
      // getAllEvents.
      statement.bindText(26, __tmpF5)
    }
  }
}
