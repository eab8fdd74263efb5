/*
 * Mutable state of one token: the board cell index it occupies, the pixel corner and touch bounds
 * used for drawing and hit tests, flags for yard, track and home, and the steps count that move
 * ranking reads. Number and color are fixed at construction.
 */
package app.ludo;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class Piece {
    public int progress;
    public boolean inBase;
    public boolean movable;
    public boolean onTrack;
    public int steps;
    public final Player.Color color;
    public int position;
    public int x;
    public int y;
    public Rect bounds;
    public final int number;
    public int rank;
    public List<Integer> pathHistory;
    public boolean highlighted;
    public List<int[]> pathCoords;
    public boolean captured;
    public boolean atHome;
    public int distance;

    /**
     * A new piece has inBase, onTrack and movable false and position 0 until the owner sets them.
     */
    public Piece(int number, Player.Color color) {
        this.number = number;
        this.color = color;
        this.pathCoords = new ArrayList<>();
        this.pathHistory = new ArrayList<>();
    }

    /**
     * Sets progress to -1 and empties pathHistory; position, flags and steps are left as they are.
     */
    public void reset() {
        this.progress = -1;
        this.pathHistory.clear();
    }
}
