package com.abp.snakeladder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.ads.AdManager;
import app.settings.Preferences;
import app.settings.SoundManager;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Test helper: starts the app as a user does and moves the main looper's clock.
 */
public final class Screens {
    /** Clears the app's singletons that would outlive a test, then starts MainActivity. */
    public static MainActivity launch() {
        AdManager.instance = null;
        Preferences.instance = null;
        SoundManager.instance = null;
        MainActivity.isActive = false;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Registers bg_music so MediaPlayer.create gives a player (the host's part), starts the app and
     * waits (at most 5 s) for SoundLoadTask's thread to finish loading. */
    public static MainActivity launchWithSounds() throws InterruptedException {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.abp.snakeladder/" + R.raw.bg_music),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity activity = launch();
        SoundManager sounds = SoundManager.getInstance();
        for (int i = 0; i < 500 && (sounds.bgMusic == null || !sounds.bgMusic.isLooping()); i++) Thread.sleep(10);
        return activity;
    }

    /** Starts the app and lets the splash pass. */
    public static MainActivity home() {
        MainActivity activity = launch();
        idle(3000);
        return activity;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The screen shown in the activity's container. */
    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmnets_place_holder);
    }

    /** Taps a view of the shown screen and lets the resulting work run. */
    public static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle(500);
    }

    /** An interstitial that counts how often it is shown. */
    public static class CountingAd extends InterstitialAd {
        public int shown;

        public CountingAd(Context context) {
            super(context);
        }

        @Override
        public void show() {
            shown++;
            super.show();
        }
    }
}
