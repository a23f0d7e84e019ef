package m.i.n;

import android.app.Application;

/**
 * The application class WonderApplication extends. Its constructor takes an int, which
 * WonderApplication passes as 0; it adds nothing else to Application.
 */
public class ks extends Application {

    public ks(int mode) {
        super();
    }

}
