package c.c.b.b.a;

/**
 * Stand-in for the ad SDK's ad size under its shrunk name; k is the standard banner.
 */
public class e_2 {
    public static final e_2 k = new e_2();
}
