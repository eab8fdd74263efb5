package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad listener: onAdClosed() is called when an ad closes.
 */
public abstract class AdListener {
    /** The ad was closed. */
    public void onAdClosed() {
    }

    /** The ad failed to load. */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
