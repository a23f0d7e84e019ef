package ads.keys;

import cipher.StringDecoder;

public final class StringKeys {
    public static final StringKeys instance = new StringKeys();

    public static final String stringKeyOne = StringDecoder.decode(
            "",
            "");
    public static final String stringKeyTwo = StringDecoder.decode(
            "",
            "");
    public static final String stringKeyThree = StringDecoder.decode(
            "",
            "");
    public static final String stringKeyFour = StringDecoder.decode(
            "",
            "");
    public static final String stringKeyFive = StringDecoder.decode(
            "",
            "");

}
