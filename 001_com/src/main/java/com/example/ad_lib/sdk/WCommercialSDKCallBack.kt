package com.example.ad_lib.sdk

import com.example.ad_lib.sdk.bean.UnAckOrderBean
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

/**
 * Callbacks from the SDK.
 */
interface WCommercialSDKCallBack {

    /**
     * Adjust callback
     */
    fun onAdjustCallBack(isSuccess: Boolean) {}

    /**
     * BMS config callback
     */
    fun onBMSConfigCallBack(isSuccess: Boolean, configJsonStr: String?)

    /**
     * FCM Token callback
     */
    fun onFCMTokenCallBack(isSuccess: Boolean, token: String?, errorMsg: String?)

    /**
     * Push Message Click callback
     * return the pushId(from click push message)
     */
    fun onPushMessageClick(pushId: String)

    /**
     * Fetched products callback.
     */
    fun onProductsFetched(productList: MutableList<ProductInfo>)

    /**
     * Fetched purchased products callback.
     */
    fun onPurchasedProductsFetched(productType: ProductType, purchases: MutableList<PurchaseInfo>)

    /**
     * Fetched unacknowledged purchases callback.
     */
    fun onUnAckPurchaseListFetched(unAckPurchaseList: MutableList<UnAckOrderBean>)

    /**
     * Get purchase result(buy product).
     */
    fun onPurchaseSuccess(purchases: PurchaseInfo)

    /**
     * Purchase failure callback.
     */
    fun onPurchaseFail(productId: String, errorCode: Int, errorTypeName: String, errorMsg: String)

    /**
     * Purchase acknowledgement result.
     */
    fun onAckPurchaseCallBack(isSuccess: Boolean, errorMsg: String?)

    /**
     * Review trigger failure callback.
     */
    fun onReviewTriggerFail(errorMsg: String)

    /**
     * ===================================================
     * ================Ads callback
     * ===================================================
     */

    /**
     * InterstitialAd callback
     */
    fun onInterstitialClose(actualAdType: Int = 2)
    fun onInterstitialShowFail(msg: String, actualAdType: Int = 2)
    fun onInterstitialShow(actualAdType: Int = 2)

    /**
     * RewardVideo callback
     */
    fun onRewardVideoShowFail(msg: String, actualAdType: Int = 1)
    fun onRewardVideoFinish(actualAdType: Int = 1)
    fun onRewardVideoShow(actualAdType: Int = 1)
    fun onRewardVideoClose(actualAdType: Int = 1)

    /**
     * Native Ad callback
     */
    fun onNativeShow()
    fun onNativeRemoved()
    fun onNativeShowFail(msg: String)

    /**
     * Banner Ad callback
     */
    fun onBannerShow()
    fun onBannerRemoved()
    fun onBannerShowFail(msg: String)
}
