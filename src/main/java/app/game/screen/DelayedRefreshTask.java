package app.game.screen;

/**
 * Task that rebuilds the board layout of the game fragment
 */
public class DelayedRefreshTask implements Runnable {
    /**
     * Callback whose fragment gets refreshed
     */
    public final LudoFragment.GameScreenCallback owner;

    /**
     * Create a new refresh task for the given callback
     */
    public DelayedRefreshTask(LudoFragment.GameScreenCallback target) {
        this.owner = target;
    }

    /**
     * Trigger a display update
     */
    @Override
    public void run() {
        if (this.owner.fragment.getContext() != null && !this.owner.fragment.viewDestroyed) {
            try {
                if (this.owner.fragment.gameState != null && this.owner.fragment.tokenViewMap != null) {
                    // Check if the gameState need to update
                    if (this.owner.fragment.gameState.extraTurn && this.owner.fragment.tokenViewMap.size() > 0) {
                        // Clear cell coords
                        LudoFragment.cellCoords.clear();
                        // cellCoords is static, so clearing and nulling it affects every
                        // LudoFragment, not just this one.
                        LudoFragment.cellCoords = null;

                        // Re- build cell map
                        this.owner.fragment.buildCellMap(this.owner.fragment.boardRotation);

                        // Piece coordinates are refreshed only after the cell map is rebuilt, and
                        // tokens are laid out last.
                        this.owner.fragment.gameState.refreshPieceCoords();
                        if (!this.owner.fragment.gameState.canRoll && this.owner.fragment.gameState.hasRolled && this.owner.fragment.moveTimer == null) {
                            this.owner.fragment.startMoveTimer();
                        }

                        this.owner.fragment.layoutTokens(this.owner.fragment.boardRotation);
                    }
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed, so the posted task never throws.
                e.printStackTrace();
            }
        }
    }
}
