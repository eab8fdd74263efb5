package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad size; BANNER is the standard banner.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
