/*
 * Orders moves for MovePlanner.movesFor by MoveType declaration order, earlier constants first,
 * and within one type puts the piece with more steps first. Two moves of the same type compare
 * equal when either destination index has no tile on the planner's board.
 */
package app.ludo;

import java.util.Comparator;

  // class to compare two moves and sort them accordingly, type represent the intention behind a move ...
public class MoveComparator implements Comparator<Move> {
    public final MovePlanner planner;

    public MoveComparator(MovePlanner movePlanner) {
        this.planner = movePlanner;
    }

    @Override
    public int compare(Move move1, Move move2) {
        if (move1.type.equals(move2.type)) {
            Tile destinationTile1 = this.planner.board.getTile(move1.toPos);
            Tile destinationTile2 = this.planner.board.getTile(move2.toPos);
            if (destinationTile1 == null || destinationTile2 == null) {
                return 0;
            }
            int steps1 = move1.piece.steps;
            int steps2 = move2.piece.steps;
            // Example: steps 12 against 5 gives -1, so the 12-step piece sorts first.
            if (steps1 <= steps2) {
                return steps1 < steps2 ? 1 : 0;
            }
            return -1;
        } else if (move1.type.ordinal() >= move2.type.ordinal()) {
            if (move1.type.ordinal() > move2.type.ordinal()) {
                return 1;
            }
            return 0;
        } else {
            return -1;
        }
    }
}
