package app.ludo;

import java.util.Comparator;

public class StepComparator implements Comparator<Move> { // orders moves so that pieces with more steps come first

    public final MovePlanner planner;

    public StepComparator(MovePlanner movePlanner) {
        this.planner = movePlanner;
    }

    /**
     * Orders by piece steps, more steps first. A move whose destination index has no tile goes
     * after one that has a tile, and two such moves are equal.
     */
    @Override
    public int compare(Move move1, Move move2) {
        int result = 1;
        Tile toPos = this.planner.board.getTile(move1.toPos);
        if (toPos != null && this.planner.board.getTile(move2.toPos) != null) {
            int steps1 = move1.piece.steps;
            int steps2 = move2.piece.steps;
            if (steps1 > steps2) {
                result = -1;
            } else if (steps1 >= steps2) {
                result = 0;
            }
        } else if (toPos != null) {
            result = -1;
        } else if (this.planner.board.getTile(move2.toPos) == null) {
            result = 0;
        }
        return result;
    }
}
