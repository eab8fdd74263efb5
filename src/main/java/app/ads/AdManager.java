package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;

/**
 * One shared instance serves the app; both interstitial slots and both banner slots hang off it,
 * and every field is public.
 */
public class AdManager {
    public static AdManager instance;

    // Weak reference to the Activity this manager was created with
    public WeakReference<Activity> activityReference;

    // -- Ad Unit IDs --
    public String bannerAdUnitId = "YOUR_AD_UNIT_ID_1";
    public String baseAdUnitId = "YOUR_AD_UNIT_ID_2";

    public String homeInterstitialUnitId = "YOUR_AD_UNIT_ID_3";
    public String baseInterstitialUnitId = "YOUR_AD_UNIT_ID_4";

    public InterstitialAd homeInterstitial;
    public InterstitialAd baseInterstitial;

    // Banner
    public AdView bannerView;
    public AdView baseBanner;

    public AdManager(Activity activity) {
        // The Activity is held weakly so this long-lived object does not keep it alive; get() can
        // return null once it has been collected.
        this.activityReference = new WeakReference<>(activity);
    }

    // Singleton accessor
    public static AdManager getInstance(Activity activity) {
        // Only the first call's Activity is kept. Later calls return the same instance and ignore
        // their argument.
        if (instance == null) {
            instance = new AdManager(activity);
        }
        return instance;
    }

    // ========== Global Ad Request Builder ========== //
    public final AdRequest buildAdRequest() {
        // A fresh request is built on every load, from a builder with nothing set on it.
        return new AdRequest.Builder().build();
    }

    // -----------------------
    // Interstitial logic
    // -----------------------

    public final void loadHomeInterstitial() {
        // A request is issued only when the slot exists and is neither loaded nor loading. A slot
        // that is still null is skipped.
        if (homeInterstitial != null && !homeInterstitial.isLoaded() && !homeInterstitial.isLoading()) {
            homeInterstitial.loadAd(buildAdRequest());
        }
    }

    public void loadBaseInterstitial() {
        if (baseInterstitial != null && !baseInterstitial.isLoaded() && !baseInterstitial.isLoading()) {
            baseInterstitial.loadAd(buildAdRequest());
        }
    }

    public void showHomeInterstitial() {
        if (homeInterstitial != null) {
            // A new listener replaces the old one on every show call. Only its onAdClosed() callback
            // does anything: it goes back through loadHomeInterstitial and the same guard.
            homeInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next interstitial
                    loadHomeInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                }
            });

            // Show if loaded, otherwise load it
            if (homeInterstitial.isLoaded()) {
                homeInterstitial.show();
            } else if (!homeInterstitial.isLoading()) {
                // Not loading or loaded, try loading now
                loadHomeInterstitial();
            }
        }
    }

    public void showBaseInterstitial() {
        if (baseInterstitial != null) {
            baseInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next interstitial
                    loadBaseInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                }
            });

            // show() runs only when an ad is loaded. Otherwise a load is tried, and only when none
            // is loading.
            if (baseInterstitial.isLoaded()) {
                baseInterstitial.show();
            } else if (!baseInterstitial.isLoading()) {
                loadBaseInterstitial();
            }
        }
    }
}
