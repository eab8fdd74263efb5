package c.c.b.b.a;

/**
 * Stand-in for the ad SDK's ad listener under its shrunk name: a() is called when an ad closes.
 */
public abstract class b_2 {
    /** The ad was closed. */
    public void a() {
    }

    /** The ad failed to load. */
    public void a(int errorCode) {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
