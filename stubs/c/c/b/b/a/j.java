package c.c.b.b.a;

import android.content.Context;

/**
 * Stand-in for the ad SDK's interstitial ad under its shrunk name: a load completes at once, showing
 * displays nothing and reports the ad closed to the listener.
 */
public class j {
    public boolean loaded;
    public b_2 listener;

    public j(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Loads an ad. */
    public void a(d_2 request) {
        loaded = true;
    }

    /** Sets the listener. */
    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Whether a load is running. */
    public boolean b() {
        return false;
    }

    /** Shows the loaded ad. */
    public void c() {
        loaded = false;
        if (listener != null) {
            listener.a();
        }
    }
}
