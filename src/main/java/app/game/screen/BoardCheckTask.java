package app.game.screen;

/**
 * Task that reads the extra-turn flag of the game state
 */
public class BoardCheckTask implements Runnable {
    /**
     * Reference to the game display fragment
     */
    public final LudoFragment fragment;

    /**
     * Create a new check task for the given fragment
     */
    public BoardCheckTask(LudoFragment target) {
        this.fragment = target;
    }

    /**
     * Read the flag while the fragment is attached
     */
    @Override
    public void run() {
        // Every path returns without changing any state, whatever getContext() and gameState are.
        if (this.fragment.getContext() != null) {
            if (this.fragment.gameState != null) {
                // The flag is read but not acted on
                boolean extraTurn = this.fragment.gameState.extraTurn;
            }
        }
    }
}
