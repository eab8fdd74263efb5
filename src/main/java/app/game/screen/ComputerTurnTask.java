package app.game.screen;

import app.ludo.Player;

/**
 * Used to let the computer roll when it is its turn
 */
public class ComputerTurnTask implements Runnable {
    /**
     * Reference to the game display fragment
     */
    public final LudoFragment fragment;

    /**
     * Create a new task for the given fragment
     */
    public ComputerTurnTask(LudoFragment target) {
        this.fragment = target;
    }

    /**
     * Check if the current player is the computer, then roll for it
     */
    @Override
    public void run() {
        // Any null along the chain (getContext(), gameState, current player) makes the task do nothing.
        if (this.fragment.getContext() != null) {
            if (this.fragment.gameState != null) {
                Player player = this.fragment.gameState.currentPlayer();
                if (player != null) {
                    if (player.type.equals(Player.PlayerType.COMPUTER)) {
                        if (this.fragment.gameState.canRoll) {
                            // Reached only when the current player is a computer and canRoll is
                            // set, so a human turn is never rolled here.
                            this.fragment.rollDice();
                        }
                    }
                }
            }
        }
    }
}
