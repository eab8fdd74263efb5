package app.game.screen;

/**
 * Used to check and cancel Move timer
 */
public class CancelMoveTimerTask implements Runnable {
    /**
     * Reference to the game display fragment
     */
    public final LudoFragment fragment;

    /**
     * Create a new task for the given fragment
     */
    public CancelMoveTimerTask(LudoFragment target) {
        this.fragment = target;
    }

    /**
     * Cancel the move timer while the fragment is attached
     */
    @Override
    public void run() {
        // cancelMoveTimer runs only while getContext() is non-null; otherwise the task does nothing.
        if (this.fragment.getContext() != null) {
            this.fragment.cancelMoveTimer();
        }
    }
}
