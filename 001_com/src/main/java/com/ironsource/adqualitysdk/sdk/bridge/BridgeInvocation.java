/*
 * Wraps a parameter list and an argument index together with a result processor and a result
 * description, and supplies a builder that is configured through calls named by string. The
 * Builder acts as a MethodHandler: invoke receives a method name and an argument list, matches the
 * name first by hash and then by equality with a name produced by one of two private decoders, and
 * passes the first argument to a setter on the processor or on the result builder. Each setter
 * branch returns the builder so calls can be chained. One recognised name ends configuration by
 * calling build, which turns the result builder into a CallResult and returns the configured
 * BridgeInvocation. After that, execute hands each request to the processor along with the stored
 * params and argIndex.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.List;

/**
 * Has no setters, so Builder writes the private fields directly; an instance made with the
 * implicit constructor has a null processor and cannot run execute.
 */
public class BridgeInvocation {

    /**
     * Argument strings given to the Builder constructor, passed unchanged to the processor on
     * every execute.
     */
    private List<String> params;
    private int argIndex;
    /**
     * Assigned only inside Builder.build, so it stays null until configuration reaches the build
     * name.
     */
    private CallResult result;
    private InvokeResult.ResultProcessor processor;

    /**
     * Every setting applied through Builder.invoke that targets the processor takes effect here,
     * because ResultProcessor.build receives the request together with the stored params and
     * argIndex.
     */
    public final InvokeResult execute(CallRequest request) {
        return processor.build(request, params, argIndex);
    }

    /**
     * Returns the CallResult made by the last build call, or null if build never ran.
     */
    public final CallResult getResult() {
        return result;
    }

    // Configures a BridgeInvocation through named method calls and returns it on the build call
    public static final class Builder extends BaseHandler implements MethodHandler {

        private static int primaryCounter = 1;
        private static int secondaryCounter;
        private static char xorKey;
        /**
         * XORed into every output char of decodeSecret; only its low 16 bits survive the narrowing
         * to char.
         */
        private static long mixKey = 6884649347527570518L;
        /**
         * Subtracted from every char in decodeString after keyThree is added, so the net shift per
         * char is keyThree minus 173.
         */
        private static int shiftKey = 173;
        private static int seedKey;
        /**
         * Created once per Builder and returned by build as the same object, so any invoke call
         * made after build still changes the BridgeInvocation that was returned.
         */
        private BridgeInvocation bridge = new BridgeInvocation();
        private CallResult.ResultBuilder resultBuilder;

        /**
         * The processor and the result builder are created here, so every setter branch in invoke
         * can use them from the first call on.
         */
        public Builder(List<String> params, int argIndex) {
            bridge.processor = new InvokeResult.ResultProcessor();
            bridge.params = params;
            bridge.argIndex = argIndex;
            resultBuilder = new CallResult.ResultBuilder();
        }

        /**
         * Collects the return, owner and parameter types and the default value gathered by invoke
         * into the CallResult stored on the bridge.
         */
        private BridgeInvocation build() {
            int unused = 2 % 2;
            int next = primaryCounter + 15;
            secondaryCounter = next % 128;
            int parity = next % 2;
            // A second build call runs resultBuilder.build again and replaces the earlier result
            // on the same bridge.
            bridge.result = resultBuilder.build();
            BridgeInvocation built = bridge;
            int next2 = secondaryCounter + 59;
            primaryCounter = next2 % 128;
            if (next2 % 2 == 0) {
                int fail = 33 / 0;
            }
            return built;
        }

