// Stand-in for AdSurge's AdSurgePrivacyConfiguration: the consent flags the SDK sends; null until set (the SDK default).
package com.adsurge.adn.ads;

public class AdSurgePrivacyConfiguration {
    private static Boolean userConsent;
    private static Boolean doNotSell;
    private static Boolean ageRestrictedUser;

    public static void setUserConsent(boolean value) {
        userConsent = value;
    }

    public static void setDoNotSell(boolean value) {
        doNotSell = value;
    }

    public static void setAgeRestrictedUser(boolean value) {
        ageRestrictedUser = value;
    }

    public static Boolean getUserConsent() {
        return userConsent;
    }

    public static Boolean getDoNotSell() {
        return doNotSell;
    }

    public static Boolean getAgeRestrictedUser() {
        return ageRestrictedUser;
    }
}
