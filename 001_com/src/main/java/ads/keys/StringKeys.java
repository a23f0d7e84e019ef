/*
 * Holds five tier event names, each decoded once by StringDecoder during class initialization; the
 * instance field is created first, since static initializers run in source order.
 */
package ads.keys;

import cipher.StringDecoder;

public final class StringKeys {
    public static final StringKeys instance = new StringKeys();

    public static final String tierOneFacebookEvent = StringDecoder.decode(
            "",
            "");
    public static final String tierTwoFacebookEvent = StringDecoder.decode(
            "",
            "");
    public static final String tierThreeFacebookEvent = StringDecoder.decode(
            "",
            "");
    public static final String tierFourFacebookEvent = StringDecoder.decode(
            "",
            "");
    public static final String tierFiveFacebookEvent = StringDecoder.decode(
            "",
            "");

}
