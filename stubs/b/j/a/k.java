package b.j.a;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the fragment library's FragmentManager under its shrunk name: b() = state saved,
 * a(op, allowStateLoss) = run an op later on the main thread, i(name, id, flags) = pop the back
 * stack (null name pops the top entry, a name pops down to it, flag 1 includes it), a(containerId)
 * = the fragment shown there, c() = pop the top entry now. It creates the fragments' views in
 * their containers and passes them the activity's lifecycle.
 */
public class k {
    final FragmentActivity host;
    final Handler handler = new Handler(Looper.getMainLooper());
    final ArrayList<r> stack = new ArrayList<>();
    final HashMap<Integer, Fragment> shown = new HashMap<>();
    int state; // the activity's: 0 created, 1 started, 2 resumed
    boolean saved;

    public k(FragmentActivity host) {
        this.host = host;
    }

    public boolean b() { return saved; }

    public void a(Runnable op, boolean allowStateLoss) {
        handler.post(op);
    }

    public Fragment a(int containerId) { return shown.get(containerId); }

    public boolean c() {
        if (stack.isEmpty()) return false;
        pop(stack.remove(stack.size() - 1));
        return true;
    }

    public class i implements Runnable {
        final String name;
        final int flags;

        public i(String name, int id, int flags) { // id: -1 in every call, unused
            this.name = name;
            this.flags = flags;
        }

        public void run() {
            int n = stack.size() - 1;
            if (name != null) {
                while (n >= 0 && !name.equals(stack.get(n).name)) n--;
                if (n >= 0 && (flags & 1) == 0) n++;
            }
            while (n >= 0 && stack.size() > n) c();
        }
    }

    void exec(r tx) {
        for (r.a op : tx.ops) {
            if (op.cmd == 6) {
                hide(op.f);
            } else if (op.cmd == 7) {
                for (Integer c : shown.keySet()) if (shown.get(c) == op.f) show(op.f, c, 0);
            } else {
                tx.removed = shown.get(tx.container);
                if (tx.removed != null) {
                    hide(tx.removed);
                    if (!tx.stacked) end(tx.removed);
                }
                shown.put(tx.container, op.f);
                op.f.s = this;
                op.f.t = host;
                op.f.l = true;
                op.f.b(null);
                show(op.f, tx.container, tx.enter);
            }
        }
        if (tx.stacked) stack.add(tx);
    }

    void pop(r tx) {
        Fragment added = shown.remove(tx.container);
        hide(added);
        end(added);
        if (tx.removed != null) {
            shown.put(tx.container, tx.removed);
            show(tx.removed, tx.container, tx.popEnter);
        }
    }

    void show(Fragment f, int container, int anim) {
        ViewGroup parent = host.findViewById(container);
        f.mView = f.a(host.getLayoutInflater(), parent, null);
        parent.addView(f.mView);
        if (anim != 0) f.mView.startAnimation(AnimationUtils.loadAnimation(host, anim));
        f.a(f.mView, null);
        if (state > 0) f.C();
        if (state > 1) f.B();
    }

    void hide(Fragment f) {
        if (state > 1) f.A();
        if (state > 0) f.D();
        f.y();
        ((ViewGroup) f.mView.getParent()).removeView(f.mView);
        f.mView = null;
    }

    void end(Fragment f) {
        f.x();
        f.s = null;
        f.t = null;
        f.l = false;
    }

    /** Called by FragmentActivity on each lifecycle step (one step at a time). */
    public void moveTo(int to) {
        int from = state;
        state = to;
        if (to > from) saved = false;
        for (Fragment f : shown.values()) {
            if (to > from) {
                if (to == 1) f.C(); else f.B();
            } else if (to == 1) f.A(); else f.D();
        }
    }

    public void save(Bundle outState) {
        for (Fragment f : shown.values()) f.d(outState);
        saved = true;
    }

    public void destroy() {
        for (Fragment f : shown.values()) {
            f.y();
            end(f);
        }
        for (r tx : stack) if (tx.removed != null) end(tx.removed);
    }
}
