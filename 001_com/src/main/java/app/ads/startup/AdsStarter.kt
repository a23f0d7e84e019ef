/*
 * Ad provider that starts the Google Mobile Ads SDK on an IO coroutine. It reports ready once the
 * completion callback sets initialized, and it hands out no loaders for any format.
 */
package app.ads.startup

import ad.tracking.BaseAdLoader
import ad.tracking.AdProvider
import android.app.Activity
import com.google.android.gms.ads.MobileAds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdsStarter : AdProvider() {

    @JvmField
    var initialized = false

    override fun initSdk(activity: Activity, appKey: String) {
        // initialized turns true only in the SDK completion callback, so every call made before
        // that callback fires launches another initialize.
        if (!initialized) {
            CoroutineScope(Dispatchers.IO).launch {
                MobileAds.initialize(activity) { MobileAdsInitCoroutine.onInitialized(it) }
            }
        }
    }

    override fun isReady(): Boolean = initialized

    override fun getBannerLoader(): BaseAdLoader? = null
    override fun getInterstitialLoader(): BaseAdLoader? = null
    override fun getNativeLoader(): BaseAdLoader? = null
    override fun getRewardedLoader(): BaseAdLoader? = null
}
