/*
 * Exit confirmation screen: Yes finishes the host activity, and No pops the fragment back stack to
 * return to the previous screen. It also shows the single banner AdView kept in the AdManager
 * singleton. The first time, it creates and loads that banner; afterwards it moves the existing
 * banner out of its previous container and into this one. onPause and onResume pause and resume
 * that banner along with the fragment, and the other lifecycle methods only log.
 */
package app.game.screen;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.ads.AdManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.abp.snakeladder.R;

public class ExitFragment extends Fragment {
    public View exitView;

    public AdView adView;
    public FrameLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("LifeCycle", "ExitScreen  onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("LifeCycle", "ExitScreen  onCreateView");

        exitView = inflater.inflate(R.layout.exit_screen_layout, container, false);

        exitView.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        exitView.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Pops the back stack
                    getFragmentManager().popBackStack();
                }
            }
        });

        /* Load Banner Ad */
        adContainer = exitView.findViewById(R.id.adView);

        // The banner is built only when none exists yet and AdManager still holds a live activity
        // through its weak activityReference; otherwise the existing banner is reused.
        AdManager adManager = AdManager.getInstance(getActivity());
        Activity activity = adManager.activityReference.get();
        if (adManager.bannerView == null && activity != null) {
            adManager.bannerView = new AdView(activity);
            adManager.bannerView.setAdSize(AdSize.BANNER);
            adManager.bannerView.setAdUnitId(adManager.bannerAdUnitId);
            adManager.bannerView.loadAd(adManager.buildAdRequest());
        }
        adView = adManager.bannerView;
        if (adContainer != null) {
            // A view can have only one parent, so the banner is detached from its previous one
            // before being added here.
            final FrameLayout oldParent = (FrameLayout) this.adView.getParent();
            // The old parent is cast to FrameLayout, so the banner must only ever sit in
            // FrameLayout containers; removeAllViews clears every child of that container, not
            // only the banner.
            if (oldParent != null) {
                oldParent.removeAllViews();
            }
            this.adContainer.addView(adView);
        }

        return exitView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("LifeCycle", "ExitScreen  onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("LifeCycle", "ExitScreen  onDestroy");
    }

    @Override
    public void onPause() {
        Log.d("LifeCycle", "ExitScreen  onPause");
        super.onPause();

        // The null check covers a pause that arrives before onCreateView has assigned adView.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        Log.d("LifeCycle", "ExitScreen  onResume");
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("LifeCycle", "ExitScreen on Start");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("LifeCycle", "ExitScreen  onStop");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("LifeCycle", "ExitScreen  onSaveInstanceState");
    }
}
