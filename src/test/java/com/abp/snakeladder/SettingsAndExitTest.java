/*
 * Drives the settings dialog and the exit screen through taps under Robolectric. The settings test
 * needs loaded music so bgMusic can be checked. It writes a preference straight to storage before
 * the dialog opens, then toggles, follows the links and closes the dialog. The exit test follows
 * back, No, the home's back button and then Yes.
 */
package com.abp.snakeladder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ads.AdManager;
import app.dialog.SettingsDialog;
import app.game.screen.ExitFragment;
import app.game.screen.HomeFragment;
import app.settings.Preferences;
import app.settings.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndExitTest {
    /**
     * Gives the resource id the view's background drawable was created from, so a toggle's on or
     * off image can be compared by id.
     */
    static int image(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /**
     * Makes the package manager answer a VIEW intent for this URI with a made-up activity, so the
     * app finds a handler for it.
     */
    static void resolvable(MainActivity activity, String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "viewer.View";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void settingsTogglesStoredStateOpensLinksAndCloses() throws Exception {
        MainActivity activity = SoundsAndAdsTest.launchWithSounds();
        // Lets the splash pass so the settings button is on screen.
        Screens.idle(3000);
        Preferences prefs = Preferences.getInstance(activity);
        // commit() writes at once, so the dialog opened next reads sound as off, while the unset
        // music flag shows on.
        prefs.prefs.edit().putBoolean("getSoundOff", true).commit();
        Screens.tap(activity, R.id.settings_button);
        SettingsDialog dialog = (SettingsDialog) ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.toggle_off, image(dialog.soundToggle));
        assertEquals(R.drawable.toggle_on, image(dialog.musicToggle));
        assertEquals("V 1.03", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());

        // One tap flips the stored flag and the toggle's image together.
        dialog.soundToggle.performClick();
        assertFalse(prefs.isSoundOff());
        assertEquals(R.drawable.toggle_on, image(dialog.soundToggle));

        SoundManager sounds = SoundManager.getInstance();
        assertTrue(sounds.bgMusic.isPlaying());
        // The music toggle also pauses and restarts the running bgMusic, not only the stored flag.
        dialog.musicToggle.performClick();
        assertTrue(prefs.isMusicOff());
        assertEquals(R.drawable.toggle_off, image(dialog.musicToggle));
        assertFalse(sounds.bgMusic.isPlaying());
        dialog.musicToggle.performClick();
        assertFalse(prefs.isMusicOff());
        assertEquals(R.drawable.toggle_on, image(dialog.musicToggle));
        assertTrue(sounds.bgMusic.isPlaying());

        dialog.findViewById(R.id.privacy_policy_button).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https", browser.getData().getScheme());

        // Rate us: the store app when one takes the intent, else the store's web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.abp.snakeladder";
        // At first only the web page resolves, so the tap opens it; once the market URI resolves
        // too, the same tap opens that instead.
        resolvable(activity, web);
        dialog.findViewById(R.id.rate_us).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
        resolvable(activity, "market://details?id=com.abp.snakeladder");
        dialog.findViewById(R.id.rate_us).performClick();
        assertEquals("market://details?id=com.abp.snakeladder", shadowOf(activity).getNextStartedActivity().getDataString());

        dialog.closeButton.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backOnHomeOpensExitWithOneBannerNoReturnsYesFinishes() {
        MainActivity activity = Screens.home();
        activity.onBackPressed();
        // Lets the fragment transaction and its banner set-up run.
        Screens.idle(500);
        assertTrue(Screens.shown(activity) instanceof ExitFragment);
        View banner = AdManager.instance.bannerView;
        // The banner owned by AdManager must sit as the first child of the adView container.
        assertSame(banner, ((FrameLayout) activity.findViewById(R.id.adView)).getChildAt(0));

        Screens.tap(activity, R.id.no);
        assertTrue(Screens.shown(activity) instanceof HomeFragment);
        assertFalse(activity.isFinishing());

        Screens.tap(activity, R.id.back_button);
        assertTrue(Screens.shown(activity) instanceof ExitFragment);
        // Coming back to the exit screen a second time must reuse the same banner view rather than
        // add a new one.
        assertSame(banner, ((FrameLayout) activity.findViewById(R.id.adView)).getChildAt(0));
        Screens.tap(activity, R.id.yes);
        assertTrue(activity.isFinishing());
    }
}
