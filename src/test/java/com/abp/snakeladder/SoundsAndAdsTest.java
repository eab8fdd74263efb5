/*
 * Checks sound effects, background music and interstitial ads as the user moves through the menus.
 * The sound tests start from launchWithSounds so bgMusic is loaded, and they write preferences
 * before the splash passes. The ad test swaps AdManager's two interstitials for counting ones and
 * reads analytics events from the log under the tag Analytics.
 */
package com.abp.snakeladder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import app.ads.AdManager;
import app.game.screen.LudoFragment;
import app.settings.Preferences;
import app.settings.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundsAndAdsTest {
    /** Screens.launchWithSounds, which must have loaded the music. */
    static MainActivity launchWithSounds() throws InterruptedException {
        MainActivity activity = Screens.launchWithSounds();
        // launchWithSounds gives up after about 5 s and returns anyway, so this fails fast when
        // the music never loaded.
        assertTrue(SoundManager.getInstance().bgMusic.isLooping());
        return activity;
    }

    @Test
    public void effectsLoadTapsPlayThemAndMusicPlaysOnTheMenus() throws Exception {
        MainActivity activity = launchWithSounds();
        SoundManager s = SoundManager.getInstance();
        for (int id : new int[]{s.diceRollSound, s.tokenCutSound, s.snakeHitSound, s.ladderUpSound, s.tokenStartSound,
                s.tokenMoveSound, s.gameOverSound, s.shortWinSound, s.buttonTapSound, s.safeCellSound, s.starsGoSound}) {
            // Each effect must have been given a nonzero id by loading.
            assertNotEquals(0, id);
        }
        // Music starts once the splash gives way to home.
        Screens.idle(3000);
        assertTrue(s.bgMusic.isPlaying());
        activity.onBackPressed(); // the exit screen: home pauses it, and resumes it on return
        Screens.idle(500);
        assertFalse(s.bgMusic.isPlaying());
        Screens.tap(activity, R.id.no);
        assertTrue(s.bgMusic.isPlaying());

        // The shadow pool records which resources were played, so the tap's sound is checked by
        // resource.
        ShadowSoundPool pool = shadowOf(s.soundPool);
        Screens.tap(activity, R.id.ludo_play_button);
        assertTrue(pool.wasResourcePlayed(R.raw.button_tab));
        assertTrue(s.bgMusic.isPlaying()); // the setup screen keeps it

        Screens.tap(activity, R.id.play_buttom); // into the game: the menu pauses it
        assertFalse(s.bgMusic.isPlaying());
    }

    @Test
    public void soundOffSilencesTapsAndMusicOffKeepsTheMenusQuiet() throws Exception {
        MainActivity activity = launchWithSounds();
        // Written before the splash passes, so the home screen starts silent.
        Preferences.getInstance(activity).prefs.edit().putBoolean("getSoundOff", true)
                .putBoolean("getMusicOff", true).commit();
        Screens.idle(3000);
        SoundManager s = SoundManager.getInstance();
        assertFalse(s.bgMusic.isPlaying());
        Screens.tap(activity, R.id.ludo_play_button);
        assertFalse(shadowOf(s.soundPool).wasResourcePlayed(R.raw.button_tab));
        assertFalse(s.bgMusic.isPlaying());
    }

    @Test
    public void interstitialsShowAtGameStartAndResultAndEventsReachTheLog() {
        MainActivity activity = Screens.home();
        AdManager ads = AdManager.instance;
        assertTrue(ads.homeInterstitial.isLoaded() && ads.baseInterstitial.isLoaded()); // loaded by MainActivity
        Screens.CountingAd home = new Screens.CountingAd(activity), base = new Screens.CountingAd(activity);
        ads.homeInterstitial = home;
        ads.baseInterstitial = base;
        // The replacement home ad starts unloaded, so it is loaded here before the game starts.
        ads.loadHomeInterstitial();

        Screens.tap(activity, R.id.ludo_play_button);
        Screens.tap(activity, R.id.play_buttom);
        LudoFragment ludo = (LudoFragment) Screens.shown(activity);
        assertEquals(1, home.shown);
        // show() clears loaded and reports the ad closed at once, so loaded being true again means
        // the close handler loaded the ad anew.
        assertTrue(home.isLoaded() && base.isLoaded()); // reloaded when closed; the base one loaded for the result

        ludo.showResults();
        // The result's ad comes from a delayed task; 1100 ms lets it run.
        Screens.idle(1100); // ShowInterstitialTask
        assertEquals(1, base.shown);
        assertTrue(base.isLoaded());
        ShadowDialog.getLatestDialog().findViewById(R.id.replay).performClick();
        Screens.idle(500);

        // Joins all Analytics log messages into one string, so each event is looked up as a
        // substring.
        String log = ShadowLog.getLogsForTag("Analytics").stream().map(l -> l.msg).reduce("", String::concat);
        assertTrue(log.contains("button_clicked Bundle[{game_Start=ludo}]"));
        assertTrue(log.contains("game_started") && log.contains("game_name=ludo") && log.contains("g_type=PLAYER"));
        assertTrue(log.contains("game_finish Bundle[{game_name=ludo}]") && log.contains("replay"));
    }
}
