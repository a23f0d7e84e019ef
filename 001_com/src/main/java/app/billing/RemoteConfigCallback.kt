package app.billing

import android.os.SystemClock
import android.text.TextUtils
import app.dialog.AppHelper
import app.dialog.IpInfoCallback
import app.elf.AppLog
import app.elf.JsonSerializer
import app.elf.PreferenceStore
import app.elf.ThinkingTracker
import app.elf.UiThread
import app.http.ApiClient
import ads.AdManager
import ads.AdTextBuilder
import ads.LogFormatter
import ads.StringAppender
import billing.CryptoUtils
import cn.thinkingdata.analytics.TDAnalytics
import com.adjust.sdk.Adjust
import com.example.ad_lib.sdk.bean.BMSProduceList
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Intrinsics
import kotlin.math.min
import kotlin.math.pow
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import strings.StringDecoder

/**
 * 此对象是远程配置请求回应时的回调处理。
 * 本对象实现了OkHttp的Callback所有方法的处理
 * 此对象职责：判断连接是否成功、解析连接服务器后取回的数据、失败重新连接逻辑等
 */
class RemoteConfigCallback : Callback  {

    /**
     * Holds the retry entry point that onFailure posts after a delay. It only restarts the fetch
     * and resets none of the counters, so failureCount keeps growing across retries until a 200
     * response sets it back to zero.
     */
    companion object {

        // 连接失败时使用 -----------------------------------------------------------------------------------

        @JvmStatic
        fun retryFetch() {
            // 重新发起配置请求
            SdkUtils.fetchOnlineConfig()
        }
    }

    /**
     * Runs when the request fails at the transport level. It marks the config as pending, reports
     * false to the listener, clears the in-flight flag, counts the failure and schedules a delayed
     * retry while fewer than three failures have piled up.
     */
    override fun onFailure(call: Call, e: IOException) {
        val msg = StringDecoder.decode("", "") + e.message
        AppLog.debug(AppLog.TAG, msg)
        // The pending flag is set before the listener is told, so anything the listener reads from
        // SdkUtils already shows the config as not ready.
        SdkUtils.pending = true

        SdkUtils.configCallback?.onCall(false)

        val logTag = StringDecoder.decode("", "")
        Intrinsics.checkNotNullParameter(StringDecoder.decode("", "") + e.message,
            LogFormatter.format("", "", logTag, "", ""))

        // The in-flight flag is cleared before any retry is scheduled, so the request that
        // retryFetch starts later does not find a stale value.
        SdkUtils.requesting = false
        SdkUtils.failureCount += 1.0
        // Retries stop once the count reaches 3. The first failure gives 1 and a retry, the second
        // gives 2 and a retry, and the third gives 3 with no retry. A run of failures therefore
        // gets at most two delayed retries.
        if (SdkUtils.failureCount >= 3) {
            return
        }
        // The delay is 2^min(4, count) seconds: a count of 1 waits 2 s and a count of 2 waits 4 s.
        // The cap of 4 (16 s) is never reached because of the early return above.
        val seconds = 2.0.pow(min(4.0, SdkUtils.failureCount)).toLong()
        val delay = TimeUnit.SECONDS.toMillis(seconds)

        // 指定 每次延迟的 秒数，根据失败次数逐次增加，指数退避
        UiThread.handler.postDelayed({ retryFetch() }, delay)
    }


    // 远程配置拿到服务器返回值时使用 ------------------------------------------------------------------

