/*
 * Handles the Mobile Ads completion callback. On the main thread it marks AdsStarter initialized,
 * writes a log line and caches ad configs.
 */
package app.ads.startup

import ads.AdCacheManager
import app.elf.AppLog
import app.util.StringDecoder
import com.google.android.gms.ads.initialization.InitializationStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object MobileAdsInitCoroutine {

    fun onInitialized(status: InitializationStatus) {
        // The flag write, the log and the caching all run on Dispatchers.Main, whatever thread the
        // SDK callback arrives on.
        CoroutineScope(Dispatchers.Main).launch {
            AdsStarter.initialized = true
            AppLog.debug(
                AppLog.TAG,
                StringDecoder.decode(
                    "",
                    "",
                )
            )
            AdCacheManager.cacheAdConfigs()
        }
    }
}
