/*
 * Turns web-view hook callbacks that carry an Activity into hub events. Each onX override casts
 * its arguments to WebView and Activity and calls the matching handleX, which decrypts an action
 * name and passes it to sendWebViewAction. sendWebViewAction prefixes another decrypted string and
 * dispatches with payload, web view, extra and activity as the argument list. Names come from
 * decode, a 16-round block decryption of two-char pairs keyed by the four static chars, run under
 * TeaStringState's lock; several handlers choose the decode length by counter parity.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import java.util.Arrays;

import org.json.JSONObject;

final class WebViewActionHandler extends WebViewActivityHookCallback {
    /**
     * One of four 16-bit key words used in every round of decode; changing any of them changes
     * every decrypted name.
     */
    private static char key3 = '\u4c82';
    // Counters stepped on every call; their parity drives the guard branches
    private static int counter;
    private static int shadowCounter = 1;
    /**
     * Key word mixed into the right-half update alongside the left value shifted left by four.
     */
    private static char key2 = '\u27aa';
    /**
     * Key word added to the right value shifted right by five in the left-half update.
     */
    private static char key1 = '\u75da';
    /**
     * Key word added to the right value shifted left by four in the left-half update.
     */
    private static char key0 = '\ucfb2';
    private EventHub host;
    /**
     * Fixed at construction and passed to every dispatch from this instance.
     */
    private boolean inUiThread;

    WebViewActionHandler(EventHub host, boolean inUiThread) {
        this.host = host;
        this.inUiThread = inUiThread;
    }

    @Override
    public final void onPause(JSONObject data, Object param1, Object param2) {
        int zero = 2 % 2;
        int next = counter + 73;
        shadowCounter = next % 128;
        int parity = next % 2;
        // A ClassCastException results if the arguments are not a WebView and an Activity; nulls
        // pass through.
        handlePause(data, (WebView) param1, (Activity) param2);
        int after = counter + 19;
        shadowCounter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void onMessage(JSONObject data, Object param1, Object param2, Object param3) {
        int zero = 2 % 2;
        int next = counter + 71;
        shadowCounter = next % 128;
        int parity = next % 2;
        // param2 reaches handleMessage uncast and ends up as the extra event argument.
        handleMessage(data, (WebView) param1, param2, (Activity) param3);
        if (parity == 0) {
            int trap = 69 / 0;
        }
        int after = counter + 23;
        shadowCounter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void onDetach(JSONObject data, Object param1, Object param2) {
        int zero = 2 % 2;
        int next = counter + 13;
        shadowCounter = next % 128;
        int parity = next % 2;
        handleDetach(data, (WebView) param1, (Activity) param2);
        if (parity == 0) {
            int trap = 77 / 0;
        }
    }

    @Override
    public final void onInteract(JSONObject data, Object param1, Object param2, Object param3) {
        int zero = 2 % 2;
        int next = shadowCounter + 105;
        counter = next % 128;
        int parity = next % 2;
        // The extra object goes through uncast, as in onMessage and onUpdate.
        handleInteract(data, (WebView) param1, param2, (Activity) param3);
        if (parity != 0) {
            int trap = 56 / 0;
        }
        int after = counter + 21;
        shadowCounter = after % 128;
        if (after % 2 == 0) {
            int trap = 79 / 0;
        }
    }

    @Override
    public final void onAttach(JSONObject data, Object param1, Object param2) {
        int zero = 2 % 2;
        int next = shadowCounter + 85;
        counter = next % 128;
        int parity = next % 2;
        // Attach is forwarded with the web view and activity only.
        handleAttach(data, (WebView) param1, (Activity) param2);
        int after = counter + 9;
        shadowCounter = after % 128;
        if (after % 2 == 0) {
            int trap = 35 / 0;
        }
    }

    @Override
    public final void onHide(JSONObject data, Object param1, Object param2) {
        int zero = 2 % 2;
        int next = shadowCounter + 45;
        counter = next % 128;
        int parity = next % 2;
        handleHide(data, (WebView) param1, (Activity) param2);
        int after = shadowCounter + 9;
        counter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final void onUpdate(JSONObject data, Object param1, Object param2, Object param3) {
        int zero = 2 % 2;
        int next = shadowCounter + 5;
        counter = next % 128;
        int parity = next % 2;
        handleUpdate(data, (WebView) param1, param2, (Activity) param3);
        int after = shadowCounter + 101;
        counter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final void onShow(JSONObject data, Object param1, Object param2) {
        int zero = 2 % 2;
        int next = shadowCounter + 9;
        counter = next % 128;
        int parity = next % 2;
        handleShow(data, (WebView) param1, (Activity) param2);
        if (parity != 0) {
            ((WebViewActionHandler) null).superHashCode();
            throw null;
        }
        int after = counter + 101;
        shadowCounter = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    @Override
    public final void handleAttach(JSONObject data, WebView param1, Activity param2) {
        int zero = 2 % 2;
        int next = counter + 121;
        shadowCounter = next % 128;
        int parity = next % 2;
        // Three-argument calls fill the extra slot with null, so receivers always see four
        // arguments.
        sendWebViewAction(decode("",
                10 - ExpandableListView.getPackedPositionChild(0L)).intern(), data, param1, null, param2);
        int after = counter + 123;
        shadowCounter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void handleShow(JSONObject data, WebView param1, Activity param2) {
        int zero = 2 % 2;
        int next = counter + 79;
        shadowCounter = next % 128;
        if (next % 2 == 0) {
            // Both branches decrypt the same empty input and differ only in the length argument,
            // which decides how many decrypted chars are kept.
            sendWebViewAction(decode("",
                    Color.rgb(0, 0, 1) + 16777232).intern(), data, param1, null, param2);
        } else {
            sendWebViewAction(decode("",
                    Color.rgb(0, 0, 0) + 16777232).intern(), data, param1, null, param2);
        }
        int after = shadowCounter + 85;
        counter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void handleUpdate(JSONObject data, WebView param1, Object param2, Activity param3) {
        int zero = 2 % 2;
        int next = counter + 83;
        shadowCounter = next % 128;
        if (next % 2 == 0) {
            // As in handleShow, the parity branches change only the length passed to decode.
            sendWebViewAction(decode("",
                    82 / android.os.Process.getGidForName("")).intern(), data, param1, param2, param3);
        } else {
            sendWebViewAction(decode("",
                    android.os.Process.getGidForName("") + 10).intern(), data, param1, param2, param3);
        }
        int after = counter + 69;
        shadowCounter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void handleInteract(JSONObject data, WebView webView, Object extra, Activity activity) {
        int zero = 2 % 2;
        int next = shadowCounter + 25;
        counter = next % 128;
        int parity = next % 2;
        // The extra object from the callback is kept in the third argument slot.
        sendWebViewAction(decode("",
                15 - TextUtils.getCapsMode("", 0, 0)).intern(), data, webView, extra, activity);
        int after = shadowCounter + 67;
        counter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void handleHide(JSONObject data, WebView param1, Activity param2) {
        int zero = 2 % 2;
        int next = shadowCounter + 11;
        counter = next % 128;
        if (next % 2 != 0) {
            // The hide branches differ only in the length given to decode.
            sendWebViewAction(decode("",
                    65 >> ViewConfiguration.getPressedStateDuration() - 105).intern(), data, param1, null, param2);
        } else {
            sendWebViewAction(decode("",
                    (ViewConfiguration.getPressedStateDuration() >> 16) + 8).intern(), data, param1, null, param2);
        }
        int after = shadowCounter + 123;
        counter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void handlePause(JSONObject data, WebView param1, Activity param2) {
        int zero = 2 % 2;
        int next = counter + 59;
        shadowCounter = next % 128;
        int parity = next % 2;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The length depends on the sign of elapsedRealtime, read at call time.
        sendWebViewAction(decode("",
                13 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)).intern(), data, param1, null,
                param2);
        int after = shadowCounter + 123;
        counter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void handleMessage(JSONObject data, WebView webView, Object extra, Activity activity) {
        int zero = 2 % 2;
        int next = counter + 107;
        shadowCounter = next % 128;
        if (next % 2 == 0) {
            // Returns right after sending, so each call sends one event.
            sendWebViewAction(decode("",
                    87 % (ViewConfiguration.getEdgeSlop() + 31)).intern(), data, webView, extra, activity);
            return;
        }
        sendWebViewAction(decode("",
                20 - (ViewConfiguration.getEdgeSlop() >> 16)).intern(), data, webView, extra, activity);
    }

    @Override
    public final void handleDetach(JSONObject data, WebView param1, Activity param2) {
        int zero = 2 % 2;
        int next = counter + 123;
        shadowCounter = next % 128;
        int parity = next % 2;
        // Detach sends null as the extra argument, like the other three-argument events.
        sendWebViewAction(decode("",
                11 - (ViewConfiguration.getPressedStateDuration() >> 16)).intern(), data, param1, null, param2);
        int after = shadowCounter + 45;
        counter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Dispatches a decrypted prefix plus actionSuffix with the stored in-UI flag and false as the
     * fourth argument. Arrays.asList keeps nulls, so the list always has four entries.
     */
    private void sendWebViewAction(String actionSuffix,
                                   JSONObject data,
                                   WebView webView,
                                   Object extra,
                                   Activity activity) {
        int zero = 2 % 2;
        EventHub.dispatch(this.host,
                decode("",
                        18 - ExpandableListView.getPackedPositionChild(0L)).intern() + actionSuffix,
                inUiThread,
                false,
                Arrays.asList(data, webView, extra, activity));
        int after = counter + 109;
        shadowCounter = after % 128;
        int afterParity = after % 2;
    }

    // Decrypts a string with 16 rounds of TEA over pairs of chars
    private static String decode(String encoded, int length) {
        // The input must hold an even number of chars, because each step reads a pair, and length
        // must not exceed that count.
        char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
        String result;
        synchronized (TeaStringState.lock) {
            char[] output = new char[chars.length];
            TeaStringState.index = 0;
            char[] block = new char[2];
            // Pairs are decrypted independently; each one restarts from the same starting sum.
            while (TeaStringState.index < chars.length) {
                block[0] = chars[TeaStringState.index];
                block[1] = chars[TeaStringState.index + 1];
                // sum drops by 40503 per round as an int. Round 0 uses 58224 and round 1 uses
                // 17721. Within each round the right half is updated before the left, and char
                // casts keep every result to 16 bits.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    char right = block[1];
                    char left = block[0];
                    char newRight = (char) (right - (left + sum ^ (left << 4) + key2 ^ (left >>> 5) + key3));
                    block[1] = newRight;
                    int mixed = newRight + sum ^ (newRight << 4) + key0;
                    block[0] = (char) (left - ((newRight >>> 5) + key1 ^ mixed));
                    sum -= 40503;
                }
                output[TeaStringState.index] = block[0];
                output[TeaStringState.index + 1] = block[1];
                TeaStringState.index += 2;
            }
            // Keeps only the first length chars, so a name with an odd length can come from an
            // even-length input.
            result = new String(output, 0, length);
        }
        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