    override fun onResponse(call: Call, response: Response) {
        // The in-flight flag is cleared first, so every return path below leaves it false.
        SdkUtils.requesting = false;

        // 用响应头中的服务器时间校准本地时间
        val httpDate = response.header(StringDecoder.decode("", ""))
        // Time calibration runs before the status check, so a non-200 reply that carries the
        // header still updates the server time. The server time is stored together with the
        // elapsedRealtime reading taken at the same moment.
        if (httpDate != null) {
            try {
                val formatter = SimpleDateFormat(StringDecoder.decode("", ""), Locale.US) // 创建日期时间格式化器
                formatter.timeZone = TimeZone.getTimeZone(StringDecoder.decode("", ""))

                val serverDate = formatter.parse(httpDate);  // 将HTTP日期字符串解析为Date对象
                if (serverDate != null) {
                    val wasSynced = ApiClient.timeSynced
                    ApiClient.serverTimeMillis = serverDate.time  // 保存服务器的当前时间，毫秒
                    ApiClient.elapsedAtSync = SystemClock.elapsedRealtime()
                    ApiClient.timeSynced = true

                    val msg = StringDecoder.decode("", "") + serverDate +
                            StringDecoder.decode("", "") + serverDate.time +
                            StringDecoder.decode("", "") + System.currentTimeMillis()
                    AppLog.debug(AppLog.TAG, msg)
                    TDAnalytics.calibrateTime(serverDate.time)
                }
            } catch (e: Exception) {
                AppLog.error(AppLog.TAG, StringDecoder.decode("", "") + e.localizedMessage)
            }
        } else {
            AppLog.error(AppLog.TAG, StringDecoder.decode("", ""))
        }


        // A non-200 reply sets pending and reports false. It does not increment failureCount and
        // schedules no retry, so only transport failures go through the backoff in onFailure.
        if(response.code != 200) {
            SdkUtils.pending = true;
            val logTag = StringDecoder.decode("", "")
            Intrinsics.checkNotNullParameter(StringDecoder.decode("", "") + response.code +
                    StringDecoder.decode("", "") + response.message,
                LogFormatter.format("", "", logTag, "", ""))

            SdkUtils.configCallback?.onCall(!SdkUtils.pending)
            return
        }


        // Only 200 replies get here. The timestamp and the failure counter are reset even if the
        // body later proves unusable.
        SdkUtils.lastRequestTime = System.currentTimeMillis(); // 保存当前请求时间
        SdkUtils.failureCount = 0.0; // 成功后将计数器归零


        // 取回内容，这是远程服务器返回过来的字符串
        var data = response.body?.bytes()?.toString(Charsets.UTF_8)
        if(null != data) {
            try {
                //string转json格式
                data = JSONObject(data).getJSONObject(StringDecoder.decode("", "")).toString();
            } catch (ex: Exception) {
                ex.printStackTrace()
                data = null
            }

            SdkUtils.onlineConfig = data;
            var msg = StringDecoder.decode("", "") + SdkUtils.onlineConfig ;
            AppLog.debug(AppLog.TAG, msg)

            // A null or empty config leaves pending true and reports false to the listener.
            if(SdkUtils.onlineConfig.isNullOrEmpty()) {
                SdkUtils.pending = true
                AppLog.error(AppLog.TAG, StringDecoder.decode("", ""))

                SdkUtils.configCallback?.onCall(!SdkUtils.pending)
                return
            }

            // Pending is cleared before the fields are read. A single field that fails below falls
            // back to a default and never sets pending again, so the listener still gets true.
            // Each field parses the config again on its own, so one missing key affects only that
            // field.
            SdkUtils.pending = false
            val config = SdkUtils.onlineConfig
            if (!config.isNullOrEmpty()) {

                try {
                    val param = JSONObject(config).getString(StringDecoder.decode("", ""))
                    // A blank or missing value keeps the previous cachedParams instead of clearing
                    // them.
                    if (!param.isEmpty() && param.isNotBlank()) {
                        SdkUtils.cachedParams = SdkUtils.parseParams(param)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                msg = StringDecoder.decode("", "") + SdkUtils.cachedParams
                AppLog.debug(AppLog.TAG, msg)


                try {
                    // A split that yields exactly three parts keeps each number and uses a default
                    // for each non-numeric part. For example, the parts "1", "x", "50" give [1, 2,
                    // 50]. Any other part count, or a missing key, gives [0, 2, 100].
                    val adSwitch = JSONObject(config).getString(StringDecoder.decode("", ""))

                    // 防御性拆分，确保它最终总是有3个元素
                    val adSwitchPair = adSwitch.split(Regex(StringDecoder.decode("", "")))
                    if (3 == adSwitchPair.size) {
                        // 安全转换，提供默认值
                        SdkUtils.codes = listOf(
                            adSwitchPair[0].toIntOrNull() ?: 0,
                            adSwitchPair[1].toIntOrNull() ?: 2,
                            adSwitchPair[2].toIntOrNull() ?: 100
                        )
                    } else {
                        SdkUtils.codes = listOf(0, 2, 100)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    SdkUtils.codes = listOf(0, 2, 100)
                }

                // Indexing 0 to 2 cannot fail, because every branch above assigns a three-element
                // list.
                msg = StringDecoder.decode("", "") + SdkUtils.codes[0] + StringDecoder.decode("", "")
                msg += SdkUtils.codes[1].toString() + StringDecoder.decode("", "")
                msg += SdkUtils.codes[2]
                AppLog.debug(AppLog.TAG, msg)


                try {
                    val cacheLimit = JSONObject(config).getString(StringDecoder.decode("", ""))
                    if (!cacheLimit.isEmpty() && cacheLimit.isNotBlank()) {
                        // As with the params, a blank or missing value keeps the previous
                        // cachedWeights.
                        SdkUtils.cachedWeights = SdkUtils.parseWeights(cacheLimit)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                msg = StringDecoder.decode("", "") + SdkUtils.cachedWeights
                AppLog.debug(AppLog.TAG, msg)


                try {
                    // Only the integer 1 turns debug mode on. Any other number, a missing key or a
                    // value that is not an integer turns it off.
                    val debugMode = JSONObject(config).getInt(StringDecoder.decode("", ""))
                    ThinkingTracker.debugMode = 1 == debugMode
                } catch (ex: Exception) {
                    ThinkingTracker.debugMode = false
                    ex.printStackTrace()
                }
                msg = StringDecoder.decode("", "") + ThinkingTracker.debugMode
                AppLog.debug(AppLog.TAG, msg)


                try {
                    // The same rule applies here: only 1 enables custom events, and anything else,
                    // or a parse error, disables them.
                    val eventLog = JSONObject(config).getInt(StringDecoder.decode("", ""))
                    ThinkingTracker.customEventsEnabled = 1 == eventLog
                } catch (ex: Exception) {
                    ThinkingTracker.customEventsEnabled = false
                    ex.printStackTrace()
                }
                msg = StringDecoder.decode("", "") + ThinkingTracker.customEventsEnabled
                AppLog.debug(AppLog.TAG, msg)


                //以下为普通类型
                try {
                    // Unlike params and weights, these plain fields are overwritten by their
                    // defaults when the key is absent: 30 seconds for the countdown and 0 for
                    // retryDelay.
                    SdkUtils.nativeCountdownSeconds = JSONObject(config).getInt(StringDecoder.decode("", ""))
                } catch (ex: Exception) {
                    SdkUtils.nativeCountdownSeconds = 30;
                    ex.printStackTrace()
                }

                try {
                    SdkUtils.retryDelay = JSONObject(config).getInt(StringDecoder.decode("", ""))
                } catch (ex: Exception) {
                    SdkUtils.retryDelay = 0
                    ex.printStackTrace()
                }


                //从 SharedPreferences 中读取缓存
                val prefs = AppHelper.encodedStrings
                // When the preferences are unavailable or the key is missing, the value is an
                // empty string.
                val adInfoStr = PreferenceStore.getInstance().getPreferences()?.getString(StringDecoder.decode("", ""), "") ?: ""

                val countryCode = PreferenceStore.getInstance().getPreferences()?.getString(StringDecoder.decode("", ""), "") ?: ""
                // If a code is already stored, its digest is sent to Adjust as a global partner
                // parameter. If not, a one-time lookup request is queued. The AppHelper.enabled
                // guard stops repeated config replies from queuing it again while the flag stays
                // set.
                if (!TextUtils.isEmpty(countryCode)) {
                    // 对小写后的标识取摘要，作为全局参数传给 Adjust
                    val digest = CryptoUtils.digestHex(countryCode!!.lowercase(Locale.ENGLISH))

                    msg = AdTextBuilder.build("", "",
                        StringAppender.append("", "",
                            StringAppender.append("", "", StringBuilder(), countryCode), digest), adInfoStr)
                    AppLog.debug(AppLog.TAG, msg)
                    Adjust.addGlobalPartnerParameter(StringDecoder.decode("", ""), digest)
                } else {
                    //只发起一次外部请求
                    if (!AppHelper.enabled) {
                        // The flag is set before the request is queued, so a second reply handled
                        // meanwhile sees it and skips the request.
                        AppHelper.enabled = true
                        val httpUrl = SdkUtils.buildUrl(StringDecoder.decode("", ""), hashMapOf())
                        val ipRequest = Request.Builder().url(httpUrl).get().build() // 构建HTTP请求对象
                        SdkUtils.httpClient.newCall(ipRequest).enqueue(IpInfoCallback())
                    }
                }


                try {
                    // When their keys are missing, logFlag defaults to 1 and thinkingLogFlag
                    // defaults to 0. The second one also decides below whether analytics logging
                    // is on.
                    SdkUtils.logFlag = JSONObject(config).getInt(StringDecoder.decode("", ""));
                } catch (ex: Exception) {
                    SdkUtils.logFlag = 1;
                    ex.printStackTrace();
                }
                try {
                    SdkUtils.thinkingLogFlag = JSONObject(config).getInt(StringDecoder.decode("", ""));
                } catch (ex: Exception) {
                    SdkUtils.thinkingLogFlag = 0;
                    ex.printStackTrace();
                }

                try {
                    val jsonArray = JSONObject(config).getJSONArray(StringDecoder.decode("", ""));
                    // A single element that is not an integer throws, and the whole array then
                    // falls back to [1, 0, 0, 0].
                    SdkUtils.flagValues = IntArray(jsonArray.length()) { i -> jsonArray.getInt(i) }.toTypedArray()
                } catch (ex: Exception) {
                    SdkUtils.flagValues = arrayOf(1, 0, 0, 0);
                    ex.printStackTrace();
                }


                try {
                    var jsonArrayStr = JSONObject(config).getJSONArray(StringDecoder.decode("", "")).toString()

                    var bmsProduceList: BMSProduceList? = null
                    try {
                        // The shared Gson instance is created lazily under a lock on the
                        // JsonSerializer class, so callers running at the same time reuse one
                        // instance.
                        val gson = synchronized(JsonSerializer::class.java) {
                            if (JsonSerializer.gson == null) {
                                JsonSerializer.gson = GsonBuilder().create()
                            }
                            JsonSerializer.gson
                        }
                        bmsProduceList = gson!!.fromJson<BMSProduceList>(jsonArrayStr, BMSProduceList::class.java)
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }

                    //把产品ID和美元价格放入映射表，方便快速匹配
                    SdkUtils.dollarPrices.clear()
                    bmsProduceList?.let {
                        if (!it.isEmpty()) {
                            for (item in it) {
                                SdkUtils.dollarPrices[item.productId] = item.dollar_price
                            }
                        }
                    }
                    msg = StringDecoder.decode("", "") + Gson().toJson(SdkUtils.dollarPrices)
                    AppLog.debug(AppLog.TAG, msg)
                } catch (e: Exception) {
                    msg = StringDecoder.decode("", "") + e.message
                    AppLog.debug(AppLog.TAG, msg)
                    SdkUtils.dollarPrices.clear() // 拿不到产品列表时，手动清理
                    e.printStackTrace()
                }


                try {
                    val jsonArray = JSONObject(config).getJSONArray(StringDecoder.decode("", ""));
                    // When the key is missing or holds a non-integer element, the tracking types
                    // default to [2, 32].
                    SdkUtils.autoTrackTypes = IntArray(jsonArray.length()) { i -> jsonArray.getInt(i) }.toTypedArray()
                } catch (ex: Exception) {
                    SdkUtils.autoTrackTypes = arrayOf(2, 32);
                    ex.printStackTrace();
                }


                // Logging is on when AdManager.debugMode is set or thinkingLogFlag equals 1. This
                // step and the auto-track step below are skipped until the tracker has been
                // initialized, so the values only take effect for replies that arrive after
                // initialization.
                if (ThinkingTracker.initialized) {
                    TDAnalytics.enableLog(AdManager.debugMode || SdkUtils.thinkingLogFlag == 1);
                }


                if (ThinkingTracker.initialized) {
                    // 合并所有自动追踪类型的位标志
                    var autoTrackFlags = -1
                    for (value in SdkUtils.autoTrackTypes) {
                        if (autoTrackFlags == -1) {
                            autoTrackFlags = value
                        } else {
                            autoTrackFlags = autoTrackFlags or value
                        }
                    }
                    msg = StringDecoder.decode("", "") + autoTrackFlags
                    AppLog.debug(AppLog.TAG, msg)
                    TDAnalytics.enableAutoTrack(autoTrackFlags)
                }
            }
        } else {
            // A reply with no body is treated as not loaded.
            SdkUtils.pending = true
        }
        //记录云配置接口加载是否成功
        SdkUtils.configCallback?.onCall(!SdkUtils.pending)
    }


}
