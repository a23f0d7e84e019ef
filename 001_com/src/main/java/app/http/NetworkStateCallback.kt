/*
 * Reacts to system network callbacks by updating NetworkMonitor.networkAvailable and, on
 * reconnection, restarting work that needs the network. onAvailable acts only on a false-to-true
 * change. It resets the SdkUtils failure count, refetches online config, and starts LevelPlay with
 * a pending key if it was never initialized. It then either relaunches the login retry when no
 * stored id exists or flushes queued report events. onLost checks the active network before
 * reporting offline, because losing one network can leave another one active.
 */
package app.http

import ads.AdManager
import ads.levelplay.LevelPlayManager
import android.net.ConnectivityManager
import android.net.Network
import app.billing.SdkUtils
import app.elf.AppLog
import app.elf.KvStore
import app.eventreport.ReportManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NetworkStateCallback : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        // Returning while the flag already reads true limits the recovery steps to a transition
        // from offline.
        if (NetworkMonitor.networkAvailable.value!!) return
        NetworkMonitor.networkAvailable.postValue(true)
        AppLog.debug(AppLog.TAG, StringCipher.StringDecoder.decode("", ""))
        SdkUtils.failureCount = 0.0
        SdkUtils.fetchOnlineConfig()
        // 1. 补发 pendingSdkKey（如果未初始化过）
        if (!LevelPlayManager.initialized) {
            val activity = AdManager.activityRef.get()
            if (activity != null && !LevelPlayManager.pendingSdkKey.isNullOrBlank()) {
                LevelPlayManager.initSdk(activity, LevelPlayManager.pendingSdkKey!!)
            }
        }

        // 2. 检测是否登录尝试未完成
        val uuid = KvStore.readString(StringCipher.StringDecoder.decode("", ""))
        // A blank stored id runs the login retry instead of flushing events, so the flush waits
        // for a later reconnection.
        if (uuid.isBlank()) {
            CoroutineScope(Dispatchers.Main).launch {
                LoginSessionRetry.run()
            }
            return
        }

        ReportManager.flushEvents()
    }

    override fun onLost(network: Network) {
        val currentNetworkInfo = (AdManager.getAppContext().getSystemService(StringCipher.StringDecoder.decode("", ""))as ConnectivityManager).activeNetworkInfo
        // The active network must be both connected and available for the device to stay online.
        // Otherwise the flag is set to false below.
        if (currentNetworkInfo != null && currentNetworkInfo.isConnected) {
            val currentNetworkInfo = (AdManager.getAppContext().getSystemService(StringCipher.StringDecoder.decode("", ""))as ConnectivityManager).activeNetworkInfo
            if (currentNetworkInfo != null && currentNetworkInfo.isAvailable) {
                AppLog.debug(AppLog.TAG, StringCipher.StringDecoder.decode("", ""))
                NetworkMonitor.networkAvailable.postValue(true)
                return
            }
        }

        AppLog.debug(AppLog.TAG, StringCipher.StringDecoder.decode("", ""))
        NetworkMonitor.networkAvailable.postValue(false)
    }

}
