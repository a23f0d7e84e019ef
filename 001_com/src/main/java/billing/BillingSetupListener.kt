/*
 * Reacts to Play Billing connection events on behalf of `BillingManager`. Each callback first
 * clears `manager.ready`. Only a setup result of `OK` sets it back to true and then sends the
 * queued product queries, the in-app list before the subscription list, each through
 * `queryProductDetails` with its own decoded type string. Every other setup code, and every
 * disconnect, logs a message and calls `scheduleReconnect`.
 */
package billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams

internal class BillingSetupListener(
    private val manager: BillingManager,
    private val pendingInApps: ArrayList<QueryProductDetailsParams.Product>,
    private val pendingSubs: ArrayList<QueryProductDetailsParams.Product>,
) : BillingClientStateListener {
    override fun onBillingSetupFinished(result: BillingResult) {
        // Clearing `ready` first means the manager reads as not ready for the whole callback, and
        // it stays false on every path except `OK`.
        manager.ready = false
        val responseCode = result.responseCode
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            // `BILLING_UNAVAILABLE` and all other non-OK codes take the same action; they differ
            // only in the logged message.
            if (responseCode != BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                manager.logDebug(
                    StringCipher.StringDecoder.decode(
                        "",
                        "",
                    ),
                )
                manager.scheduleReconnect()
            } else {
                manager.logDebug(
                    StringCipher.StringDecoder.decode(
                        "",
                        "",
                    ),
                )
                manager.scheduleReconnect()
            }
        } else {
            manager.ready = true
            manager.logDebug(
                StringCipher.StringDecoder.decode(
                    "",
                    "",
                ),
            )
            // An empty queue sends no query, so a connection with nothing pending makes no
            // product-details request.
            if (pendingInApps.isNotEmpty()) {
                manager.queryProductDetails(
                    StringCipher.StringDecoder.decode(
                        "",
                        "",
                    ),
                    pendingInApps,
                )
            }
            if (pendingSubs.isNotEmpty()) {
                manager.queryProductDetails(
                    StringCipher.StringDecoder.decode(
                        "",
                        "",
                    ),
                    pendingSubs,
                )
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        manager.ready = false
        manager.logDebug(
            StringCipher.StringDecoder.decode(
                "",
                "",
            ),
        )
        manager.scheduleReconnect()
    }
}
