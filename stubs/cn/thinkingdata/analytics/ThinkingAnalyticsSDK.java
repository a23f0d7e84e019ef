// Stand-in for ThinkingData's ThinkingAnalyticsSDK (the ThinkingData SDK is not served by the registry):
// one instance per TDConfig; every event and user property call goes to the Android log, with the
// distinct id (a random UUID made with the instance), the account id set by login, and the super properties.
package cn.thinkingdata.analytics;

import android.util.Log;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {

    static final String TAG = "ThinkingData";

    final TDConfig config;
    final String distinctId = UUID.randomUUID().toString();
    String accountId;
    JSONObject superProperties = new JSONObject();
    TDAnalytics.DynamicSuperPropertiesHandler dynamicSuperProperties;

    ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void setSuperProperties(JSONObject properties) {
        superProperties = properties;
        log("setSuperProperties", properties);
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject dynamic = dynamicSuperProperties == null ? null : dynamicSuperProperties.getDynamicSuperProperties();
        Log.i(TAG, "track " + eventName + " " + properties + " super " + superProperties + " dynamic " + dynamic
                + " distinctId " + distinctId + " accountId " + accountId + " at " + getTimeString(new Date()));
    }

    public void user_set(JSONObject properties) {
        log("user_set", properties);
    }

    public void user_setOnce(JSONObject properties) {
        log("user_setOnce", properties);
    }

    public void user_add(JSONObject properties) {
        log("user_add", properties);
    }

    public void user_append(JSONObject properties) {
        log("user_append", properties);
    }

    public void user_uniqAppend(JSONObject properties) {
        log("user_uniqAppend", properties);
    }

    public void user_unset(JSONObject properties, Date time) {
        log("user_unset", properties + " at " + getTimeString(time));
    }

    /** The date in the config's time zone, as yyyy-MM-dd HH:mm:ss.SSS. */
    public String getTimeString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(config.timeZone);
        return format.format(date);
    }

    private void log(String call, Object value) {
        Log.i(TAG, call + " " + value + " distinctId " + distinctId + " accountId " + accountId);
    }
}
