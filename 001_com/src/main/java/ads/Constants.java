package ads;

import cipher.StringDecoder;

/**
 * General constants
 */
public final class Constants {
    public static final String stringConstantOne = StringDecoder.decode(
        "",
        "");
    public static final String stringConstantTwo = StringDecoder.decode(
        "",
        "");
    public static final String stringConstantThree = StringDecoder.decode(
        "",
        "");

    static {
        // Decoded value is not kept
        StringDecoder.decode("", "");
    }

    public static final String stringConstantFour = StringDecoder.decode(
        "",
        "");
    public static final String stringConstantFive = StringDecoder.decode(
        "",
        "");

    public static final Constants instance = new Constants();
}
