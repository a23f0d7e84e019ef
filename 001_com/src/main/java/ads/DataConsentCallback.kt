/*
 * Applies the user's data-consent answer. It passes the answer to LevelPlay as metadata, sets
 * Facebook AdSettings data-processing options and writes a string to the default shared
 * preferences. It then starts ads and sets a true flag in PreferenceStore. True clears the
 * processing options, while false sets three options, the last one picked from a stored
 * preference.
 */
package ads

import android.preference.PreferenceManager
import androidx.core.content.edit
import app.dialog.AppHelper
import app.elf.AppLog
import app.elf.PreferenceStore
import com.example.ad_lib.sdk.bean.WCallback
import com.facebook.ads.AdSettings
import com.unity3d.mediation.LevelPlay

class DataConsentCallback : WCallback<Any?> {
    override fun onCall(value: Any?) {
        val isCmpOrDefault = value as Boolean
        AppLog.debug(AppLog.TAG, StringCipher.StringDecoder.decode("", "") + isCmpOrDefault)
        // The Boolean is sent in its string form, "true" or "false".
        LevelPlay.setMetaData(StringCipher.StringDecoder.decode("", ""), isCmpOrDefault.toString())
        val sp = PreferenceManager.getDefaultSharedPreferences(AdManager.getAppContext())

        if (isCmpOrDefault) {
            // An empty array sets no data-processing options for this answer.
            AdSettings.setDataProcessingOptions(arrayOf<String>())
            sp.edit {
                putString(
                    StringCipher.StringDecoder.decode("", ""),
                    StringCipher.StringDecoder.decode("", "")
                )
            }
        } else {
            val firstOption = StringCipher.StringDecoder.decode("", "")
            val secondOption = StringCipher.StringDecoder.decode("", "")
            val appEncodedName = AppHelper.encodedStrings


            // Maps a stored preference string to the third option. A missing value reads as empty,
            // and it or any unmatched value falls to the else branch. Branches are checked
            // top-down, so if two decoded keys were equal the first would win.
            val thirdOption = when (PreferenceStore.getInstance().getPreferences()
                ?.getString(StringCipher.StringDecoder.decode("", ""), "").orEmpty()) {
                StringCipher.StringDecoder.decode("", "") -> StringCipher.StringDecoder.decode("", "")
                StringCipher.StringDecoder.decode("", "") -> StringCipher.StringDecoder.decode("", "")
                StringCipher.StringDecoder.decode("", "") -> StringCipher.StringDecoder.decode("", "")
                StringCipher.StringDecoder.decode("", "") -> StringCipher.StringDecoder.decode("", "")
                StringCipher.StringDecoder.decode("", "") -> StringCipher.StringDecoder.decode("", "")
                StringCipher.StringDecoder.decode("", "") -> StringCipher.StringDecoder.decode("", "")
                StringCipher.StringDecoder.decode("", "") -> StringCipher.StringDecoder.decode("", "")
                else -> StringCipher.StringDecoder.decode("", "")
            }
            // The options are passed in the order first, second, third.
            AdSettings.setDataProcessingOptions(arrayOf(firstOption, secondOption, thirdOption))
            sp.edit {
                putString(
                    StringCipher.StringDecoder.decode("", ""),
                    StringCipher.StringDecoder.decode("", "")
                )
            }

        }

        // Runs on both branches after the options and preference are written, so ads start with
        // the chosen processing settings in place.
        AdManager.initAdsFromConfig()
        // Written only after initAdsFromConfig returns, so if that call throws the flag stays
        // unset.
        PreferenceStore.getInstance().put(StringCipher.StringDecoder.decode("", ""), true)
    }
}
