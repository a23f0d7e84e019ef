// Stand-in for Unity LevelPlay's entry point (com.unity3d.mediation.LevelPlay): only the members this app calls.
package com.unity3d.mediation;

import android.content.Context;
import android.util.Log;

import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LevelPlay {
    private static final String TAG = "LevelPlay";
    private static final List<LevelPlayImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();

    private LevelPlay() {
    }

    /** Starts at once: fails for an empty app key, else succeeds. */
    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        // Calls the listener at once on the calling thread, before init returns; the real
        // LevelPlay initializes asynchronously and calls back later.
        if (request.getAppKey() == null || request.getAppKey().trim().isEmpty()) {
            listener.onInitFailed(new LevelPlayInitError(508, "app key is empty"));
        } else {
            listener.onInitSuccess(new LevelPlayConfiguration());
        }
    }

    public static void setAdaptersDebug(boolean enabled) {
        // Only logs here; the real call turns on adapter debug logging.
        Log.d(TAG, "setAdaptersDebug " + enabled);
    }

    public static void setNetworkData(String networkKey, JSONObject data) {
        Log.d(TAG, "setNetworkData " + networkKey + " " + data);
    }

    public static void setMetaData(String key, String value) {
        Log.d(TAG, "setMetaData " + key + "=" + value);
    }

    public static void launchTestSuite(Context context) {
        // Only logs here; the real call opens the test suite screen.
        Log.d(TAG, "launchTestSuite");
    }

    public static void addImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void removeImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionListeners.remove(listener);
    }

    /** Stand-in only: the stand-in ads hand each impression to the registered listeners. */
    public static void reportImpression(String auctionId, double revenue) {
        LevelPlayImpressionData data = new LevelPlayImpressionData(auctionId, revenue);
        for (LevelPlayImpressionDataListener listener : impressionListeners) {
            listener.onImpressionSuccess(data);
        }
    }
}
