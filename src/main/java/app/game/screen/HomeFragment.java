/*
 * Home screen that starts either game's setup screen and manages background music around it. It
 * pulses the ludo play button and wires two start buttons; each plays a tap sound, logs a
 * "button_clicked" event naming the game, sets leavingForSetup and replaces the shared placeholder
 * container with a setup fragment on the back stack. The leavingForSetup flag is shared between
 * those click handlers and onPause(), so music keeps playing through that one transition. When the
 * static MainActivity.isActive flag is set, the view shows an interstitial ad and clears the flag.
 */
package app.game.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ads.AdManager;
import app.settings.SoundManager;

import com.abp.snakeladder.MainActivity;
import com.abp.snakeladder.R;

public class HomeFragment extends Fragment {
    public static String homeTag = "HomeScreen";
    public boolean leavingForSetup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_screen_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        View playButtonView = view.findViewById(R.id.ludo_play_button);
        // Only the X scale changes (1.0 to 1.1, Y stays 1.0), with the pivot at the centre, so the
        // button widens over 1000 ms and narrows back, repeating forever.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        playButtonView.startAnimation(scaleAnimation);


        view.findViewById(R.id.startSnakeAndLadder).setOnClickListener(v -> {
            SoundManager soundManager = SoundManager.getInstance();
            soundManager.playSound(soundManager.buttonTapSound);

            Bundle bundle = new Bundle();
            bundle.putString("game_Start", "s&l");
            // The cast requires the host activity to be MainActivity; any other host throws
            // ClassCastException here.
            MainActivity activity = (MainActivity) getActivity();
            activity.logEvent("button_clicked", bundle);

            // Set before leaving so onPause() keeps the music playing across this transition;
            // onPause() clears it again.
            leavingForSetup = true;
            Fragment fragment = new PlayerSelectionFragment();
            FragmentTransaction tx = getFragmentManager().beginTransaction();
            // The four animations are enter, exit, pop-enter and pop-exit, so going Back slides
            // the home screen in from the left.
            tx.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            // Both start buttons use this same back-stack name and tag, even though they open
            // different fragment classes.
            tx.addToBackStack("PlayerSelectionScreen");
            tx.replace(R.id.fragmnets_place_holder, fragment, "PlayerSelectionScreen");
            tx.commit();
        });

        view.findViewById(R.id.ludo_play_button).setOnClickListener(v -> {
            SoundManager soundManager = SoundManager.getInstance();
            soundManager.playSound(soundManager.buttonTapSound);

            Bundle bundle = new Bundle();
            bundle.putString("game_Start", "ludo");
            MainActivity activity = (MainActivity) getActivity();
            activity.logEvent("button_clicked", bundle);

            leavingForSetup = true;
            Fragment fragment = new SelectPlayersFragment();
            FragmentTransaction tx = getFragmentManager().beginTransaction();
            tx.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            tx.addToBackStack("PlayerSelectionScreen");
            tx.replace(R.id.fragmnets_place_holder, fragment, "PlayerSelectionScreen");
            tx.commit();
        });

        // The flag is static and is cleared before the ad is shown, so one raise of the flag
        // (RestartClickListener sets it) gives exactly one interstitial here.
        if (MainActivity.isActive) {
            MainActivity.isActive = false;
            AdManager adController = AdManager.getInstance(getActivity());
            adController.showBaseInterstitial();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Music pauses unless a play button set leavingForSetup; the flag is cleared either way,
        // so it covers one transition only.
        if (!leavingForSetup) {
            SoundManager.getInstance().pauseMusic();
        }
        leavingForSetup = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a setup screen via Back.
        SoundManager.getInstance().playBackgroundMusic();
    }
}
