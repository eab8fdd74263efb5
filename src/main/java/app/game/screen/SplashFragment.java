package app.game.screen;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import b.j.a.a;
import b.j.a.r;

import com.abp.snakeladder.R;

/**
 * First screen; replaces itself with HomeFragment after a fixed 2.5 s delay.
 */
public class SplashFragment extends Fragment {
    public static String SPLASH_TAG = "SplashScreen";

    public boolean delayElapsed;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash_screen_layout,container,false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        // go to home screen after 2.5 seconds
        new Handler().postDelayed(() -> {
            // Set before navigating, so C() can retry later if this attempt is skipped by the
            // checks in navigateToHome.
            delayElapsed = true;
            navigateToHome();
        },2500);
    }

    @Override
    public void C() {
        F = true;
        // Before the delay has run out, this does nothing and the timer handles navigation.
        if (delayElapsed) {
            navigateToHome();
        }
    }

    public final void navigateToHome() {
        if (g() != null) {
            if (!s.b()) {
                // Open Home Screen
                HomeFragment homeFragment = new HomeFragment();
                r fragmentTransaction = new a(this.s);
                fragmentTransaction.a(R.anim.enter_from_right
                        , R.anim.exit_to_left
                        , R.anim.enter_from_left
                        , R.anim.exit_to_right);
                fragmentTransaction.a(R.id.fragmnets_place_holder, homeFragment, "HomeScreen");
                fragmentTransaction.a();
            }
        }
    }
}