        @Override
        public final Object invoke(String method, List<Object> args, CallContext context) {
            int unused = 2 % 2;
            switch (method.hashCode()) {
                case -1930334554:
                    // The name is decoded again on every call. Its key arguments combine constants
                    // with the results of platform calls, so the key passed is whatever those
                    // calls return at run time.
                    if (method.equals(decodeSecret("",
                            "",
                            -1251955783 - TextUtils.indexOf("", '0'),
                            (char) (51509 - (ViewConfiguration.getScrollBarSize() >> 8)), "")
                            .intern())) {
                        bridge.processor.setEnabled(getArg(args, 0, Boolean.class).booleanValue());
                        return this;
                    }
                    break;
                case -1826216039:
                    if (method.equals(decodeSecret("",
                            "", View.resolveSize(0, 0),
                            (char) View.resolveSizeAndState(0, 0, 0), "").intern())) {
                        // Type details go to the result builder rather than the processor, so they
                        // appear only in the CallResult that build creates later.
                        resultBuilder.setReturnType(getArg(args, 0, Class.class));
                        int next = primaryCounter + 77;
                        secondaryCounter = next % 128;
                        if (next % 2 != 0) {
                            int fail = 21 / 0;
                        }
                        return this;
                    }
                    break;
                case -994397843:
                    {
                        int rotation = KeyEvent.keyCodeFromString("") + 6;
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        // The signum of the global action key timeout (-1, 0 or 1) is added to 17
                        // to form keyTwo, so the number of decoded chars depends on that platform
                        // value.
                        if (method.equals(decodeString(false,
                                "",
                                rotation, (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 17,
                                274 - TextUtils.indexOf("", "", 0)).intern())) {
                            // Minimum and maximum argument counts are set by separate names;
                            // nothing here checks one against the other.
                            bridge.processor.setMinArguments(getArg(args, 0, Integer.class).intValue());
                            return this;
                        }
                        break;
                    }
                case -941967812:
                    {
                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        // currentThreadTimeMillis is never below -1, so the comparison yields 0 or
                        // 1 and the rotation passed is 7 or 8.
                        if (method.equals(decodeString(false,
                                "",
                                (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 7,
                                (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 18, Color.alpha(0) + 277)
                                .intern())) {
                            bridge.processor.setMaxArguments(getArg(args, 0, Integer.class).intValue());
                            return this;
                        }
                        break;
                    }
                case -770599694:
                    if (method.equals(decodeString(false,
                            "",
                            49 - AndroidCharacter.getMirror('0'), TextUtils.lastIndexOf("", '0') + 20,
                            (KeyEvent.getMaxKeyCode() >> 16) + 272).intern())) {
                        bridge.processor.setPriority(getArg(args, 0, Integer.class).intValue());
                        return this;
                    }
                    break;
                case -235079533:
                    {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        // down is true here, so decodeString reverses the chars after rotating
                        // them; the branches at 98 and 110 pass false and skip that step.
                        if (method.equals(decodeString(true,
                                "",
                                11 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), 18 - Color.alpha(0),
                                271 - TextUtils.lastIndexOf("", '0', 0)).intern())) {
                            bridge.processor.setStrict(getArg(args, 0, Boolean.class).booleanValue());
                            return this;
                        }
                        break;
                    }
                case -213689933:
                    {
                        int rotation = 21 - TextUtils.getOffsetBefore("", 0);
                        int length = 23 - Color.alpha(0);
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        if (method.equals(decodeString(true,
                                "",
                                rotation, length, 277 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)).intern())) {
                            bridge.processor.setOptional(getArg(args, 0, Boolean.class).booleanValue());
                            return this;
                        }
                        break;
                    }
                case 46561673:
                    if (method.equals(decodeSecret("",
                            "",
                            Color.rgb(0, 0, 0) + 1952474831, (char) (Drawable.resolveOpacity(0, 0) + 63280),
                            "").intern())) {
                        bridge.processor.setCached(getArg(args, 0, Boolean.class).booleanValue());
                        return this;
                    }
                    break;
                case 94094958:
                    if (method.equals(decodeSecret("", "",
                            View.resolveSizeAndState(0, 0, 0) - 153098008,
                            (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 9838), "")
                            .intern())) {
                        int next = secondaryCounter + 15;
                        primaryCounter = next % 128;
                        if (next % 2 == 0) {
                            break;
                        }
                        // Returns the finished BridgeInvocation instead of this, which ends the
                        // chain of Builder calls for the caller.
                        return build();
                    }
                    break;
                case 841006591:
                    if (method.equals(decodeString(true,
                            "",
                            15 - (ViewConfiguration.getWindowTouchSlop() >> 8), 25 - View.resolveSize(0, 0),
                            Color.alpha(0) + 275).intern())) {
                        bridge.processor.setTimeout(getArg(args, 0, Integer.class).intValue());
                        return this;
                    }
                    break;
                case 902024524:
                    {
                        int rotation = MotionEvent.axisFromString("") + 11;
                        float minVolume = AudioTrack.getMinVolume();
                        if (method.equals(decodeString(false, "", rotation,
                                10 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                (ViewConfiguration.getTapTimeout() >> 16) + 276).intern())) {
                            int next = secondaryCounter + 125;
                            primaryCounter = next % 128;
                            int parity = next % 2;
                            // The owner type, like the return and parameter types, is held by the
                            // result builder until build runs.
                            resultBuilder.setOwnerType(getArg(args, 0, Class.class));
                            return this;
                        }
                        break;
                    }
                case 923334616:
                    if (method.equals(decodeSecret("",
                            "",
                            TextUtils.getOffsetBefore("", 0) - 884674841,
                            (char) (17371 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)),
                            "").intern())) {
                        int next = secondaryCounter + 1;
                        primaryCounter = next % 128;
                        if (next % 2 == 0) {
                            break;
                        }
                        // The same ParsedValue reference goes to both the result builder and the
                        // processor, so the CallResult and execution share one default value.
                        ParsedValue pv = getArg(args, 0, ParsedValue.class);
                        resultBuilder.setDefaultValue(pv);
                        bridge.processor.setDefaultValue(pv);
                        return this;
                    }
                    break;
                case 1080975014:
                    if (method.equals(decodeString(true,
                            "",
                            (ViewConfiguration.getKeyRepeatDelay() >> 16) + 22,
                            22 - (ViewConfiguration.getTouchSlop() >> 8), TextUtils.getOffsetAfter("", 0) + 275)
                            .intern())) {
                        bridge.processor.setAsync(getArg(args, 0, Boolean.class).booleanValue());
                        return this;
                    }
                    break;
                case 1083215325:
                    if (method.equals(decodeString(true, "",
                            Drawable.resolveOpacity(0, 0) + 1, 16 - View.MeasureSpec.getSize(0),
                            275 - (ViewConfiguration.getJumpTapTimeout() >> 16)).intern())) {
                        resultBuilder.setParameterType(getArg(args, 0, Class.class));
                        return this;
                    }
                    break;
                case 1202614773:
                    {
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        if (method.equals(decodeSecret("",
                                "",
                                -285488236 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1),
                                "").intern())) {
                            // Boolean flags (enabled, strict, optional, cached, async, static) all
                            // go to the processor, not to the result description.
                            bridge.processor.setStatic(getArg(args, 0, Boolean.class).booleanValue());
                            return this;
                        }
                        break;
                    }
                case 1689765750:
                    if (method.equals(decodeSecret("",
                            "",
                            -1 - MotionEvent.axisFromString(""),
                            (char) (30540 - (ViewConfiguration.getScrollBarSize() >> 8)), "")
                            .intern())) {
                        bridge.processor.setRetryCount(getArg(args, 0, Integer.class).intValue());
                        return this;
                    }
                    break;
                case 1766229249:
                    if (method.equals(decodeSecret("",
                            "",
                            -1 - TextUtils.indexOf("", '0', 0),
                            (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 37336),
                            "").intern())) {
                        // Flags, version, retry count, priority and timeout arrive as Integer and
                        // are unboxed to int before reaching the processor.
                        bridge.processor.setFlags(getArg(args, 0, Integer.class).intValue());
                        return this;
                    }
                    break;
                case 1833576080:
                    {
                        int keyOne = ViewConfiguration.getScrollDefaultDelay() >> 16;
                        float maxVolume = AudioTrack.getMaxVolume();
                        if (method.equals(decodeSecret("",
                                "",
                                keyOne, (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1),
                                "").intern())) {
                            bridge.processor.setVersion(getArg(args, 0, Integer.class).intValue());
                            return this;
                        }
                        break;
                    }
                default:
                    break;
            }
            // Reached by any name that is not matched above; the MethodHandler caller gets null
            // instead of the builder, which marks the name as unsupported.
            return null;
        }

