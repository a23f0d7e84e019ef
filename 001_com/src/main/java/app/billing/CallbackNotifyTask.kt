/*
 * Passes the message to PurchaseReporter's callback as a success, if one is set.
 */
package app.billing

class CallbackNotifyTask(
    private val message: String
) {
    fun run() {
        PurchaseReporter.callback?.invoke(true, message, 0, "")
    }
}
