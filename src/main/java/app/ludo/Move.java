package app.ludo;

import java.util.ArrayList;
import java.util.List;

public class Move {

    /**
     * fromPos and toPos stay 0 when movesFor cannot resolve a destination.
     */
    public int fromPos;
    public int toPos;
    /**
     * MoveComparator ranks by MoveType declaration order, so reordering the constants changes
     * which move is preferred.
     */
    public MoveType type;
    public Piece piece;
    public final List<Integer> steps; // positions the moving token will hit as it moves from start position.

    public Move(){
        this.steps = new ArrayList<>();
    }

    public void addStep(int step) {
        this.steps.add(step);
    }

    //what is the intention behind a certain move
    public enum MoveType {

        //yard to initial track position
        SPAWN,
        KILL,
        HOME,
        UNDERGROUND,
        ESCAPE, // the moving piece is currently threatened from behind
        STEALTH_CHASE,
        EARLY_STEALTH,
        EXPENDABLE,
        NORMAL,
        HIGH_RISK,
        UNMOVABLE,

    }
}
