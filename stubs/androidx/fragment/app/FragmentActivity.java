package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

import b.j.a.k;

/**
 * Stand-in for the fragment library's FragmentActivity: owns one manager (b.j.a.k) and passes
 * its lifecycle on to the fragments shown; Back pops the back stack, else finishes.
 */
public class FragmentActivity extends Activity {
    final k fragments = new k(this);

    public k getSupportFragmentManager() { return fragments; }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.moveTo(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragments.moveTo(2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragments.moveTo(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragments.moveTo(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragments.save(outState);
    }

    @Override
    protected void onDestroy() {
        fragments.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!fragments.c()) finish();
    }
}
