/*
 * Turns web-view hook callbacks whose last argument is a View into hub events. Each onX override
 * casts its arguments to WebView and View and calls the matching handleX, which decodes an event
 * name and passes it to sendWebViewEvent. sendWebViewEvent prefixes a second decoded string and
 * dispatches with the in-UI flag set at construction, using the argument order payload, web view,
 * extra, view. decode XORs slices of the static table with index × key and a seed, under the
 * XorStringState lock that ViewEventHandler also uses.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import java.util.Arrays;

import org.json.JSONObject;

final class WebViewEventHandler extends WebViewHookCallback {
    // Counters stepped on every call; their parity drives the guard branches
    private static int shadowCounter = 1;
    private static int counter;
    /**
     * Source chars for decode; every offset + length used by the handlers must lie within it.
     */
    private static char[] table = {};
    /**
     * Multiplied by the char index in decode, so only chars after the first in a slice are
     * affected.
     */
    private static long key = -2987878973151259945L;
    /**
     * Hub that receives every event built here.
     */
    private EventHub host;
    /**
     * Set once in the constructor and forwarded to every dispatch.
     */
    private boolean inUiThread;

    WebViewEventHandler(EventHub host, boolean inUiThread) {
        this.host = host;
        this.inUiThread = inUiThread;
    }

    @Override
    public final void onPause(JSONObject data, Object param1, Object param2) {
        int zero = 2 % 2;
        int next = shadowCounter + 51;
        counter = next % 128;
        int parity = next % 2;
        // The last argument is cast to View, unlike WebViewActionHandler, which casts it to
        // Activity.
        handlePause(data, (WebView) param1, (View) param2);
        if (parity != 0) {
            int trap = 5 / 0;
        }
    }

    @Override
    public final void onMessage(JSONObject data, Object param1, Object param2, Object param3) {
        int zero = 2 % 2;
        int next = shadowCounter + 99;
        counter = next % 128;
        int parity = next % 2;
        // param2 is forwarded uncast and becomes the extra event argument.
        handleMessage(data, (WebView) param1, param2, (View) param3);
        int after = shadowCounter + 115;
        counter = after % 128;
        if (after % 2 != 0) {
            int trap = 4 / 0;
        }
    }

    @Override
    public final void onDetach(JSONObject data, Object param1, Object param2) {
        int zero = 2 % 2;
        int next = shadowCounter + 39;
        counter = next % 128;
        int parity = next % 2;
        // Detach is forwarded with the web view and view cast from the untyped parameters.
        handleDetach(data, (WebView) param1, (View) param2);
        if (parity != 0) {
            ((WebViewEventHandler) null).superHashCode();
            throw null;
        }
        int after = counter + 19;
        shadowCounter = after % 128;
        if (after % 2 == 0) {
            ((WebViewEventHandler) null).superHashCode();
            throw null;
        }
    }

    @Override
    public final void onInteract(JSONObject data, Object param1, Object param2, Object param3) {
        int zero = 2 % 2;
        int next = counter + 97;
        shadowCounter = next % 128;
        int parity = next % 2;
        // The extra object passes through uncast to handleInteract.
        handleInteract(data, (WebView) param1, param2, (View) param3);
        if (parity == 0) {
            ((WebViewEventHandler) null).superHashCode();
            throw null;
        }
    }

    @Override
    public final void onAttach(JSONObject data, Object param1, Object param2) {
        int zero = 2 % 2;
        int next = counter + 75;
        shadowCounter = next % 128;
        int parity = next % 2;
        // Attach events carry no extra argument.
        handleAttach(data, (WebView) param1, (View) param2);
        int after = counter + 93;
        shadowCounter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void onHide(JSONObject data, Object param1, Object param2) {
        int zero = 2 % 2;
        int next = counter + 47;
        shadowCounter = next % 128;
        int parity = next % 2;
        // Hide is forwarded after casting both parameters.
        handleHide(data, (WebView) param1, (View) param2);
        if (parity == 0) {
            int trap = 70 / 0;
        }
    }

    @Override
    public final void onUpdate(JSONObject data, Object param1, Object param2, Object param3) {
        int zero = 2 % 2;
        int next = counter + 69;
        shadowCounter = next % 128;
        int parity = next % 2;
        // Update keeps its extra argument uncast, like message and interact.
        handleUpdate(data, (WebView) param1, param2, (View) param3);
        if (parity == 0) {
            throw null;
        }
    }

    @Override
    public final void onShow(JSONObject data, Object param1, Object param2) {
        int zero = 2 % 2;
        int next = shadowCounter + 119;
        counter = next % 128;
        int parity = next % 2;
        // Show is forwarded with the cast web view and view.
        handleShow(data, (WebView) param1, (View) param2);
        int after = shadowCounter + 125;
        counter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void handleAttach(JSONObject data, WebView param1, View param2) {
        int zero = 2 % 2;
        int next = shadowCounter + 65;
        counter = next % 128;
        int parity = next % 2;
        // Seed, offset and length are computed at call time from runtime queries and then passed
        // to decode.
        char seed = (char) Color.green(0);
        int offset = TextUtils.indexOf("", '0', 0) + 1;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        // Three-argument events put null in the extra slot, so every dispatch carries four
        // arguments.
        sendWebViewEvent(decode(seed, offset, 11 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1))
                .intern(), data, param1, null, param2);
        int after = shadowCounter + 31;
        counter = after % 128;
        if (after % 2 != 0) {
            ((WebViewEventHandler) null).superHashCode();
            throw null;
        }
    }

    @Override
    public final void handleShow(JSONObject data, WebView param1, View param2) {
        int zero = 2 % 2;
        int next = shadowCounter + 59;
        counter = next % 128;
        int parity = next % 2;
        // The show name's decode arguments depend on runtime configuration values read at each
        // call.
        sendWebViewEvent(decode((char) TextUtils.indexOf("", ""), (ViewConfiguration.getEdgeSlop() >> 16) + 11,
                View.resolveSize(0, 0) + 16).intern(), data, param1, null, param2);
        int after = counter + 41;
        shadowCounter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void handleUpdate(JSONObject data, WebView param1, Object param2, View param3) {
        int zero = 2 % 2;
        int next = shadowCounter + 117;
        counter = next % 128;
        int parity = next % 2;
        long uptimeMillis = SystemClock.uptimeMillis();
        float minVolume = AudioTrack.getMinVolume();
        // Update forwards the caller's extra object in the third slot.
        sendWebViewEvent(decode((char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1),
                27 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), View.MeasureSpec.makeMeasureSpec(0, 0) + 9)
                .intern(), data, param1, param2, param3);
        int after = shadowCounter + 43;
        counter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void handleInteract(JSONObject data, WebView param1, Object param2, View param3) {
        int zero = 2 % 2;
        int next = counter + 121;
        shadowCounter = next % 128;
        int parity = next % 2;
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        // The seed depends on the sign of currentThreadTimeMillis relative to −1, read at call
        // time.
        sendWebViewEvent(decode((char) (44708 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                (ViewConfiguration.getDoubleTapTimeout() >> 16) + 36, Color.rgb(0, 0, 0) + 16777231).intern(), data,
                param1, param2, param3);
        int after = shadowCounter + 47;
        counter = after % 128;
        if (after % 2 != 0) {
            int trap = 17 / 0;
        }
    }

    @Override
    public final void handleHide(JSONObject data, WebView param1, View param2) {
        int zero = 2 % 2;
        int next = shadowCounter + 19;
        counter = next % 128;
        int parity = next % 2;
        // Offset and length depend on the signs of two runtime values, so they are recomputed on
        // every call.
        char seed = (char) (46923 - KeyEvent.getDeadChar(0, 0));
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        sendWebViewEvent(decode(seed, 52 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 7).intern(), data, param1, null, param2);
        int after = shadowCounter + 9;
        counter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final void handlePause(JSONObject data, WebView webView, View originalView) {
        int zero = 2 % 2;
        int next = shadowCounter + 81;
        counter = next % 128;
        if (next % 2 != 0) {
            // Both branches compute seed, offset and length from runtime queries; the first branch
            // returns after sending, so only one event goes out per call.
            char seed = (char) (37319 % TextUtils.getOffsetAfter("", 1));
            float scrollFriction = ViewConfiguration.getScrollFriction();
            sendWebViewEvent(decode(seed, 25 % (scrollFriction > 2.0F ? 1 : scrollFriction == 2.0F ? 0 : -1),
                    127 >>> ViewConfiguration.getKeyRepeatTimeout() + 40).intern(), data, webView, null, originalView);
            return;
        }
        char seed = (char) (TextUtils.getOffsetAfter("", 0) + 37319);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        sendWebViewEvent(decode(seed, 60 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                12 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)).intern(), data, webView, null, originalView);
    }

    @Override
    public final void handleMessage(JSONObject data, WebView param1, Object param2, View param3) {
        int zero = 2 % 2;
        int next = shadowCounter + 117;
        counter = next % 128;
        int parity = next % 2;
        // The extra object from the callback stays in the third slot of the event arguments.
        sendWebViewEvent(decode((char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 14664),
                119 - AndroidCharacter.getMirror('0'), 20 - View.resolveSizeAndState(0, 0, 0)).intern(), data, param1,
                param2, param3);
        int after = counter + 41;
        shadowCounter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void handleDetach(JSONObject data, WebView param1, View param2) {
        int zero = 2 % 2;
        int next = shadowCounter + 111;
        counter = next % 128;
        int parity = next % 2;
        // Detach sends null as the extra argument, like the other three-argument events.
        sendWebViewEvent(decode((char) (Color.argb(0, 0, 0, 0) + 19497), TextUtils.indexOf("", '0', 0, 0) + 92,
                11 - TextUtils.indexOf("", "")).intern(), data, param1, null, param2);
        int after = counter + 59;
        shadowCounter = after % 128;
        if (after % 2 == 0) {
            int trap = 18 / 0;
        }
    }

    /**
     * Builds the final name from a decoded prefix plus event and dispatches with the stored flag
     * and false as the fourth argument. Arrays.asList keeps null entries, so the list always has
     * four elements.
     */
    private void sendWebViewEvent(String event,
                                  JSONObject data,
                                  WebView webView,
                                  Object param3,
                                  View originalView) {
        int zero = 2 % 2;
        EventHub.dispatch(this.host,
                decode((char) (29850 - View.getDefaultSize(0, 0)),
                        (ViewConfiguration.getDoubleTapTimeout() >> 16) + 102,
                        17 - (android.os.Process.myTid() >> 22)).intern() + event,
                inUiThread,
                false,
                Arrays.asList(data, webView, param3, originalView));
        int after = counter + 105;
        shadowCounter = after % 128;
        if (after % 2 == 0) {
            ((WebViewEventHandler) null).superHashCode();
            throw null;
        }
    }

    // Decodes an entry of the XOR-obfuscated string table
    private static String decode(char seed, int offset, int length) {
        // Each output char is table[offset + i] XOR (i × key) XOR seed, keeping the low 16 bits.
        // For i = 0 the key term is zero, so the first char is table[offset] XOR seed.
        String result;
        // XorStringState.index is the loop counter and is shared with ViewEventHandler's decoder,
        // so it is only touched while this lock is held.
        synchronized (XorStringState.lock) {
            char[] chars = new char[length];
            XorStringState.index = 0;
            while (XorStringState.index < length) {
                chars[XorStringState.index] = (char) (int) (table[XorStringState.index + offset]
                        ^ XorStringState.index * key ^ seed);
                XorStringState.index++;
            }
            result = new String(chars);
        }
        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
