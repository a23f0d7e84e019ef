/*
 * Gives AdManager's session id, and the network country or an empty string.
 */
package app.elf

import ads.AdManager
import app.http.NetworkCountry

object SessionHelper {
    fun getSessionId(): Long = AdManager.sessionId

    fun getCountry(): String = NetworkCountry.getNetworkCountry() ?: ""
}
