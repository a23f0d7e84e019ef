// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (Play services is not part of
// this build).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