        // Shifts each char, optionally rotates the array and optionally reverses it
        private static String decodeString(boolean down, String input, int keyOne, int keyTwo, int keyThree) {
            char[] text1 = input != null ? input.toCharArray() : null;
            String result;
            // The loop index and the current char live in static fields of ShiftDecoderState, so
            // the lock keeps concurrent decodes from overwriting each other's position.
            synchronized (ShiftDecoderState.lock) {
                // Only the first keyTwo chars of the input are read, so keyTwo sets the output
                // length and must not exceed the input length.
                char[] text2 = new char[keyTwo];
                ShiftDecoderState.index = 0;
                while (ShiftDecoderState.index < keyTwo) {
                    ShiftDecoderState.current = text1[ShiftDecoderState.index];
                    // Adding keyThree and then subtracting shiftKey gives a single shift, and the
                    // char cast wraps it to 16 bits; for keyThree 277 each char rises by 104.
                    text2[ShiftDecoderState.index] = (char) (ShiftDecoderState.current + keyThree);
                    text2[ShiftDecoderState.index] -= shiftKey;
                    ShiftDecoderState.index++;
                }
                // Rotates left by keyOne, which must not exceed keyTwo. With keyTwo 5 and keyOne
                // 2, the chars abcde become cdeab. text3 keeps the unrotated copy while text2 is
                // overwritten.
                if (keyOne > 0) {
                    ShiftDecoderState.rotation = keyOne;
                    char[] text3 = new char[keyTwo];
                    System.arraycopy(text2, 0, text3, 0, keyTwo);
                    System.arraycopy(text3, 0, text2, keyTwo - ShiftDecoderState.rotation, ShiftDecoderState.rotation);
                    System.arraycopy(text3, ShiftDecoderState.rotation, text2, 0, keyTwo - ShiftDecoderState.rotation);
                }
                // Reversal comes after rotation, so with down true, abcde rotated by 2 ends up as
                // baedc.
                if (down) {
                    char[] text4 = new char[keyTwo];
                    ShiftDecoderState.index = 0;
                    while (ShiftDecoderState.index < keyTwo) {
                        text4[ShiftDecoderState.index] = text2[keyTwo - ShiftDecoderState.index - 1];
                        ShiftDecoderState.index++;
                    }
                    text2 = text4;
                }
                result = new String(text2);
            }
            return result;
        }

