/*
 * Keeps a per-type cache of ad slots, fills it from BannerAdManager's configs and picks one slot
 * to show for a type. cacheAdConfigs creates slots and starts their loads; pickAd filters the
 * loaded slots, can hide one label behind a click-rate check, sorts the rest and answers through
 * the callback, either at once or through load hooks when nothing is loaded. adCache is shared
 * with AdExpiryWatcher, which starts on first access and destroys loaded slots older than 30
 * minutes.
 */
package ads

import ad.tracking.AdSlot
import app.billing.SdkUtils
import app.elf.AppLog
import app.elf.PreferenceStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import strings.StringDecoder
import kotlin.jvm.internal.Ref

object AdCacheManager {

    /**
     * Keyed by ad type, in insertion order; in this code only cacheAdConfigs adds slots.
     */
    val adCache: LinkedHashMap<String, MutableList<AdSlot>> = linkedMapOf()

    init {
        CoroutineScope(Dispatchers.Main).launch { AdExpiryWatcher.watch(this) }
    }

    fun cacheAdConfigs() {
        BannerAdManager.configsByType.forEach { (adType, configs) ->
            for (config in configs) {
                val provider = BannerAdManager.configCache[config.business] ?: continue
                // Configs whose provider is missing or not ready get no slot, so a later call can
                // still add them.
                if (!provider.isReady()) continue

                val slot = AdSlot(config)
                adCache.getOrPut(adType) { mutableListOf() }.let { list ->
                    if (list.none { it == slot }) {
                        list.add(slot)
                        AppLog.debug(AppLog.TAG, "${StringDecoder.getString("", "")}${config.type}-${config.adPosition}${StringDecoder.getString("", "")}")

                        // The loader is the provider's loader for the config type; unknown types
                        // and one listed type get none.
                        slot.loader = BannerAdManager.configCache[slot.config.business]?.let { p ->
                            when (slot.config.type) {
                                StringDecoder.getString("", "") -> p.bannerLoader
                                StringDecoder.getString("", "") -> p.rewardedLoader
                                StringDecoder.getString("", "") -> p.interstitialLoader
                                StringDecoder.getString("", "") -> null
                                StringDecoder.getString("", "") -> p.nativeLoader
                                else -> null
                            }
                        }

                        if (slot.loader == null) {
                            AppLog.error(AppLog.TAG, "${StringDecoder.getString("", "")}${slot.config}")
                        } else {
                            slot.loader?.load(slot.config.adPosition, slot.callback)
                        }
                    }
                }
            }
        }
    }

    fun requestAds(adType: String) {
        adCache.forEach { (type, slots) ->
            if (type != adType) return@forEach
            // Only slots of this type that have not finished loading are destroyed; loaded ones
            // stay.
            for (slot in slots) if (!slot.isLoaded()) slot.destroy()
        }
    }

    fun pickAd(adType: String, callback: (AdSlot?) -> Boolean, isDebug: Boolean) {
        var showThreshold = false
        val adSlots = adCache[adType]
        val codes = SdkUtils.codes
        var minPlays = 2
        var targetPercent = 100

        // Remote codes replace the defaults only when exactly three are present: gate flag,
        // minimum impressions and click-percent limit.
        if (codes.size == 3) {
            showThreshold = (codes[0] as Number).toInt() == 1
            minPlays = (codes[1] as Number).toInt()
            targetPercent = (codes[2] as Number).toInt()
        }

        val totalPlays = PreferenceStore.getInstance().getPreferences()
            ?.getInt(PreferenceStore.impressionCountKey, 0) ?: 0

        AppLog.debug(
            AppLog.TAG,
            LogBuilder.appendValue("", "", StringBuilder(), totalPlays)
                .append(StringDecoder.getString("", "")).append(minPlays).toString()
        )

        // The gate applies to one ad type only, after more than minPlays impressions; otherwise
        // the gated label stays allowed.
        if (!showThreshold || StringDecoder.getString("", "") != adType || totalPlays <= minPlays) {
            AppLog.debug(AppLog.TAG, StringDecoder.getString("", ""))
            showThreshold = true
        } else {
            val playCount = PreferenceStore.getInstance().getPreferences()
                ?.getInt(PreferenceStore.clickCountKey, 0) ?: 0
            // Example: 10 impressions, 3 clicks and target 20 give 30 percent; 30 < 20 is false,
            // so gated slots are dropped.
            val percent = if (totalPlays == 0) 0f else playCount.toFloat() / totalPlays * 100
            showThreshold = percent < targetPercent

            AppLog.debug(
                AppLog.TAG,
                LogBuilder.appendValue(
                    "", "",
                    LogBuilder.appendValue(
                        "", "",
                        LogBuilder.appendValue("", "", StringBuilder(), totalPlays),
                        minPlays
                    ).append(StringDecoder.getString("", "")).append(percent),
                    targetPercent
                ).append(StringDecoder.getString("", "")).append(showThreshold).toString()
            )
        }

        val validAds = mutableListOf<AdSlot>()
        adSlots?.forEach { slot ->
            if (slot.isLoaded()) {
                val lower = slot.label.lowercase()
                // Slots with the gated label count only when showThreshold is true; other loaded
                // slots always count.
                if (StringDecoder.getString("", "") == lower) {
                    if (showThreshold) validAds.add(slot)
                } else {
                    validAds.add(slot)
                }
            }
        }

        // An existing but empty list answers null at once; a missing list falls through to the
        // waiting path with no slots to hook.
        if (adSlots != null && adSlots.isEmpty()) {
            callback(null)
            return
        }

        // The first slot in ItemValueComparator order is the one handed to the callback.
        val sorted = validAds.sortedWith(ItemValueComparator())
        sorted.forEach { slot ->
            AppLog.debug(
                AppLog.TAG,
                "${StringDecoder.getString("", "")}${slot.config.adPosition}${StringDecoder.getString("", "")}${slot.loader?.loadRevenue}"
            )
        }

        if (sorted.isEmpty()) {
            val finished = Ref.BooleanRef()
            // Outside debug the caller gets null now and finished is set; debug gives no answer
            // here.
            if (!isDebug) {
                finished.element = true
                callback(null)
            }

            val loadedPositions = LinkedHashMap<String, Boolean>()
            val debounceJob = CoroutineScope(Dispatchers.Main).launch {
                delayedLoadTask(loadedPositions, adType, callback, finished)
            }

            // Each slot gets a completion hook sharing finished, loadedPositions and the debounce
            // job.
            adSlots?.forEach { slot ->
                slot.ad = LoadCompletionCallback(
                    finished,
                    loadedPositions,
                    slot,
                    adSlots,
                    debounceJob,
                    adType,
                    callback
                )
            }
            return
        }

        callback(sorted[0])
    }


}
