/*
 * Relays Android activity lifecycle callbacks to an EventHub as named events. Seven callbacks
 * report an activity only when EventHub.isTracked accepts it against the stored target list;
 * onActivityVisible and onActivityHidden report every activity. Each report goes through
 * reportActivityEvent or reportActivityEventWithBundle into dispatchEvent. dispatchEvent logs the
 * event at once with the in-UI flag true, then posts a ReportLifecycleTask that logs it again
 * through logEventLater with the flag false. Event names and the common prefix come from two
 * decoders that read static data under shared lock objects, so concurrent decodes run one at a
 * time.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// Callback implementation that tracks Activity lifecycle events for specified targets
final class ActivityLifecycleTracker extends ActivityLifecycleAdapter {
    // Counters stepped on every call; their parity drives the guard branches
    static int shadowCounter = 1;
    static int counter;
    /**
     * Character source that decodeShifted copies a start/length slice from before transforming it.
     */
    private static char[] table = {};
    /**
     * Mixed into every char after the first four in decodeMasked, multiplied by that char's
     * offset, and also handed to MaskStringState.prepare.
     */
    private static long key = -2540591945349585475L;
    /**
     * Hub that logEvent sends every event to, for both the immediate and the deferred delivery.
     */
    private EventHub owner;
    /**
     * Filter passed to EventHub.isTracked; callbacks that check it send nothing for activities it
     * does not accept.
     */
    private List targets;

    ActivityLifecycleTracker(EventHub host, List targets) {
        this.owner = host;
        this.targets = targets;
    }

    /**
     * Called by ReportLifecycleTask once the posted task runs. It repeats logEvent for an event
     * that dispatchEvent has already logged, passing false for the in-UI flag where the immediate
     * call passed true.
     */
    static void logEventLater(ActivityLifecycleTracker tracker, String eventName, List eventArgs) {
        int zero = 2 % 2;
        int next = counter + 1;
        shadowCounter = next % 128;
        int parity = next % 2;
        tracker.logEvent(eventName, false, eventArgs);
    }

    @Override
    public final void onActivityVisible(Activity activity) {
        int zero = 2 % 2;
        int next = counter + 103;
        shadowCounter = next % 128;
        int parity = next % 2;
        // No isTracked check here, so every activity that reaches this callback produces an event.
        reportActivityEvent(decodeShifted("",
                new int[]{}, true).intern(), activity);
        int after = counter + 15;
        shadowCounter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void onActivityHidden(Activity activity) {
        int zero = 2 % 2;
        int next = counter + 103;
        shadowCounter = next % 128;
        int parity = next % 2;
        // Like onActivityVisible, this callback has no target filter and reports unconditionally.
        reportActivityEvent(decodeMasked("",
                Color.red(0) + 1).intern(), activity);
        int after = counter + 9;
        shadowCounter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        int zero = 2 % 2;
        int next = shadowCounter + 51;
        counter = next % 128;
        int parity = next % 2;
        // The saved-state bundle goes with the activity as a second event argument; Android passes
        // null for a fresh start, and that null is forwarded as is.
        if (EventHub.isTracked(activity, targets)) {
            int after = shadowCounter + 19;
            counter = after % 128;
            // Both arms of the parity choice call the decoder with the same arguments.
            reportActivityEventWithBundle((after % 2 != 0
                    ? decodeShifted("",
                    new int[]{}, true)
                    : decodeShifted("",
                    new int[]{}, true)).intern(), activity, savedInstanceState);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        int zero = 2 % 2;
        // Only tracked activities are reported; the counter update after the block runs either
        // way.
        if (EventHub.isTracked(activity, targets)) {
            int next = counter + 25;
            shadowCounter = next % 128;
            reportActivityEvent(decodeMasked("",
                    next % 2 == 0 ? 1 >> (ViewConfiguration.getPressedStateDuration() >> 102)
                    : (ViewConfiguration.getPressedStateDuration() >> 16) + 1).intern(), activity);
        }
        int after = counter + 35;
        shadowCounter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        int zero = 2 % 2;
        int next = counter + 41;
        shadowCounter = next % 128;
        int parity = next % 2;
        // The counter update inside the block runs only for tracked activities.
        if (EventHub.isTracked(activity, targets)) {
            int after = shadowCounter + 75;
            counter = after % 128;
            int afterParity = after % 2;
            reportActivityEvent(decodeShifted("",
                    new int[]{}, false).intern(), activity);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        int zero = 2 % 2;
        int next = counter + 61;
        shadowCounter = next % 128;
        int parity = next % 2;
        // Filtered like the other lifecycle callbacks; for untracked activities nothing is
        // dispatched or posted.
        if (EventHub.isTracked(activity, targets)) {
            int inner = shadowCounter + 115;
            counter = inner % 128;
            int innerParity = inner % 2;
            reportActivityEvent(decodeShifted("",
                    new int[]{}, true).intern(), activity);
        }
        int after = shadowCounter + 51;
        counter = after % 128;
        if (after % 2 != 0) {
            ((ActivityLifecycleTracker) null).superHashCode();
            throw null;
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        int zero = 2 % 2;
        int next = shadowCounter + 7;
        counter = next % 128;
        int parity = next % 2;
        // Activities outside the target list produce no stopped event.
        if (EventHub.isTracked(activity, targets)) {
            reportActivityEvent(decodeMasked("",
                    1 - Color.alpha(0)).intern(), activity);
        }
        int after = shadowCounter + 25;
        counter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        int zero = 2 % 2;
        if (EventHub.isTracked(activity, targets)) {
            int next = counter + 95;
            shadowCounter = next % 128;
            int parity = next % 2;
            // outState is forwarded so receivers get the bundle the activity is saving into, after
            // the activity in the argument list.
            reportActivityEventWithBundle(decodeMasked("",
                    -(byte) KeyEvent.getModifierMetaStateMask()).intern(), activity, outState);
        }
        int after = shadowCounter + 103;
        counter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        int zero = 2 % 2;
        // Destroyed events, like the rest of the filtered callbacks, need a matching target entry.
        if (EventHub.isTracked(activity, targets)) {
            int next = shadowCounter + 65;
            counter = next % 128;
            int parity = next % 2;
            reportActivityEvent(decodeMasked("",
                    -16777215 - Color.rgb(0, 0, 0)).intern(), activity);
            int after = counter + 109;
            shadowCounter = after % 128;
            int afterParity = after % 2;
        }
    }

    /**
     * Wraps the activity alone in an immutable one-element list as the event arguments and passes
     * it to dispatchEvent.
     */
    private void reportActivityEvent(String eventName, Activity activity) {
        int zero = 2 % 2;
        int next = counter + 17;
        shadowCounter = next % 128;
        int parity = next % 2;
        dispatchEvent(eventName, Collections.singletonList(activity));
        if (parity == 0) {
            int trap = 80 / 0;
        }
        int after = counter + 117;
        shadowCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Event arguments are the activity followed by the bundle, in a fixed-size list backed by an
     * array. A null bundle stays in place, so the list always has two elements.
     */
    private void reportActivityEventWithBundle(String eventName, Activity activity, Bundle bundle) {
        int zero = 2 % 2;
        int next = shadowCounter + 75;
        counter = next % 128;
        int parity = next % 2;
        dispatchEvent(eventName, Arrays.asList(activity, bundle));
        int after = counter + 89;
        shadowCounter = after % 128;
        if (after % 2 == 0) {
            int trap = 53 / 0;
        }
    }

    /**
     * Every event goes out twice, in this order. First a synchronous logEvent with the in-UI flag
     * true, then a posted ReportLifecycleTask whose run calls logEventLater with the flag false.
     * Both deliveries receive the same eventArgs list instance.
     */
    private void dispatchEvent(String eventName, List<Object> eventArgs) {
        int zero = 2 % 2;
        logEvent(eventName, true, eventArgs);
        TaskRunner.post(new ReportLifecycleTask(this, eventName, eventArgs));
        int after = shadowCounter + 101;
        counter = after % 128;
        if (after % 2 != 0) {
            ((ActivityLifecycleTracker) null).superHashCode();
            throw null;
        }
    }

    final void logEvent(String eventName, boolean inUiThread, List<Object> eventArgs) {
        int zero = 2 % 2;
        // The final name is a decoded prefix followed by the caller's name, so every event from
        // this tracker shares the same leading text.
        String event = decodeShifted("",
                new int[]{}, true).intern() + eventName;
        // The fourth argument is always false here; eventArgs is passed on untouched.
        EventHub.dispatch(owner, event, inUiThread, false, eventArgs);
        int after = shadowCounter + 119;
        counter = after % 128;
        if (after % 2 != 0) {
            int trap = 23 / 0;
        }
    }

    // Decodes a table slice: bit-driven doubling, rotation, optional reversal, then subtraction
    private static String decodeShifted(String flags, int[] params, boolean reverse) {
        // Any failure, including a checked exception from getBytes, leaves through rethrow, so the
        // method needs no throws clause.
        try {
            // Each byte of flags decides, per position, whether the doubled char gets an extra 1;
            // with null flags that whole step is skipped.
            byte[] bits = (byte[]) (flags != null ? flags.getBytes("") : flags);
            String result;
            // ShiftStringState.index doubles as the loop counter for every step below, so the
            // shared lock must be held while it is in use.
            synchronized (ShiftStringState.lock) {
                // params must hold at least four entries: start, length, subtract amount and
                // rotation. start + length must lie within table or arraycopy throws.
                int start = params[0];
                int length = params[1];
                int subtract = params[2];
                int rotation = params[3];
                char[] source = table;
                char[] chars = new char[length];
                System.arraycopy(source, start, chars, 0, length);
                if (bits != null) {
                    char[] decoded = new char[length];
                    ShiftStringState.index = 0;
                    char previous = '\0';
                    // Each output char is twice the input char, plus the flag bit, minus the
                    // previous output. Inputs 3 and 5 with flags 1 and 0 give 7, then 10 − 7 = 3.
                    while (ShiftStringState.index < length) {
                        if (bits[ShiftStringState.index] == 1) {
                            decoded[ShiftStringState.index] = (char) ((chars[ShiftStringState.index] << 1) + 1 - previous);
                        } else {
                            decoded[ShiftStringState.index] = (char) ((chars[ShiftStringState.index] << 1) - previous);
                        }
                        previous = decoded[ShiftStringState.index];
                        ShiftStringState.index++;
                    }
                    chars = decoded;
                }
                // Rotates left by rotation places. With length 5 and rotation 2, positions abcde
                // become cdeab: the first two go to index 3 onward and the other three move to the
                // front.
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int tail = length - rotation;
                    System.arraycopy(copy, 0, chars, tail, rotation);
                    System.arraycopy(copy, rotation, chars, 0, tail);
                }
                // Reversal runs after rotation, so the order of these two steps changes the
                // result.
                if (reverse) {
                    char[] reversed = new char[length];
                    ShiftStringState.index = 0;
                    while (ShiftStringState.index < length) {
                        reversed[ShiftStringState.index] = chars[length - ShiftStringState.index - 1];
                        ShiftStringState.index++;
                    }
                    chars = reversed;
                }
                // Subtraction wraps in char arithmetic, so 1 minus 2 gives 65535 rather than a
                // negative value.
                if (subtract > 0) {
                    ShiftStringState.index = 0;
                    while (ShiftStringState.index < length) {
                        chars[ShiftStringState.index] = (char) (chars[ShiftStringState.index] - params[2]);
                        ShiftStringState.index++;
                    }
                }
                result = new String(chars);
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes a string masked with its first four chars and the key
    private static String decodeMasked(String encoded, int seed) {
        // The chars go to MaskStringState.prepare with the key and seed. The first four chars of
        // prepare's result serve as a repeating mask and are not part of the output.
        char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
        String result;
        synchronized (MaskStringState.lock) {
            char[] decoded = MaskStringState.prepare(key, chars, seed);
            MaskStringState.index = 4;
            // From index 4 onward, each char is XORed with the mask char at index % 4 and with
            // offset × key, keeping only the low 16 bits. At index 6 the offset is 2, the mask
            // char is at index 2, and the key term is 2 × key.
            while (MaskStringState.index < decoded.length) {
                MaskStringState.offset = MaskStringState.index - 4;
                decoded[MaskStringState.index] = (char) (int) (decoded[MaskStringState.index]
                        ^ decoded[MaskStringState.index % 4] ^ MaskStringState.offset * key);
                MaskStringState.index++;
            }
            // The returned string is the decoded array without its first four chars, so prepare
            // must return at least four.
            result = new String(decoded, 4, decoded.length - 4);
        }
        return result;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