        // XORs the input with a keystream derived from the two key strings
        private static String decodeSecret(String input1, String input2, int keyOne, char keyTwo, String input3) {
            // input3 seeds the four-slot state and input1 the four-slot carry, while input2 holds
            // the encoded chars and fixes the output length. All three must be non-null, and
            // input3 and input1 need at least four chars, because slots 0 to 3 are read.
            char[] text1 = input3 != null ? input3.toCharArray() : null;
            char[] text2 = input2 != null ? input2.toCharArray() : null;
            char[] text3 = input1 != null ? input1.toCharArray() : null;
            String result;
            // The index and the current value are static fields of MixDecoderState, so this lock
            // serialises every decodeSecret call.
            synchronized (MixDecoderState.lock) {
                // Cloning leaves the arrays built from the inputs unchanged while both working
                // copies are rewritten as the loop advances.
                char[] text4 = (char[]) text1.clone();
                char[] text5 = (char[]) text3.clone();
                // keyTwo changes the first state slot and keyOne the third carry slot, so the same
                // strings give different output for different key arguments; keyOne is cut to
                // char.
                text4[0] = (char) (keyTwo ^ text4[0]);
                text5[2] += (char) keyOne;
                int lengthOfText = text2.length;
                char[] text = new char[lengthOfText];
                MixDecoderState.index = 0;
                while (MixDecoderState.index < lengthOfText) {
                    // i0 and i1 point two and three slots ahead of the index, cycling through 0 to
                    // 3; at index 0 they are 2 and 3, and at index 1 they are 3 and 0.
                    int i0 = (MixDecoderState.index + 2) % 4;
                    int i1 = (MixDecoderState.index + 3) % 4;
                    // The new value is state slot index mod 4 times 32718, plus carry slot i0,
                    // taken mod 65535. The carry at i1 becomes the quotient of state slot i1 times
                    // 32718 plus that same carry, divided by 65535. For example, a state of 3 and
                    // a carry of 5 give 98159, which yields value 32624 and quotient 1.
                    MixDecoderState.value = (char) ((text4[MixDecoderState.index % 4] * 32718 + text5[i0]) % 65535);
                    text5[i1] = (char) ((text4[i1] * 32718 + text5[i0]) / 65535);
                    text4[i1] = MixDecoderState.value;
                    int position = MixDecoderState.index;
                    char encoded = text2[MixDecoderState.index];
                    // Each output char is the encoded char XORed with the updated state slot and
                    // the three static keys; the long result is narrowed back to 16 bits.
                    text[position] = (char) (int) (text4[i1] ^ encoded ^ mixKey ^ seedKey ^ xorKey);
                    MixDecoderState.index++;
                }
                result = new String(text);
            }
            return result;
        }
    }
}
