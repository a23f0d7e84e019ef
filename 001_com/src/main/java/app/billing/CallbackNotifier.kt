package app.billing

/**
 * 回调通知类
 * 通知客户端各种操作结果
 */
internal class CallbackNotifier(first: String, code: Int, second: String) {
    val first: String = first
    val code: Int = code
    val payload: String = second
    
    // 异步执行流程
    
    fun run(): Unit = notifyClient()
    private fun notifyClient() {
        val callback = PurchaseReporter.callback
        if (callback != null) {
            callback(false, first, code, payload)
        }
    }
}
