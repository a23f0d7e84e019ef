// Stand-in for Google AdMob's initialization status (no member is read).
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
