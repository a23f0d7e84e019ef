/*
 * Resolves one device identifier and shares it with attribution and analytics, then starts a
 * follow-up coroutine on the main dispatcher. load() asks Google Play services for the advertising
 * ID and writes it into the caller's result reference. If that ID is empty or equals a decoded
 * sentinel, load falls back to a stored preference value, or generates and stores a new one. The
 * chosen ID goes into DeviceIds.prefsId and is hashed into an Adjust partner parameter. When
 * ThinkingTracker is initialized, it is also used for the TDAnalytics login. getAdvertisingIdInfo
 * blocks, so load must run off the main thread.
 */
package app.elf

import strings.StringLookup
import android.content.Context
import android.text.TextUtils
import app.http.LoginSessionRetry
import billing.CryptoUtils
import cn.thinkingdata.analytics.TDAnalytics
import com.adjust.sdk.Adjust
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * result is owned by the caller; load overwrites its element with the advertising ID, or with null
 * when the lookup fails.
 */
class AdvertisingIdLoader(
    private val context: Context,
    private val result: Ref.ObjectRef<String?>
) {

    fun load() {
        var adInfo: AdvertisingIdClient.Info? = null
        // Every failure is only logged, including missing Play services; adInfo stays null, and
        // the fallback branch below runs.
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (e: IOException) {
            AppLog.debug(AppLog.TAG, StringLookup.decode("", ""))
        } catch (e: GooglePlayServicesNotAvailableException) {
            AppLog.debug(AppLog.TAG, StringLookup.decode("", ""))
        } catch (e: Exception) {
            AppLog.debug(AppLog.TAG, StringLookup.decode("", "") + e)
        }

        AppLog.debug(
            AppLog.TAG,
            StringLookup.decode("", "") + adInfo?.id +
                    StringLookup.decode("", "") +
                    adInfo?.isLimitAdTrackingEnabled +
                    StringLookup.decode("", "")
        )

        result.element = adInfo?.id

        // 处理 Google Advertising ID
        if (TextUtils.isEmpty(result.element) ||
            StringLookup.decode("", "") == result.element
        ) {

            // Reusing the persisted value keeps the ID stable across launches; if the preferences
            // object is null, the value becomes an empty string.
            val prefsId = PreferenceStore
                .getInstance()
                .getPreferences()
                ?.getString(StringLookup.decode("", ""), "") ?: ""

            if (TextUtils.isEmpty(prefsId) ||
                StringLookup.decode("", "") == prefsId
            ) {

                // A new ID is generated only when nothing usable is stored, and it is persisted so
                // later launches reuse it.
                val generatedId = DeviceIds.generateUniqueId()
                DeviceIds.prefsId = generatedId

                PreferenceStore.getInstance().put(
                    StringLookup.decode("", ""),
                    generatedId
                )
            } else {
                DeviceIds.prefsId = prefsId
            }

            AppLog.debug(
                AppLog.TAG,
                StringLookup.decode("", "") +
                        DeviceIds.prefsId +
                        StringLookup.decode("", "")
            )

        } else {
            // A usable advertising ID overwrites the stored value on every load.
            DeviceIds.prefsId = result.element

            PreferenceStore.getInstance().put(
                StringLookup.decode("", ""),
                result.element
            )
        }

        // 设置 Adjust 的全局参数
        val currentId = DeviceIds.prefsId
        if (currentId != null) {
            // Adjust receives the hex digest of the ID, while TDAnalytics below gets the value
            // from DeviceIds.getPrefsId() without hashing.
            Adjust.addGlobalPartnerParameter(
                StringLookup.decode("", ""),
                CryptoUtils.digestHex(currentId)
            )
        }

        // 处理 TA
        if (ThinkingTracker.initialized) {
            val userId = DeviceIds.getPrefsId()
            if (!TextUtils.isEmpty(userId)) {
                TDAnalytics.login(userId)
                Adjust.addGlobalCallbackParameter(StringLookup.decode("", ""), userId)
            }
        }

        // 在主线程启动后续协程
        CoroutineScope(Dispatchers.Main).launch(block = LoginSessionRetry())
    }
}
