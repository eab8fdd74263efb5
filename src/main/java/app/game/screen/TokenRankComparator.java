package app.game.screen;

import app.ludo.Tile;

import java.util.Comparator;

/**
 * Comparator used to sort tiles by rotated index, highest first
 */
public class TokenRankComparator implements Comparator {
    /**
     * Position used to rotate the tile indices
     */
    public final float sortPosition;

    /**
     * Create a new comparator using the given position
     */
    public TokenRankComparator(LudoFragment fragment, float playerPos) {
        this.sortPosition = playerPos;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Tile t1 = (Tile) o1;
        Tile t2 = (Tile) o2;
        // Sorts descending, so a higher rotatedIndex comes first. The float position is truncated
        // by the int cast, e.g. 2.9 becomes 2.
        if (t1.rotatedIndex((int) this.sortPosition) > t2.rotatedIndex((int) this.sortPosition)) {
            return -1;
        } else if (t1.rotatedIndex((int) this.sortPosition) < t2.rotatedIndex((int) this.sortPosition)) {
            return 1;
        } else {
            return 0;
        }
    }
}
