/*
 * Turns the purchases the tracker still holds as pending into order beans carrying token, product
 * and quantity. It hands them to the ad manager callback and logs each product at debug level.
 */
package app.billing

import ads.AdManager
import app.elf.AppLog
import billing.PurchaseTracker
import com.example.ad_lib.sdk.bean.UnAckOrderBean
import strings.StringCodec

/**
 * 获取未确认购买列表类
 * 获取待处理的购买列表并返回给客户端
 */
internal class UnAckPurchaseListFetcher(code: Int, message: String) {
    val code: Int = code
    val message: String = message
    
    // 异步执行流程
    
    fun run(): Unit = fetchList()
    private fun fetchList() {
        val pendingMap = PurchaseTracker.pendingPurchases
        
        // 构建未确认购买列表
        val unAckList = pendingMap.values.toList().map { purchaseInfo ->
            val debugLogText = StringCodec.decode("", "") + purchaseInfo.product
            AppLog.debug(AppLog.TAG, debugLogText)
            UnAckOrderBean(
                purchaseInfo.purchaseToken,
                purchaseInfo.product,
                purchaseInfo.quantity
            )
        }
        
        // 通知客户端获取结果
        val callback = AdManager.callback
        callback?.onUnAckPurchaseListFetched(unAckList.toMutableList())
        
        // The code and message are logged as an error after delivery, even when no callback is
        // registered.
        val fallbackMessage = StringCodec.decode("", "") + code + StringCodec.decode("", "") + message
        AppLog.error(AppLog.TAG, fallbackMessage)
    }
}
