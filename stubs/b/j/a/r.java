package b.j.a;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Stand-in for the fragment library's FragmentTransaction under its shrunk name: a(enter, exit,
 * popEnter, popExit) = setCustomAnimations, a(String) = addToBackStack, a(containerId, fragment,
 * tag) = replace, a() = commit, a(r.a) = add an op (cmd 6 = detach, 7 = attach).
 * The manager (k) runs it.
 */
public abstract class r {
    /** One op: cmd 2 = replace, 6 = detach, 7 = attach. */
    public static class a {
        final int cmd;
        final Fragment f;

        public a(int cmd, Fragment f) {
            this.cmd = cmd;
            this.f = f;
        }
    }

    final ArrayList<a> ops = new ArrayList<>();
    String name;
    boolean stacked;
    int container, enter, popEnter;
    Fragment removed; // what a replace took out of the container: restored when this entry pops

    public r a(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.popEnter = popEnter;
        return this;
    }

    public r a(String name) {
        this.name = name;
        stacked = true;
        return this;
    }

    public r a(int containerId, Fragment f, String tag) {
        container = containerId;
        ops.add(new a(2, f));
        return this;
    }

    public abstract int a();

    public void a(a op) {
        ops.add(op);
    }
}
