/*
 * Holds five tier names, each decoded once by StringDecoder when the class is initialized; static
 * initializers run in source order, so the block's extra decode runs between the third and fourth
 * names.
 */
package ads;

import cipher.StringDecoder;

/**
 * General constants
 */
public final class Constants {
    public static final String tierOneName = StringDecoder.decode(
        "",
        "");
    public static final String tierTwoName = StringDecoder.decode(
        "",
        "");
    public static final String tierThreeName = StringDecoder.decode(
        "",
        "");

    static {
        // Decoded value is not kept
        StringDecoder.decode("", "");
    }

    public static final String tierFourName = StringDecoder.decode(
        "",
        "");
    public static final String tierFiveName = StringDecoder.decode(
        "",
        "");

    public static final Constants instance = new Constants();
}
