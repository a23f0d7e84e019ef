/*
 * Invokes the given callback with false for both flags plus the stored code and message, and
 * returns the callback's result.
 */
package app.billing

internal class CallbackInvoker(
    val status: Int,
    val message: String,
    val callback: (Boolean, Int, String, Boolean) -> kotlin.Unit?,
    val code: Int
) {
    
    // 异步执行流程
    
    fun run(): Unit? = invokeCallback()
    private fun invokeCallback(): Unit? {
        return callback(false, code, message, false)
    }
}
