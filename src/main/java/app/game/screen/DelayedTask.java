/*
 * Posted by GameFragment one second after the game-complete dialog appears, it shows the base
 * interstitial only while the fragment still has an activity, and prints any exception instead of
 * throwing it.
 */
package app.game.screen;

import app.ads.AdManager;

public class DelayedTask implements Runnable { public final GameFragment fragment;
    public DelayedTask(GameFragment ctx) { fragment = ctx; }
    @Override public void run() {
        try {
            if (fragment.getActivity() != null) {
                AdManager.getInstance(fragment.getActivity()).showBaseInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
