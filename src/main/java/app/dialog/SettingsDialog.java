/*
 * Full-width settings dialog that shows and flips the stored sound and music preferences and opens
 * the store page and the privacy policy in other apps. Each toggle reads the current state from
 * Preferences, writes the opposite boolean to its shared preferences and swaps the toggle image.
 * The music toggle also pauses the music, or starts it when musicStarted is false. Every button
 * plays the tap sound before acting.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.settings.Preferences;
import app.settings.SoundManager;

import com.abp.snakeladder.R;

public class SettingsDialog extends Dialog {

    public ImageView soundToggle, musicToggle, closeButton;
    public TextView rateUsButton, privacyPolicyButton, versionName;
    public boolean musicStarted;

    public SettingsDialog(Context context) {
        super(context, R.style.FullScreen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);

        try {
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            if (wlp != null) {
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(wlp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        soundToggle = findViewById(R.id.sound_toggle);
        musicToggle = findViewById(R.id.music_toggle);
        closeButton = findViewById(R.id.close_btn);
        rateUsButton = findViewById(R.id.rate_us);
        privacyPolicyButton = findViewById(R.id.privacy_policy_button);
        versionName = findViewById(R.id.version_name);
        // Only the off state is applied here; when a setting is on, its toggle keeps the image
        // given by the layout.
        if (Preferences.getInstance(getContext()).isSoundOff()) {
            soundToggle.setBackgroundResource(R.drawable.toggle_off);
        }

        if (Preferences.getInstance(getContext()).isMusicOff()) {
            musicToggle.setBackgroundResource(R.drawable.toggle_off);
        }

        versionName.setText("V 1.03");

        soundToggle.setOnClickListener(v -> {
            SoundManager.getInstance().playSound(SoundManager.getInstance().buttonTapSound);
            if (Preferences.getInstance(getContext()).isSoundOff()) {
                // apply() saves in the background, and the image switches at once without waiting
                // for the write.
                Preferences.getInstance(getContext()).prefs.edit().putBoolean("getSoundOff", false).apply();
                soundToggle.setBackgroundResource(R.drawable.toggle_on);
            } else {
                Preferences.getInstance(getContext()).prefs.edit().putBoolean("getSoundOff", true).apply();
                soundToggle.setBackgroundResource(R.drawable.toggle_off);
            }
        });

        musicToggle.setOnClickListener(v -> {
            SoundManager.getInstance().playSound(SoundManager.getInstance().buttonTapSound);
            if (Preferences.getInstance(getContext()).isMusicOff()) {
                Preferences.getInstance(getContext()).prefs.edit().putBoolean("getMusicOff", false).apply();
                musicToggle.setBackgroundResource(R.drawable.toggle_on);
                // Playback is started only when musicStarted is false, while turning music off
                // pauses it rather than stopping it.
                if (!musicStarted) {
                    SoundManager.getInstance().playBackgroundMusic();
                }
            } else {
                Preferences.getInstance(getContext()).prefs.edit().putBoolean("getMusicOff", true).apply();
                musicToggle.setBackgroundResource(R.drawable.toggle_off);
                SoundManager.getInstance().pauseMusic();
            }
        });

        rateUsButton.setOnClickListener(v -> {
            SoundManager.getInstance().playSound(SoundManager.getInstance().buttonTapSound);
            // The market: URI opens the store app directly; if no app can handle it, the
            // ActivityNotFoundException branch opens the same page over https instead.
            String appPackageName = getContext().getPackageName();
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });

        privacyPolicyButton.setOnClickListener(v -> {
            SoundManager.getInstance().playSound(SoundManager.getInstance().buttonTapSound);
            // Any failure to launch a viewer, such as no app for the link, is only logged, and the
            // dialog stays open.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://game-policy.example/privacy/privacy_policy.html"));
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        closeButton.setOnClickListener(v -> {
            SoundManager.getInstance().playSound(SoundManager.getInstance().buttonTapSound);
            SettingsDialog.this.dismiss();
        });
    }
}
