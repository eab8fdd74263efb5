package app.ads;

import android.app.Activity;

import c.c.b.b.a.b_2;
import c.c.b.b.a.d_2;
import c.c.b.b.a.g_2;
import c.c.b.b.a.j;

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

    public j homeInterstitial;
    public j baseInterstitial;

    // Banner
    public g_2 bannerView;
    public g_2 baseBanner;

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
    public final d_2 buildAdRequest() {
        // A fresh request is built on every load, from a builder with nothing set on it.
        d_2.a builder = new d_2.a();
        return new d_2(builder, null);
    }

    // -----------------------
    // Interstitial logic
    // -----------------------

    public final void loadHomeInterstitial() {
        // A request is issued only when the slot exists and both a() and b() return false. A slot
        // that is still null is skipped.
        if (homeInterstitial != null && !homeInterstitial.a() && !homeInterstitial.b()) {
            homeInterstitial.a(buildAdRequest());
        }
    }

    public void loadBaseInterstitial() {
        if (baseInterstitial != null && !baseInterstitial.a() && !baseInterstitial.b()) {
            baseInterstitial.a(buildAdRequest());
        }
    }

    public void showHomeInterstitial() {
        if (homeInterstitial != null) {
            // A new listener replaces the old one on every show call. Only its a() callback does
            // anything: it goes back through loadHomeInterstitial and the same guard.
            homeInterstitial.a(new b_2() {
                @Override
                public void a() {
                    // Load the next interstitial
                    loadHomeInterstitial();
                }

                @Override
                public void a(int errorCode) {
                }

                @Override
                public void c() {
                }

                @Override
                public void d() {
                }

                @Override
                public void e() {
                }
            });

            // Show if loaded, otherwise load it
            if (homeInterstitial.a()) {
                homeInterstitial.c();
            } else if (!homeInterstitial.b()) {
                // Not loading or loaded, try loading now
                loadHomeInterstitial();
            }
        }
    }

    public void showBaseInterstitial() {
        if (baseInterstitial != null) {
            baseInterstitial.a(new b_2() {
                @Override
                public void a() {
                    // Load the next interstitial
                    loadBaseInterstitial();
                }

                @Override
                public void a(int errorCode) {
                }

                @Override
                public void c() {
                }

                @Override
                public void d() {
                }

                @Override
                public void e() {
                }
            });

            // c() runs only when a() is true. Otherwise a load is tried, and only when b() is
            // false.
            if (baseInterstitial.a()) {
                baseInterstitial.c();
            } else if (!baseInterstitial.b()) {
                loadBaseInterstitial();
            }
        }
    }
}
