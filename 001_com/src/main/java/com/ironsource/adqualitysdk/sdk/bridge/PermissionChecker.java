/*
 * Turns activity active and inactive notifications into hub events, but only for activities that
 * EventHub.isTracked accepts against the stored list. Both callbacks decode an event name and pass
 * it to requestPermissionAndReport. That method prefixes a second decoded string and dispatches
 * the result with the activity at once, with the in-UI flag true. It then posts a
 * ShowPermissionTask that dispatches the same name and activity again with the flag false. Names
 * are built by decode from chained deltas in the static tables, under ChainStringState's lock.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Collections;
import java.util.List;

// Reports activity state changes for tracked activities
final class PermissionChecker implements ActivityStateListener {
    /**
     * Fallback source for decode, read only while byteTable is null.
     */
    private static short[] shortTable;
    // Counters stepped on every call; their parity drives the guard branches
    private static int counter;
    private static int shadowCounter = 1;
    /**
     * Added to every table index in decode, both for the stored length and for the delta position.
     */
    private static int tableOffset = -1197509967;
    /**
     * Added to the length argument, and to a length read from a table, before decode uses it.
     */
    private static int lengthBias = 35;
    /**
     * Added to charOffset to form the first char of every decoded string.
     */
    private static int charBias = 412719854;
    /**
     * Preferred source for decode; whenever it is non-null, shortTable is never read.
     */
    private static byte[] byteTable = {};
    /**
     * Read by ShowPermissionTask as well, so the immediate and the deferred dispatch go to the
     * same hub.
     */
    final EventHub host;
    /**
     * Filter handed to EventHub.isTracked in requestPermissionAndReport.
     */
    private List targets;

    PermissionChecker(EventHub host, List permissions) {
        this.host = host;
        this.targets = permissions;
    }

    @Override
    public final void onActivityActive(Activity activity) {
        int zero = 2 % 2;
        int next = counter + 71;
        shadowCounter = next % 128;
        int parity = next % 2;
        // Differs from onActivityInactive only in the decode arguments; the same stored list
        // filters both.
        requestPermissionAndReport(decode((ViewConfiguration.getMinimumFlingVelocity() >> 16) - 412719743,
                1197509966 - ExpandableListView.getPackedPositionChild(0L),
                (byte) (android.os.Process.getThreadPriority(0) + 20 >> 6),
                (short) (TextUtils.getOffsetAfter("", 0) - 110),
                (ViewConfiguration.getMaximumFlingVelocity() >> 16) - 36).intern(), activity, targets);
        int after = shadowCounter + 101;
        counter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void onActivityInactive(Activity activity) {
        int zero = 2 % 2;
        int next = shadowCounter + 55;
        counter = next % 128;
        int parity = next % 2;
        long uptimeMillis = SystemClock.uptimeMillis();
        requestPermissionAndReport(decode(-412719742 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                1197509978 - View.MeasureSpec.makeMeasureSpec(0, 0), (byte) (ViewConfiguration.getTouchSlop() >> 8),
                (short) (35 - (ViewConfiguration.getDoubleTapTimeout() >> 16)),
                -37 - (byte) KeyEvent.getModifierMetaStateMask()).intern(), activity, targets);
        int after = shadowCounter + 99;
        counter = after % 128;
        if (after % 2 != 0) {
            ((PermissionChecker) null).superHashCode();
            throw null;
        }
    }

    /**
     * Nothing is dispatched or posted for an activity that the list does not accept.
     */
    private void requestPermissionAndReport(String eventName, Activity activity, List<String> granted) {
        int zero = 2 % 2;
        int next = shadowCounter + 3;
        counter = next % 128;
        if (next % 2 != 0) {
            EventHub.isTracked(activity, granted);
            throw null;
        }
        if (EventHub.isTracked(activity, granted)) {
            // The full event name is a decoded prefix followed by the caller's name; the activity
            // is the only event argument in both deliveries.
            String fullEvent = decode(-412719790 - android.os.Process.getGidForName(""),
                    KeyEvent.keyCodeFromString("") + 1197509993, (byte) Color.red(0),
                    (short) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 106),
                    (android.os.Process.myPid() >> 22) - 36).intern() + eventName;

            // Dispatch the event right away
            EventHub.dispatch(host, fullEvent, true, false, Collections.singletonList(activity));

            // Post a deferred delivery of the same event
            TaskRunner.post(new ShowPermissionTask(this, fullEvent, activity));
            int after = shadowCounter + 77;
            counter = after % 128;
            int afterParity = after % 2;
        }
    }

    // Decodes a string whose chars are chained deltas read backwards from the table
    private static String decode(int charOffset, int start, byte mask, short shift, int lengthDelta) {
        String result;
        synchronized (ChainStringState.lock) {
            StringBuilder builder = new StringBuilder();
            // A computed length of exactly −1 means the real length is stored in the table at
            // tableOffset + start; fromTable then moves the read position one step further.
            int bias = lengthBias;
            int length = lengthDelta + bias;
            int fromTable;
            if (length == -1) {
                fromTable = 1;
            } else {
                fromTable = 0;
            }
            if (fromTable != 0) {
                byte[] bytes = byteTable;
                if (bytes != null) {
                    length = (byte) (bytes[tableOffset + start] + bias);
                } else {
                    length = (short) (shortTable[tableOffset + start] + bias);
                }
            }
            // A length of zero or less skips the loop and yields an empty string.
            if (length > 0) {
                // Reading starts at the entry's last delta and walks backward, one position per
                // char after the first.
                ChainStringState.position = start + length - 2 + tableOffset + fromTable;
                ChainStringState.key = mask;
                ChainStringState.current = (char) (charOffset + charBias);
                builder.append(ChainStringState.current);
                ChainStringState.previous = ChainStringState.current;
                ChainStringState.index = 1;
                // Each char is the previous one plus the table value, shifted and then XORed with
                // mask. Previous 65, value 2, shift 1 and mask 0 give 65 + 3 = 68.
                while (ChainStringState.index < length) {
                    byte[] bytes = byteTable;
                    if (bytes != null) {
                        byte value = bytes[ChainStringState.position--];
                        ChainStringState.current = (char) (ChainStringState.previous
                                + ((byte) (value + shift) ^ ChainStringState.key));
                    } else {
                        short value = shortTable[ChainStringState.position--];
                        ChainStringState.current = (char) (ChainStringState.previous
                                + ((short) (value + shift) ^ ChainStringState.key));
                    }
                    builder.append(ChainStringState.current);
                    ChainStringState.previous = ChainStringState.current;
                    ChainStringState.index++;
                }
            }
            result = builder.toString();
        }
        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
