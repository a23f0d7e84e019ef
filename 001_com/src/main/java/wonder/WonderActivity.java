/*
 * Bridges a Unity game to WCommercialSDK's ads, in-app billing, push messaging and review prompts,
 * and to ThinkingData and Adjust analytics. Unity calls the public methods, most of them static,
 * which log and then forward to the SDK singletons. Results come back through the
 * WCommercialSDKCallBack registered in InitSdk, which passes ad and purchase events to Unity
 * through JavaCallUnity.SendMsgToUnity as an event name plus a string payload. The static
 * mActivity, set by InitSdk during onCreate, is shared by the static billing calls, so those calls
 * depend on the activity having been created. Lifecycle and result callbacks are passed on to the
 * SDK after the platform's own handling.
 */
package wonder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnAttributionReadListener;
import com.example.ad_lib.sdk.AdjustTrackUtils;
import com.example.ad_lib.sdk.StatisticsUtils;
import com.example.ad_lib.sdk.WCommercialSDK;
import com.example.ad_lib.sdk.WCommercialSDKCallBack;
import com.example.ad_lib.sdk.bean.UnAckOrderBean;
import com.example.ad_lib.sdk.enums.ProductType;
import com.example.ad_lib.sdk.models.ProductInfo;
import com.example.ad_lib.sdk.models.PurchaseInfo;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WonderActivity extends UnityPlayerActivity {

    private String TAG = "WonderActivity Test";

    /**
     * Set by InitSdk and read by the static purchase and subscribe calls; it is null until
     * onCreate has run InitSdk, and because it is static it holds the last activity passed in.
     */
    private static Activity mActivity;

    /**
     * Logs both values and passes them unchanged to the SDK's level-lose report.
     */
    public void setLevelLose(int t1, int t2) {
        Log.v("关卡行为： 失败", "t1：" + t1 + " ,t2: " + t2);
        WCommercialSDK.INSTANCE.setLevelLose(t1, t2);
    }

    public void setLevelStart(int t1) {
        Log.v("关卡行为: 开始", "t1：" + t1);
        WCommercialSDK.INSTANCE.setLevelStart(t1);

    }

    /**
     * Static, unlike setLevelStart and setLevelLose, so it can be called without an instance; it
     * forwards the level number without logging it.
     */
    public static void SetLevelWin(int t1) {
        WCommercialSDK.INSTANCE.setLevelWin(t1);
    }



    public void setSplashAdDisable(boolean t1) {
        Log.v("开屏广告", "開屏廣告是否關閉：" + t1);
    }

    /**
     * Stores the activity for the static calls and registers the single callback object that
     * routes SDK results back to Unity. It then sets up Firebase messaging and requests a push
     * token, whose result is logged by onFCMTokenCallBack.
     */
    public void InitSdk(Activity activity) {
        mActivity = activity;
        WCommercialSDK.INSTANCE.registerSDKCallBack(mActivity, new WCommercialSDKCallBack() {
            @Override
            public void onBMSConfigCallBack(boolean isSuccess, String configJsonStr) {
                Log.d(TAG, "onBMSConfigCallBack：isSuccess = " + isSuccess + " ; configJsonStr = " + configJsonStr);
            }

            @Override
            public void onAdjustCallBack(boolean isSuccess) {
                Log.d(TAG, "onAdjustCallBack：isSuccess = " + isSuccess);
                // Attribution fields are read from the SDK only after a successful callback; on
                // failure only the flag is logged.
                if (isSuccess) {
                    String network = WCommercialSDK.INSTANCE.getNetwork();
                    String campaign = WCommercialSDK.INSTANCE.getCampaign();
                    String creative = WCommercialSDK.INSTANCE.getCreative();
                    String adgroup = WCommercialSDK.INSTANCE.getAdgroup();
                    Log.d(TAG, "onAdjustCallBack：network = " + network + " ,campaign = " + campaign + " ,creative = " + creative + " ,adgroup = " + adgroup);

                    Adjust.getAttribution(new OnAttributionReadListener() {
                        @Override
                        public void onAttributionRead(AdjustAttribution adjustAttribution) {
                            if (adjustAttribution != null) {
                                String network1 = adjustAttribution.network;
                            }
                        }
                    });
                }
            }

            @Override
            public void onFCMTokenCallBack(boolean isSuccess, String token, String errorMsg) {
                Log.d(TAG, "onFCMTokenCallBack：isSuccess = " + isSuccess + " ;token = " + token + " ; errorMsg = " + errorMsg);
            }

            @Override
            public void onPushMessageClick(String msg) {

            }

            // The interstitial, banner and reward callbacks below each log, then send Unity a
            // message named after the callback. The show-failure callbacks pass the error text as
            // the payload and most others pass an empty string; spot ids and error codes are never
            // forwarded.
            @Override
            public void onInterstitialClose(int spotId) {
                Log.v(TAG, "onInterstitialClose");
                JavaCallUnity.SendMsgToUnity("onInterstitialClose", "");
            }

            @Override
            public void onInterstitialShow(int spotId) {
                Log.v(TAG, "onInterstitialShow");
                JavaCallUnity.SendMsgToUnity("onInterstitialShow", "");
            }

            @Override
            public void onInterstitialShowFail(String errorMsg, int errCode) {
                Log.v(TAG, "onInterstitialShowFail");
                JavaCallUnity.SendMsgToUnity("onInterstitialShowFail", errorMsg);
            }

            @Override
            public void onNativeShow() {

            }

            @Override
            public void onNativeShowFail(String errorMsg) {

            }

            @Override
            public void onNativeRemoved() {

            }

            @Override
            public void onBannerShow() {
                Log.v(TAG, "onBannerShow");
                JavaCallUnity.SendMsgToUnity("onBannerShow", "");
            }

            @Override
            public void onBannerShowFail(String str) {
                Log.v(TAG, "onBannerShowFail");
                JavaCallUnity.SendMsgToUnity("onBannerShowFail", str);
            }

            @Override
            public void onBannerRemoved() {
                Log.v(TAG, "onBannerRemoved");
                JavaCallUnity.SendMsgToUnity("onBannerRemoved", "s");
            }

            @Override
            public void onRewardVideoFinish(int spotId) {
                Log.v(TAG, "onRewardVideoFinish");
                JavaCallUnity.SendMsgToUnity("onRewardVideoFinish", "");
            }

            @Override
            public void onRewardVideoClose(int spotId) {
                Log.v(TAG, "onRewardVideoClose");
                JavaCallUnity.SendMsgToUnity("onRewardVideoClose", "");
            }

            @Override
            public void onRewardVideoShow(int spotId) {
                Log.v(TAG, "onRewardVideoShow");
                JavaCallUnity.SendMsgToUnity("onRewardVideoShow", "");
            }

            @Override
            public void onRewardVideoShowFail(String str, int errCode) {
                Log.v(TAG, "onRewardVideoShowFail");
                JavaCallUnity.SendMsgToUnity("onRewardVideoShowFail", str);
            }

            //下单失败回调
            @Override
            public void onPurchaseFail(String productId, int errorCode, String errorTypeName, String errorMessage) {
                // Only errorMessage reaches Unity; productId, errorCode and errorTypeName appear
                // only in the log.
                Log.d("BillingConnector-Main", "onPurchaseFail: productId = " + productId + " errorTypeName = " + errorTypeName + " errorMsg = " + errorMessage);
                JavaCallUnity.SendMsgToUnity("onPurchaseFail", errorMessage);
            }

            //下单成功回调
            @Override
            public void onPurchaseSuccess(PurchaseInfo purchaseInfo) {
                // Unity receives the purchase's original JSON string from getOriginalJson as is.
                String jsonString = purchaseInfo.getOriginalJson();
                Log.v(TAG, "onPurchaseSuccess: " + jsonString);
                JavaCallUnity.SendMsgToUnity("onPurchaseSuccess", jsonString);
            }

            //核销订单返回
            @Override
            public void onAckPurchaseCallBack(boolean isSuccess, String productId) {
            }

            //产品信息返回
            @Override
            public void onProductsFetched(List<ProductInfo> list) {
            }

            //未核销列表返回
            @Override
            public void onUnAckPurchaseListFetched(List<UnAckOrderBean> list) {
                Log.v(TAG, "onUnAckPurchaseListFetched");

                Gson gson = new Gson();
                // Wrapping the list in a map under the key list makes the payload a JSON object
                // rather than a bare array; for example, an empty list gives {"list":[]}.
                Map<String, Object> map = new HashMap<>();
                map.put("list", list);
                String jsonString = gson.toJson(map);
                Log.v(TAG, "json:" + jsonString);

                JavaCallUnity.SendMsgToUnity("onUnAckPurchaseListFetched", jsonString);
            }

            //购买或订阅信息返回
            @Override
            public void onPurchasedProductsFetched(ProductType productType, List<PurchaseInfo> list) {
            }

            @Override
            public void onReviewTriggerFail(String errorMsg) {

            }


        });
        // The Intent targets this same activity class and is handed to the SDK's Firebase setup
        // before the token request that follows.
        WCommercialSDK.INSTANCE.initFirebaseMessage(mActivity, new Intent(this, WonderActivity.class));
        WCommercialSDK.INSTANCE.requestFCMToken();
    }

    public void requestReview() {
        WCommercialSDK.INSTANCE.requestReview(this);
    }

    /**
     * Relies on mActivity having been set by InitSdk; nothing is returned here, and the registered
     * onPurchaseSuccess and onPurchaseFail callbacks are what report purchase outcomes to Unity.
     */
    public static void purchase(String productId) {
        Log.v("[Pay]", "purchase: " + productId);
        WCommercialSDK.INSTANCE.purchase(mActivity, productId);
    }

    /**
     * The JSON text is passed straight to the SDK without being parsed here.
     */
    public static void ackPurchase(String jsonData) {
        Log.v("[ackPurchase]", "核销订单: " + jsonData);
        WCommercialSDK.INSTANCE.ackPurchase(jsonData);
    }

    /**
     * Returns nothing itself; onUnAckPurchaseListFetched is the callback that sends such a list to
     * Unity as JSON.
     */
    public static void RequestUnAckOrderList() {
        Log.v("[RequestUnAckOrderList]", "SDK请求未核销商品: ");
        WCommercialSDK.INSTANCE.requestUnAckOrderList();
    }

    public static void subscribe(String productId) {
        Log.v("[Pay]", "subscribe: " + productId);
        WCommercialSDK.INSTANCE.subscribe(mActivity, productId);
    }

    /**
     * Returns a string, not a boolean: "1" when the SDK reports the subscription valid, otherwise
     * an empty string.
     */
    public static String isSubscribeValid(String productId) {
        boolean ret = WCommercialSDK.INSTANCE.isSubscribeValid(productId);
        Log.v("[Pay]", "isSubscribeValid: " + productId + ":" + ret);
        return ret ? "1" : "";
    }

    /**
     * Serializes the SDK's purchase list with Gson and returns the JSON array text directly to the
     * caller; a null list becomes the text null. getProductList does the same for products.
     */
    public static String getPurchaseInfoList() {
        List<PurchaseInfo> ret = WCommercialSDK.INSTANCE.getPurchaseInfoList();
        Gson gson = new Gson();
        String jsonString = gson.toJson(ret);
        Log.v("[Pay]", "getPurchaseInfoList: " + jsonString);
        return jsonString;
    }

    public static String getProductList() {
        List<ProductInfo> ret = WCommercialSDK.INSTANCE.getProductList();
        Gson gson = new Gson();
        String jsonString = gson.toJson(ret);
        Log.v("[Pay]", "getProductList: " + jsonString);
        return jsonString;
    }

    public static void showInterstitial() {
        WCommercialSDK.INSTANCE.showInterAd();
    }

    public static void showBanner() {
        WCommercialSDK.INSTANCE.showBannerAd();
    }

    public static void hideBanner() {
        WCommercialSDK.INSTANCE.hideBannerAd();
    }

    public static void showReward() {
        WCommercialSDK.INSTANCE.showRewardAd();
    }

    /**
     * Parses the JSON text and sets it as super properties only when the ThinkingData instance
     * exists; otherwise the call does nothing. A parse error prints a stack trace and does not
     * stop the call.
     */
    public static void setSuperProperties(String event) {

        ThinkingAnalyticsSDK ta = StatisticsUtils.INSTANCE.getThinkingAnalyticsSDK();
        if (ta != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(event);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.v("ThinkingAnalytics", "setSuperProperties: " + event);
            ta.setSuperProperties(jsonObject);
        }
    }

    /**
     * Forwards only the event id. trackEvent2 passes its params string unparsed to the
     * two-argument trackEvent.
     */
    public static void trackEvent1(String eventId) {
        Log.v("ThinkingAnalytics", "trackEvent1: " + eventId);
        StatisticsUtils.INSTANCE.trackEvent(eventId);
    }

    public static void trackEvent2(String eventId, String params) {
        Log.v("ThinkingAnalytics", "trackEvent2: " + eventId + "  " + params);
        StatisticsUtils.INSTANCE.trackEvent(eventId, params);

    }

    /**
     * Follows the same parse-then-call pattern as setSuperProperties, but applied through
     * user_add; the three methods below differ only in which ThinkingData call they make.
     */
    public static void userEventAdd(String event) {
        ThinkingAnalyticsSDK ta = StatisticsUtils.INSTANCE.getThinkingAnalyticsSDK();
        if (ta != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(event);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.v("ThinkingAnalytics", "userEventAdd: " + event);
            ta.user_add(jsonObject);
        }
    }

    public static void userEventSet(String event) {
        ThinkingAnalyticsSDK ta = StatisticsUtils.INSTANCE.getThinkingAnalyticsSDK();
        if (ta != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(event);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.v("ThinkingAnalytics", "userEventSet: " + event);
            ta.user_set(jsonObject);
        }
    }

    public static void userEventSetOnce(String event) {
        ThinkingAnalyticsSDK ta = StatisticsUtils.INSTANCE.getThinkingAnalyticsSDK();
        if (ta != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(event);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.v("ThinkingAnalytics", "userEventSetOnce: " + event);
            ta.user_setOnce(jsonObject);
        }
    }

    public static void userEventUnset(String event) {
        ThinkingAnalyticsSDK ta = StatisticsUtils.INSTANCE.getThinkingAnalyticsSDK();
        if (ta != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(event);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.v("ThinkingAnalytics", "userEventUnset: " + event);
            // user_unset also receives the current time as a new Date.
            ta.user_unset(jsonObject, new Date());
        }
    }


    /**
     * Builds an AdjustEvent from the given event token and sends it through AdjustTrackUtils; the
     * overload below first adds one partner parameter as a key and value.
     */
    public static void trackAdjustEvent(String event) {
        AdjustEvent adjustEvent = new AdjustEvent(event);
        AdjustTrackUtils.INSTANCE.trackEvent(adjustEvent);
        Log.v("trackAdjustEvent", event);
    }

    public static void trackAdjustEvent(String event, String key, String val) {
        AdjustEvent adjustEvent = new AdjustEvent(event);
        adjustEvent.addPartnerParameter(key, val);
        AdjustTrackUtils.INSTANCE.trackEvent(adjustEvent);
        Log.v("trackAdjustEvent", "eventId=" + event + ", key=" + key + ", val=" + val);

    }

    /**
     * Forwards the duration unchanged to the SDK.
     */
    public static void vibrate(int duration) {
        WCommercialSDK.INSTANCE.vibrate(duration);
    }

    // 循环震动未实现，调用无效果
    public static void vibrate(int duration, int amplitude, int repeat) {

    }

    public static void vibrateCancel() {
        WCommercialSDK.INSTANCE.vibrateCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // InitSdk runs right after super.onCreate, which sets mActivity for the static billing
        // calls.
        InitSdk(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause, resume, activity results and permission results are each passed to the SDK after
        // the superclass has handled them.
        WCommercialSDK.INSTANCE.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        WCommercialSDK.INSTANCE.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WCommercialSDK.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WCommercialSDK.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The SDK is shut down first, then the Unity player is destroyed, and only then does the
        // superclass teardown run.
        WCommercialSDK.INSTANCE.onDestroy();
        mUnityPlayer.destroy();
        super.onDestroy();
    }

}
