/*
 * Handles Firebase Cloud Messaging callbacks. For each data message it reads one payload value and
 * reports it to the ThinkingTracker SDK twice: as a unique-append user property and as a tracked
 * event. When the message also carries a notification block, it posts a system notification whose
 * tap opens AdManager.launchIntent with the same value attached. New registration tokens are
 * passed on to AdManager.callback.
 */
package com.example.ad_lib.firebase

import cipher.StringCipher

import ads.AdManager
import ads.LogFormatter

import app.elf.AppLog
import app.elf.ThinkingTracker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.text.TextUtils

import androidx.core.app.NotificationCompat

import com.example.ad_lib.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        init {
            // Runs the string decoder once when the class loads.
            StringCipher.StringDecoder("", "")
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        AppLog.debug(AppLog.TAG, StringCipher.StringDecoder("", "") + remoteMessage.from)
        if (remoteMessage.data.isNotEmpty()) {
            AppLog.debug(AppLog.TAG, StringCipher.StringDecoder("", "") + remoteMessage.data)
            // A missing key gives an empty string. With an empty value the user-property append
            // below is skipped, but the tracked event still runs with the empty value.
            val jsonValue = remoteMessage.data.getOrDefault(StringCipher.StringDecoder("", ""), "")

            // 统计
            if (jsonValue.isNotEmpty()) {
                // The single value becomes a one-element JSON array under one property key. For
                // example, value v is sent as {key: [v]}.
                val list = listOf(jsonValue)
                try {
                    val userUniqValueObject = JSONObject()
                    val jsonArray = JSONArray()
                    for (v in list) {
                        jsonArray.put(v)
                    }
                    userUniqValueObject.put(StringCipher.StringDecoder("", ""), jsonArray)
                    ThinkingTracker.getSdk()?.user_uniqAppend(userUniqValueObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // This block runs whether or not the value is empty. If getSdk() returns null, no
            // event is tracked and no error is raised.
            try {
                val jsonObject = JSONObject()
                jsonObject.put(StringCipher.StringDecoder("", ""), jsonValue)
                ThinkingTracker.getSdk()?.track(StringCipher.StringDecoder("", ""), jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val notification = remoteMessage.notification
            // 如果通知存在，则调起通知栏
            if (notification != null) {
                // The same channel id is used by the builder and by the channel created below, so
                // the two must stay in step.
                val channelId = getString(R.string.default_notification_channel_id)
                val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(notification.title)
                    .setContentText(notification.body)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)

                // 通知点击事件
                AdManager.launchIntent?.let { intent ->
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.putExtra(StringCipher.StringDecoder("", ""), jsonValue)
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and
                    // refreshes its extras for each new notification. FLAG_IMMUTABLE stops
                    // receivers from altering the intent. If launchIntent is null, the
                    // notification has no tap action.
                    val action = PendingIntent.getActivity(
                        this@MyFirebaseMessagingService,
                        0,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    notificationBuilder.setContentIntent(action)
                }

                val notificationManager = getSystemService(StringCipher.StringDecoder("", "")) as NotificationManager

                // The channel is created on every message. Re-creating an existing channel id
                // keeps it present and leaves user-chosen settings unchanged.
                val channel = NotificationChannel(channelId, StringCipher.StringDecoder("", ""), NotificationManager.IMPORTANCE_DEFAULT)
                notificationManager.createNotificationChannel(channel)
                // The fixed id 0 means each new notification replaces the previous one instead of
                // stacking.
                notificationManager.notify(0, notificationBuilder.build())
            }
        }
    }

    /**
     * Firebase calls this when the registration token changes. Only non-empty tokens reach
     * AdManager.callback, and nothing is sent if no callback is set.
     */
    override fun onNewToken(token: String) {
        AppLog.debug(AppLog.TAG, LogFormatter.concat("", "", StringBuilder(), token))
        if (!TextUtils.isEmpty(token)) {
            AdManager.callback?.onFCMTokenCallBack(true, token, null)
        }
    }

}
