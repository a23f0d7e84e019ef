/*
 * Routes ThinkingData analytics calls whose properties arrive as JSON text. When ThinkingTracker
 * has an SDK, each call goes straight to it. Otherwise the type and properties are held in an
 * in-memory list. The next trackEvent or trackUserEvent call that finds the SDK first replays and
 * clears that list, then sends its own item. The USER_* constants choose which user-property
 * operation processUserEvent performs; any other type is tracked as a plain event.
 */
package com.example.ad_lib.sdk

import cipher.StringCipher

import ads.LogFormatter

import app.elf.AppLog
import app.elf.ThinkingTracker

import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

/**
 * 1、获取实例对象、执行 event 事件、用户属性和时间转换
 * 2、判断是否初始化、是否有缓存
 */
object StatisticsUtils {

    @JvmField
    val USER_ADD: String = StringCipher.StringDecoder("", "")
    @JvmField
    val USER_APPEND: String = StringCipher.StringDecoder("", "")
    @JvmField
    val USER_UNIQ_APPEND: String = StringCipher.StringDecoder("", "")
    @JvmField
    val USER_SET_ONCE: String = StringCipher.StringDecoder("", "")
    @JvmField
    val USER_SET: String = StringCipher.StringDecoder("", "")
    @JvmField
    val USER_UNSET: String = StringCipher.StringDecoder("", "")
    /**
     * Each entry maps two fixed keys to a type and its properties. Entries stay only until the
     * next replay and are lost when the process ends.
     */
    private val eventCache = mutableListOf<HashMap<String?, String?>>()

    /**
     * 获取实例对象
     */
    fun getThinkingAnalyticsSDK(): ThinkingAnalyticsSDK? {
        return ThinkingTracker.getSdk()
    }

    /**
     * 数据缓存
     */
    private fun cacheEvent(event: Pair<String?, String?>) {
        eventCache.add(
            hashMapOf(
                StringCipher.StringDecoder("", "") to event.first,
                StringCipher.StringDecoder("", "") to event.second
            )
        )
    }

    /**
     * 校验缓存
     */
    private fun checkStatistCache(analyticsSDK: ThinkingAnalyticsSDK) {
        // 去除事件类型或属性为null或者空字符串的初始化未完成时的缓存数据
        val validEventList = eventCache.filter {
            // Entries with a null or blank type or properties are dropped here. Since both public
            // callers already return on blank properties, only a blank type can be filtered out in
            // practice.
            val type = it[StringCipher.StringDecoder("", "")]
            val properties = it[StringCipher.StringDecoder("", "")]
            !(type.isNullOrBlank() || properties.isNullOrBlank())
        }

        // 遍历并执行所有缓存的事件
        validEventList.forEach {
            val type = it[StringCipher.StringDecoder("", "")]
            val properties = it[StringCipher.StringDecoder("", "")]
            if (!(type.isNullOrBlank() || properties.isNullOrBlank())) {
                // Replay always goes through processUserEvent. A cached plain event is therefore
                // tracked, unless its type equals a USER_* constant, in which case it becomes that
                // user operation.
                processUserEvent(analyticsSDK, type, properties)
            }
        }

        // 清空缓存
        eventCache.clear()
    }

    /**
     * 统计用户事件
     */
    private fun processUserEvent(analyticsSDK: ThinkingAnalyticsSDK, type: String, properties: String) {
        try {
            // Malformed JSON throws before any SDK call, so that item is printed and skipped.
            // During replay, the remaining cached items are still processed.
            val json = JSONObject(properties)
            when (type) {
                USER_ADD -> analyticsSDK.user_add(json)
                USER_APPEND -> analyticsSDK.user_append(json)
                USER_UNIQ_APPEND -> analyticsSDK.user_uniqAppend(json)
                USER_SET_ONCE -> analyticsSDK.user_setOnce(json)
                USER_SET -> analyticsSDK.user_set(json)
                // user_unset is passed the current time as the event time.
                USER_UNSET -> analyticsSDK.user_unset(json, Date())
                else -> analyticsSDK.track(type, json)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun getTimeByDate(date: Date): String? {
        // Returns an empty string, not null, when the SDK is absent or returns no string.
        return getThinkingAnalyticsSDK()?.getTimeString(date) ?: ""
    }

    fun getTimeByTimeMillis(timeMillis: Long): String? {
        val date = Date(timeMillis)
        val thinkingAnalyticsSDK = getThinkingAnalyticsSDK()
        thinkingAnalyticsSDK?.let {
            return thinkingAnalyticsSDK.getTimeString(date) ?: ""
        }
        return ""
    }

    /**
     * 注册公共属性
     */
    fun setSuperProperties(superProperties: String) {
        try {
            // Any parse or SDK exception is caught and only the input text is logged. The
            // properties are not cached for a later retry.
            TDAnalytics.setSuperProperties(JSONObject(superProperties))
        } catch (e: Exception) {
            AppLog.debug(AppLog.TAG, LogFormatter.concat("", "", StringBuilder(), superProperties))
        }
    }

    /**
     * 判断是否初始化、有缓存
     */
    fun trackEvent(type: String, properties: String) {
        // Blank properties return before the caching step, so such calls are lost even when the
        // SDK is absent.
        if (properties.isNullOrBlank()) return
        val analyticsSDK = getThinkingAnalyticsSDK()

        if (analyticsSDK != null) {
            // 执行缓存数据
            checkStatistCache(analyticsSDK)
            // 处理当前传入的事件
            val tracked = try {
                // The SDK is fetched again here. tracked is Unit after a successful track and also
                // after a JSONException, because the catch yields Unit. It is null only if
                // getSdk() now returns null. For example, properties "{" are printed and not
                // cached.
                getThinkingAnalyticsSDK()?.run {
                    val json = JSONObject(properties)
                    track(type, json)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                Unit
            }
            // Only a null result falls through to the cache below. This happens when the SDK is
            // absent, or vanished between the two lookups.
            if (tracked != null) return
        }
        // 需要缓存
        cacheEvent(type to properties)
    }

    /**
     * 统计用户操作事件
     */
    fun trackUserEvent(type: String, properties: String) {
        // 校验
        if (properties.isNullOrBlank()) return
        // Unlike trackEvent, this checks the SDK once. A JSONException inside processUserEvent is
        // printed and never cached.
        val analyticsSDK = getThinkingAnalyticsSDK()

        if (analyticsSDK != null) {
            // 执行缓存数据
            checkStatistCache(analyticsSDK)
            // 处理
            processUserEvent(analyticsSDK, type, properties)
        } else {
            // SDK 未初始化时，缓存数据
            cacheEvent(type to properties)
        }
    }

    /**
     * 设置用户属性时，使用 USER_SET_ONCE 比较合适
     */
    fun trackUserProperty(userProperties: String) {
        // Every user property call goes through the set-once operation, and is cached the same way
        // when the SDK is absent.
        trackUserEvent(USER_SET_ONCE, userProperties)
    }

    /**
     * 当前 properties 是一个空值
     */
    fun trackEvent(type: String) {
        // JSONObject().toString() gives "{}", which is not blank, so the event is tracked or
        // cached with empty properties.
        trackEvent(type, JSONObject().toString())
    }

}
