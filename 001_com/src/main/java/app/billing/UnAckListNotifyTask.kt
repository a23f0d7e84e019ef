/*
 * Hands the fetched list of unacknowledged orders to AdManager's callback, if one is registered.
 */
package app.billing

import ads.AdManager

import com.example.ad_lib.sdk.bean.UnAckOrderBean

class UnAckListNotifyTask(
    private val purchases: MutableList<UnAckOrderBean>
) {
    fun run() {
        AdManager.callback?.onUnAckPurchaseListFetched(purchases)
    }
}
