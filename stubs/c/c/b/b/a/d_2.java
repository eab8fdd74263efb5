package c.c.b.b.a;

/**
 * Stand-in for the ad SDK's ad request and its builder (d_2.a) under their shrunk names.
 */
public class d_2 {
    public d_2(a builder, Object unused) {
    }

    public static class a {
    }
}
