/*
 * Tells the registered AdManager callback, if any, that acknowledgement succeeded.
 */
package app.billing

import ads.AdManager

internal class AckSuccessCallback {
    suspend fun run() {
        // 通知回调方商品消耗结果
        AdManager.callback?.onAckPurchaseCallBack(true, "")
    }
}
