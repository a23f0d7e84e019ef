package ads

import app.elf.AppLog
import strings.StringDecoder

/** Logs its values joined by the hidden piece (StringDecoder gives back the text it is handed). */
object LogHelper {
    fun log(first: Any?, second: Any?, level: String, extendData: String, adwType: Any?) =
        AppLog.debug(AppLog.TAG, "$first$second${StringDecoder.decode(level, extendData)}$adwType")

    fun logAdEvent(first: Any?, second: Any?, level: String, extendData: String, adwType: Any?) = log(first, second, level, extendData, adwType)

    fun logEvent(first: Any?, second: Any?, level: String, extendData: String, adwType: Any?) = log(first, second, level, extendData, adwType)

    fun report(first: Any?, second: Any?, level: String, extendData: String, adwType: Any?) = log(first, second, level, extendData, adwType)
}
