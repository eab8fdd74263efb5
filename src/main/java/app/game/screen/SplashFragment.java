/*
 * Shows the splash layout, waits 2.5 seconds, then replaces itself with HomeFragment. delayElapsed
 * lets onStart retry when that timed attempt was skipped because the activity was gone or its
 * state was already saved.
 */
package app.game.screen;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.abp.snakeladder.R;

public class SplashFragment extends Fragment {
    public static String SPLASH_TAG = "SplashScreen";

    public boolean delayElapsed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash_screen_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // go to home screen after 2.5 seconds
        new Handler().postDelayed(() -> {
            // Set before navigating, so onStart() can retry later if this attempt is skipped by the
            // checks in navigateToHome.
            delayElapsed = true;
            navigateToHome();
        },2500);
    }

    /**
     * Covers returning to the foreground after the delay passed while the fragment was stopped;
     * before the delay ends this does nothing.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (delayElapsed) {
            navigateToHome();
        }
    }

    public final void navigateToHome() {
        if (getActivity() != null) {
            // Committing a transaction after the state is saved throws IllegalStateException, so
            // the move is left to the next onStart instead.
            if (!getFragmentManager().isStateSaved()) {
                // Open Home Screen
                HomeFragment homeFragment = new HomeFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right
                        , R.anim.exit_to_left
                        , R.anim.enter_from_left
                        , R.anim.exit_to_right);
                // No back stack entry is added, so Back from the home screen does not return to
                // the splash.
                fragmentTransaction.replace(R.id.fragmnets_place_holder, homeFragment, HomeFragment.homeTag);
                fragmentTransaction.commit();
            }
        }
    }
}
