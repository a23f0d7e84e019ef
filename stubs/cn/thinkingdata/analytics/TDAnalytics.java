// Stand-in for ThinkingData's TDAnalytics entry point (the ThinkingData SDK is not served by the registry):
// init makes the ThinkingAnalyticsSDK for a config and keeps it under the config's name; the other calls act
// on the instance made last and go to the Android log.
package cn.thinkingdata.analytics;

import android.util.Log;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

public class TDAnalytics {

    /** Gives the properties added to each event at the time it is tracked. */
    public interface DynamicSuperPropertiesHandler {
        JSONObject getDynamicSuperProperties();
    }

    public static final Map<String, ThinkingAnalyticsSDK> sInstances = new ConcurrentHashMap<>();

    private static ThinkingAnalyticsSDK current;

    public static void init(TDConfig config) {
        current = new ThinkingAnalyticsSDK(config);
        sInstances.put(config.getName(), current);
        Log.i(ThinkingAnalyticsSDK.TAG, "init " + config.getName() + " " + config.serverUrl + " " + config.mode);
    }

    public static void enableLog(boolean enable) {
        Log.i(ThinkingAnalyticsSDK.TAG, "enableLog " + enable);
    }

    public static String getDistinctId() {
        return current == null ? null : current.getDistinctId();
    }

    public static void login(String accountId) {
        if (current != null) current.accountId = accountId;
        Log.i(ThinkingAnalyticsSDK.TAG, "login " + accountId);
    }

    public static void setDynamicSuperProperties(DynamicSuperPropertiesHandler handler) {
        if (current != null) current.dynamicSuperProperties = handler;
    }

    public static void setSuperProperties(JSONObject properties) {
        if (current != null) current.setSuperProperties(properties);
    }

    public static void calibrateTime(long timestamp) {
        Log.i(ThinkingAnalyticsSDK.TAG, "calibrateTime " + timestamp);
    }

    public static void enableAutoTrack(int types) {
        Log.i(ThinkingAnalyticsSDK.TAG, "enableAutoTrack " + types);
    }
}
