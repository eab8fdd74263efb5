package androidx.fragment.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.j.a.k;

/**
 * Stand-in for the fragment library's Fragment under the shrunk names the decompiled app calls:
 * a(LayoutInflater, ViewGroup, Bundle) = onCreateView, a(View, Bundle) = onViewCreated,
 * b = onCreate, d = onSaveInstanceState, A = onPause, B = onResume, C = onStart, D = onStop,
 * x = onDestroy, y = onDestroyView, g() = getActivity, k() = getContext, q() = getResources.
 * The manager (b.j.a.k) drives these calls.
 */
public class Fragment {
    public boolean F; // "called": set by each lifecycle method
    public k s; // its manager, while added
    public FragmentActivity t; // its host, while added
    public boolean l; // added
    public View mView; // its root view while it has one (set by the manager)

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(View view, Bundle savedInstanceState) { }

    public void b(Bundle savedInstanceState) { F = true; }

    public void d(Bundle outState) { F = true; }

    public void A() { F = true; }

    public void B() { F = true; }

    public void C() { F = true; }

    public void D() { F = true; }

    public void x() { F = true; }

    public void y() { F = true; }

    public FragmentActivity g() { return t; }

    public Context k() { return t; }

    public Resources q() { return t.getResources(); }

    public Object getHost() { return t; }

    public View getView() { return mView; }
}
