package billing

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams

internal class BillingSetupListener(
    private val manager: BillingManager,
    private val pendingInApps: ArrayList<QueryProductDetailsParams.Product>,
    private val pendingSubs: ArrayList<QueryProductDetailsParams.Product>,
) : BillingClientStateListener {
    override fun onBillingSetupFinished(result: BillingResult) {
        manager.ready = false
        val responseCode = result.responseCode
        if (responseCode != 0) {
            if (responseCode != 3) {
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
