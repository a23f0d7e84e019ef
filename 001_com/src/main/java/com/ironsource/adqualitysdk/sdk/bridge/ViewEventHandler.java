/*
 * Converts view hook callbacks into hub events. Each onX override casts its untyped arguments to
 * View and Activity, passing the four-argument calls' extra object through uncast, and calls the
 * matching handleX. handleX decodes an event name and calls sendViewEvent. sendViewEvent prefixes
 * a second decoded string and dispatches with the in-UI flag set at construction, using the
 * argument order payload, view, extra, activity. decode XORs slices of the static table with index
 * × key and a seed under XorStringState's lock, and some handlers choose between two decode
 * argument sets by counter parity.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;

import org.json.JSONObject;

final class ViewEventHandler extends ViewHookCallback {
    // Counters stepped on every call; their parity drives the guard branches
    private static int shadowCounter = 1;
    private static int counter;
    /**
     * Source chars for decode, indexed from offset up to offset + length − 1.
     */
    private static char[] table = {};
    /**
     * Multiplied by each char's index in decode, so the first char of a slice is never affected by
     * it.
     */
    private static long key = -5341329593623507989L;
    /**
     * Receiver of every event this handler sends.
     */
    private EventHub host;
    /**
     * Set once in the constructor and passed unchanged to every EventHub.dispatch call from this
     * instance.
     */
    private boolean inUiThread;

    ViewEventHandler(EventHub host, boolean inUiThread) {
        this.host = host;
        this.inUiThread = inUiThread;
    }

    @Override
    public final void onPause(JSONObject data, Object param1, Object param2) {
        int zero = 2 % 2;
        int next = counter + 67;
        shadowCounter = next % 128;
        int parity = next % 2;
        // Casts throw ClassCastException for other types; null arguments pass through the casts.
        handlePause(data, (View) param1, (Activity) param2);
        if (parity == 0) {
            int trap = 23 / 0;
        }
    }

    @Override
    public final void onMessage(JSONObject data, Object param1, Object param2, Object param3) {
        int zero = 2 % 2;
        int next = shadowCounter + 93;
        counter = next % 128;
        int parity = next % 2;
        // param2 stays uncast and becomes the extra slot of the event arguments.
        handleMessage(data, (View) param1, param2, (Activity) param3);
        if (parity != 0) {
            int trap = 95 / 0;
        }
        int after = counter + 115;
        shadowCounter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void onDetach(JSONObject data, Object param1, Object param2) {
        int zero = 2 % 2;
        int next = counter + 117;
        shadowCounter = next % 128;
        int parity = next % 2;
        // Same cast pattern as onPause, forwarding to the detach handler.
        handleDetach(data, (View) param1, (Activity) param2);
        if (parity == 0) {
            throw null;
        }
        int after = counter + 69;
        shadowCounter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void onInteract(JSONObject data, Object param1, Object param2, Object param3) {
        int zero = 2 % 2;
        int next = counter + 77;
        shadowCounter = next % 128;
        int parity = next % 2;
        // The extra object is forwarded uncast as the third event argument.
        handleInteract(data, (View) param1, param2, (Activity) param3);
        if (parity == 0) {
            int trap = 32 / 0;
        }
    }

    @Override
    public final void onAttach(JSONObject data, Object param1, Object param2) {
        int zero = 2 % 2;
        int next = counter + 121;
        shadowCounter = next % 128;
        int parity = next % 2;
        // Attach events carry the cast view and activity, with no extra.
        handleAttach(data, (View) param1, (Activity) param2);
        int after = counter + 23;
        shadowCounter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void onHide(JSONObject data, Object param1, Object param2) {
        int zero = 2 % 2;
        int next = counter + 75;
        shadowCounter = next % 128;
        int parity = next % 2;
        // Hide is forwarded with the view and activity cast from the untyped parameters.
        handleHide(data, (View) param1, (Activity) param2);
        if (parity == 0) {
            int trap = 74 / 0;
        }
        int after = counter + 35;
        shadowCounter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void onUpdate(JSONObject data, Object param1, Object param2, Object param3) {
        int zero = 2 % 2;
        int next = shadowCounter + 59;
        counter = next % 128;
        int parity = next % 2;
        // Update, like interact and message, keeps its extra argument uncast.
        handleUpdate(data, (View) param1, param2, (Activity) param3);
        if (parity != 0) {
            throw null;
        }
    }

    @Override
    public final void onShow(JSONObject data, Object param1, Object param2) {
        int zero = 2 % 2;
        int next = shadowCounter + 1;
        counter = next % 128;
        int parity = next % 2;
        // Forwards to handleShow after casting both parameters.
        handleShow(data, (View) param1, (Activity) param2);
        if (parity != 0) {
            ((ViewEventHandler) null).superHashCode();
            throw null;
        }
    }

    @Override
    public final void handleAttach(JSONObject data, View param1, Activity param2) {
        int zero = 2 % 2;
        int next = counter + 35;
        shadowCounter = next % 128;
        int parity = next % 2;
        // Three-argument events put null in the extra slot, so every dispatch has four arguments
        // in the same positions.
        sendViewEvent(decode((char) (TextUtils.indexOf("", '0', 0, 0) + 15533), 48 - AndroidCharacter.getMirror('0'),
                10 - MotionEvent.axisFromString("")).intern(), data, param1, null, param2);
        int after = counter + 37;
        shadowCounter = after % 128;
        if (after % 2 == 0) {
            ((ViewEventHandler) null).superHashCode();
            throw null;
        }
    }

    @Override
    public final void handleShow(JSONObject data, View param1, Activity param2) {
        int zero = 2 % 2;
        int next = counter + 93;
        shadowCounter = next % 128;
        if (next % 2 == 0) {
            // The two branches give decode different seed, offset and length, so the name sent
            // depends on the counter's parity.
            sendViewEvent(decode((char) (24355 << ViewConfiguration.getMinimumFlingVelocity() - 116),
                    33 % TextUtils.indexOf("", 'E', 0, 1), TextUtils.getCapsMode("", 0, 0) + 10).intern(), data, param1,
                    null, param2);
        } else {
            sendViewEvent(decode((char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 30343),
                    10 - TextUtils.indexOf("", '0', 0, 0), TextUtils.getCapsMode("", 0, 0) + 16).intern(), data, param1,
                    null, param2);
        }
        int after = counter + 87;
        shadowCounter = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    @Override
    public final void handleUpdate(JSONObject data, View param1, Object param2, Activity param3) {
        int zero = 2 % 2;
        int next = shadowCounter + 49;
        counter = next % 128;
        int parity = next % 2;
        // The caller's extra object is forwarded in the third slot rather than null.
        sendViewEvent(decode((char) (55917 - (ViewConfiguration.getScrollBarSize() >> 8)),
                27 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), TextUtils.indexOf("", "", 0) + 9).intern(),
                data, param1, param2, param3);
        int after = counter + 19;
        shadowCounter = after % 128;
        if (after % 2 == 0) {
            int trap = 55 / 0;
        }
    }

    @Override
    public final void handleInteract(JSONObject data, View param1, Object param2, Activity param3) {
        int zero = 2 % 2;
        int next = shadowCounter + 61;
        counter = next % 128;
        int parity = next % 2;
        // Interact events keep the extra object from the callback in their argument list.
        sendViewEvent(decode((char) (ViewConfiguration.getKeyRepeatTimeout() >> 16), 36 - Color.green(0),
                ExpandableListView.getPackedPositionType(0L) + 15).intern(), data, param1, param2, param3);
        int after = shadowCounter + 51;
        counter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final void handleHide(JSONObject data, View view, Activity activity) {
        int zero = 2 % 2;
        int next = shadowCounter + 1;
        counter = next % 128;
        int parity = next % 2;
        // Hide sends one event per call, with null as the extra argument.
        sendViewEvent(decode((char) (TextUtils.lastIndexOf("", '0', 0, 0) + 29236),
                (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 51, 8 - TextUtils.getTrimmedLength(""))
                .intern(), data, view, null, activity);
        int after = shadowCounter + 115;
        counter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void handlePause(JSONObject data, View view, Activity activity) {
        int zero = 2 % 2;
        int next = counter + 11;
        shadowCounter = next % 128;
        if (next % 2 == 0) {
            // In both branches, seed, offset and length are computed from runtime queries at call
            // time; the branches differ in every one of these values.
            char seed = (char) (38116 / (android.os.Process.myTid() % 120));
            float maxVolume = AudioTrack.getMaxVolume();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            sendViewEvent(decode(seed, 74 >>> (maxVolume > 1.0F ? 1 : maxVolume == 1.0F ? 0 : -1),
                    105 >>> (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)).intern(),
                    data, view, null, activity);
        } else {
            char seed = (char) ((android.os.Process.myTid() >> 22) + 38116);
            float maxVolume = AudioTrack.getMaxVolume();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            sendViewEvent(decode(seed, 60 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                    (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 11).intern(),
                    data, view, null, activity);
        }
        int after = shadowCounter + 39;
        counter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void handleMessage(JSONObject data, View param1, Object param2, Activity param3) {
        int zero = 2 % 2;
        int next = shadowCounter + 39;
        counter = next % 128;
        if (next % 2 != 0) {
            // This branch returns right after sending, so each call sends exactly one event.
            char seed = (char) ((ViewConfiguration.getTouchSlop() << 37) * 36633);
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            sendViewEvent(decode(seed, 87 << (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                    66 >>> ViewConfiguration.getDoubleTapTimeout() * 57).intern(), data, param1, param2, param3);
            return;
        }
        char seed = (char) (36633 - (ViewConfiguration.getTouchSlop() >> 8));
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        sendViewEvent(decode(seed, (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 71,
                (ViewConfiguration.getDoubleTapTimeout() >> 16) + 20).intern(), data, param1, param2, param3);
    }

    @Override
    public final void handleDetach(JSONObject data, View view, Activity activity) {
        int zero = 2 % 2;
        int next = shadowCounter + 81;
        counter = next % 128;
        // The early return keeps the second send from running after this one.
        if (next % 2 != 0) {
            sendViewEvent(decode((char) (ViewConfiguration.getFadingEdgeLength() - 95),
                    122 << (ViewConfiguration.getTouchSlop() >> 88), 47 % Gravity.getAbsoluteGravity(1, 0)).intern(),
                    data, view, null, activity);
            return;
        }
        sendViewEvent(decode((char) (ViewConfiguration.getFadingEdgeLength() >> 16),
                91 - (ViewConfiguration.getTouchSlop() >> 8), Gravity.getAbsoluteGravity(0, 0) + 11).intern(), data,
                view, null, activity);
    }

    /**
     * Builds the final name from a decoded prefix plus event, then dispatches with the stored
     * in-UI flag and false as the fourth argument. Arrays.asList keeps null entries, so the list
     * always has four elements.
     */
    private void sendViewEvent(String event,
                               JSONObject data,
                               View view,
                               Object param3,
                               Activity activity) {
        int zero = 2 % 2;
        EventHub.dispatch(this.host,
                decode((char) (11126 - Drawable.resolveOpacity(0, 0)), TextUtils.getOffsetBefore("", 0) + 102,
                        15 - Gravity.getAbsoluteGravity(0, 0)).intern() + event,
                inUiThread,
                false,
                Arrays.asList(data, view, param3, activity));
        int after = shadowCounter + 105;
        counter = after % 128;
        int afterParity = after % 2;
    }

    // Decodes an entry of the XOR-obfuscated string table
    private static String decode(char seed, int offset, int length) {
        // Each output char is table[offset + i] XOR (i × key) XOR seed, keeping the low 16 bits;
        // for i = 0 the key term is zero, so the first char is table[offset] XOR seed. offset +
        // length must stay within table.
        String result;
        // This lock is shared with WebViewEventHandler's decoder, because both use
        // XorStringState.index as their loop counter.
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
