/*
 * Builds the app's only screen: it starts sound loading on a background thread, creates both
 * interstitial ads and starts loading them, wires the top bar, and shows the splash in the
 * fragment container. Back, from the bar button or the system key, is routed by whichever fragment
 * fills the container. The Ludo and Snakes and Ladders game screens first ask through
 * confirmLeave, the home screen pushes an exit screen, and anything else gets the default Back.
 */
package com.abp.snakeladder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ads.AdManager;
import app.dialog.SettingsDialog;
import app.game.screen.ConfirmClickListener;
import app.game.screen.ExitFragment;
import app.game.screen.GameFragment;
import app.game.screen.HomeFragment;
import app.game.screen.LudoFragment;
import app.game.screen.RestartClickListener;
import app.game.screen.SplashFragment;
import app.settings.SoundLoadTask;
import app.settings.SoundManager;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The only activity: a top bar with back and settings buttons above the container that holds
 * every screen, starting with the splash.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Set when a game is left, so the home screen shows an interstitial once.
     */
    public static boolean isActive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Loading runs off the main thread so onCreate is not held up; the task is given the
        // SoundManager singleton and this activity.
        new Thread(new SoundLoadTask(SoundManager.getInstance(), this)).start();

        // Each ad gets its unit id before its load call; ShowInterstitialTask later shows the base
        // one through showBaseInterstitial.
        AdManager adManager = AdManager.getInstance(this);
        adManager.homeInterstitial = new InterstitialAd(this);
        adManager.homeInterstitial.setAdUnitId(adManager.homeInterstitialUnitId);
        adManager.baseInterstitial = new InterstitialAd(this);
        adManager.baseInterstitial.setAdUnitId(adManager.baseInterstitialUnitId);
        adManager.loadHomeInterstitial();
        adManager.loadBaseInterstitial();

        // The bar button goes through onBackPressed, so it behaves exactly like the system Back
        // key.
        findViewById(R.id.back_button).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.settings_button).setOnClickListener(v -> new SettingsDialog(this).show());

        // replace keeps one screen in the container, and with no back stack entry, Back on the
        // splash reaches the default branch.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmnets_place_holder, new SplashFragment(), SplashFragment.SPLASH_TAG)
                .commit();
    }

    /**
     * Analytics stand-in: the event goes to the log.
     */
    public void logEvent(String name, Bundle params) {
        Log.i("Analytics", name + " " + params);
    }

    @Override
    public void onBackPressed() {
        // An empty container gives null, which fails every instanceof test and so takes the
        // default branch.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragmnets_place_holder);
        if (current instanceof LudoFragment) {
            // Yes gets a RestartClickListener bound to the Ludo screen; No is LudoFragment's
            // static ignoreDialog, which the tests show keeps the game going.
            confirmLeave(new RestartClickListener((LudoFragment) current), LudoFragment::ignoreDialog);
        } else if (current instanceof GameFragment) {
            confirmLeave(new ConfirmClickListener((GameFragment) current), GameFragment::onDialogClick);
        } else if (current instanceof HomeFragment) {
            // Home does not close at once: the exit screen goes on the back stack as "ExitScreen",
            // so Back from it is popped by the default branch.
            getSupportFragmentManager().beginTransaction()
                    .addToBackStack("ExitScreen")
                    .replace(R.id.fragmnets_place_holder, new ExitFragment(), "ExitScreen")
                    .commit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A new dialog is built on every call; yes and no are handed to the Yes and No buttons
     * unchanged.
     */
    public void confirmLeave(DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        new AlertDialog.Builder(this)
                .setMessage("Do you want to leave the game?")
                .setPositiveButton("Yes", yes)
                .setNegativeButton("No", no)
                .show();
    }
}
