package app.billing

import ads.AdManager

class UnAckListNotifyTask(
    private val purchases: List<Any>
) {
    fun run() {
        AdManager.callback?.onUnAckPurchaseListFetched(purchases)
    }
}
