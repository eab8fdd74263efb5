package c.c.b.b.a;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's banner view under its shrunk name: an empty view that loads at once
 * and shows nothing.
 */
public class g_2 extends FrameLayout {
    public g_2(Context context) {
        super(context);
    }

    public void setAdSize(e_2 adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads an ad. */
    public void a(d_2 request) {
    }

    /** Pauses the banner. */
    public void b() {
    }

    /** Resumes the banner. */
    public void c() {
    }
}
