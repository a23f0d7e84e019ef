/*
 * Sends a failure result for one product to the purchase reporter's callback, passing false, the
 * product id, code and message, and skips this when no callback is set.
 */
package app.billing

/**
 * 回调通知类
 * 通知客户端各种操作结果
 */
internal class CallbackNotifier(productId: String, code: Int, message: String) {
    val productId: String = productId
    val code: Int = code
    val message: String = message
    
    // 异步执行流程
    
    fun run(): Unit = notifyClient()
    private fun notifyClient() {
        val callback = PurchaseReporter.callback
        if (callback != null) {
            callback(false, productId, code, message)
        }
    }
}
