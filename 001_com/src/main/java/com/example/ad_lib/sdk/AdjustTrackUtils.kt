/*
 * Sends Adjust events to the Adjust SDK only when AdManager reports Adjust as initialized and the
 * event is non-null. Otherwise it logs and drops the event, with no queue for a later retry.
 */
package com.example.ad_lib.sdk

import cipher.StringCipher

import ads.AdManager

import util.AdListener
import app.elf.AppLog

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

/**
 * 1、判断是否初始化工具
 * 2、执行 event 事件
 */
object AdjustTrackUtils {

    /**
     * 统计 event 事件
     */
    fun trackEvent(event: AdjustEvent?) {
        if (!AdManager.adjustInitialized) {
            AppLog.debug(AppLog.TAG, StringCipher.StringDecoder("", ""))
            return
        }
        if (event == null) {
            AppLog.debug(AppLog.TAG, StringCipher.StringDecoder("", ""))
            return
        }
        Adjust.trackEvent(event)
        AppLog.debug(AppLog.TAG, StringCipher.StringDecoder("", "") + AdListener.describe(event))

    }
}
