package app.ads.startup

import ad.tracking.BaseAdLoader
import ad.tracking.BillingProvider
import android.app.Activity
import com.google.android.gms.ads.MobileAds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdsStarter : BillingProvider() {

    @JvmField
    var initialized = false

    override fun launchPurchase(activity: Activity, productId: String) {
        if (!initialized) {
            CoroutineScope(Dispatchers.IO).launch {
                MobileAds.initialize(activity) { MobileAdsInitCoroutine.onInitialized(it) }
            }
        }
    }

    override val isReady: Boolean
        get() = initialized

    override val activeProduct: BaseAdLoader?
        get() = null
    override val subscriptionProducts: BaseAdLoader?
        get() = null
    override val consumableProducts: BaseAdLoader?
        get() = null
    override val nonConsumableProducts: BaseAdLoader?
        get() = null
}
