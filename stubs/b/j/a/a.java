package b.j.a;

/**
 * Stand-in for the fragment library's concrete transaction (BackStackRecord) under its shrunk
 * name: s = its manager; a() = commit, run later on the main thread.
 */
public class a extends r {
    public final k s;

    public a(k manager) {
        s = manager;
    }

    @Override
    public int a() {
        s.a(() -> s.exec(this), false);
        return -1;
    }
}
