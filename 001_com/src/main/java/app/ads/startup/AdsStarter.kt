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

    override fun isReady(): Boolean = initialized

    override fun getActiveProduct(): BaseAdLoader? = null
    override fun getSubscriptionProducts(): BaseAdLoader? = null
    override fun getConsumableProducts(): BaseAdLoader? = null
    override fun getNonConsumableProducts(): BaseAdLoader? = null
}
