/*
 * Initializes WCommercialSDK with this application, after the superclass's onCreate, when the app
 * process starts.
 */
package wonder;

import com.example.ad_lib.sdk.WCommercialSDK;

import m.i.n.ks;

public class WonderApplication extends ks {

    public WonderApplication() {
        super(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WCommercialSDK.INSTANCE.init(this, true);
    }

}
