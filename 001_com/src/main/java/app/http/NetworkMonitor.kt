/*
 * Tracks connectivity as a LiveData flag that starts true and is read and written by the HTTP
 * helpers and NetworkStateCallback. register seeds the flag from the currently active network,
 * then registers a callback for internet-capable Wi-Fi or cellular networks. A registered guard
 * makes repeated register calls no-ops until unregister clears it.
 */
package app.http

import ads.AdManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.MutableLiveData
import app.elf.AppLog

object NetworkMonitor {
    /** 监听断掉状态；true=连接上 false=断开 */
    val networkAvailable: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = true }

    var connectivityManager: ConnectivityManager? = null
    private var networkCallback: NetworkStateCallback? = null
    private var registered = false

    fun register() {

        if (registered) return

        val context = AdManager.getAppContext()
        connectivityManager =
            context.getSystemService(StringCipher.StringDecoder.decode("", "")) as ConnectivityManager
        val currentNetworkInfo =
            connectivityManager?.activeNetworkInfo

        // Only the offline case is posted here, and a connected network keeps the initial true.
        // postValue applies later on the main thread, so value can still read true right after
        // register returns.
        if (currentNetworkInfo == null || !currentNetworkInfo.isConnected || !currentNetworkInfo.isAvailable) {
            networkAvailable.postValue(false)
        }

        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        networkCallback = NetworkStateCallback()

        connectivityManager?.registerNetworkCallback(
            request, networkCallback!!
        )

        registered = true
    }

    fun unregister() {
        try {
            if (registered && networkCallback != null) {
                // The guard is cleared before unregistering, so even if unregisterNetworkCallback
                // throws and is only logged, a later register builds and registers a fresh
                // callback.
                registered = false
                connectivityManager?.unregisterNetworkCallback(networkCallback!!)
            }
        } catch (e: Exception) {
            AppLog.debug(AppLog.TAG, StringCipher.StringDecoder.decode("", "") + e.message)
        }
    }

}
