/*
 * Reports a failed purchase acknowledgement, with its message, to the ad manager callback, and
 * does nothing when no callback is registered.
 */
package app.billing

import ads.AdManager

/**
 * 购买确认回调通知类
 * 通知客户端确认操作结果
 */
internal class AckPurchaseCallback(code: Int, message: String) {
    val message: String = message
    val code: Int = code
    
    // 异步执行流程
    
    fun run(): Unit = notifyClient()
    private fun notifyClient() {
        val callback = AdManager.callback
        callback?.onAckPurchaseCallBack(false, message)
    }
}
