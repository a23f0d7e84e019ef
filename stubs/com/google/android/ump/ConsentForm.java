// Stand-in for Google UMP's ConsentForm: only its dismissal listener is used.
package com.google.android.ump;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
