package app.game.screen;

import app.ads.AdManager;

/**
 * Task that shows an ad through the fragment's activity
 */
public class ShowInterstitialTask implements Runnable {
    /**
     * Reference to the game display fragment
     */
    public final LudoFragment fragment;

    /**
     * Create a new ad task for the given fragment
     */
    public ShowInterstitialTask(LudoFragment target) {
        this.fragment = target;
    }

    /**
     * Show the ad if the fragment is attached to an activity
     */
    @Override
    public void run() {
        // Any exception while showing the ad is printed and swallowed, so run never throws.
        try {
            if (fragment.getActivity() != null ) {
                AdManager adController = AdManager.getInstance(fragment.getActivity());
                adController.showBaseInterstitial();
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
