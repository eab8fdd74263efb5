package app.game.screen;

import app.ludo.Tile;

import java.util.Comparator;

/**
 * Comparator used to sort tiles by rotated index, highest first
 */
public class TileDrawOrderComparator implements Comparator<Tile> {
    /**
     * The board rotation used to rotate the tile indices
     */
    public final float rotation;

    /**
     * Create a new comparator for the given board rotation
     */
    public TileDrawOrderComparator(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public int compare(Tile t1, Tile t2) {
        // Sorts descending, so a higher rotatedIndex comes first.
        if (t1.rotatedIndex((int) this.rotation) > t2.rotatedIndex((int) this.rotation)) {
            return -1;
        } else if (t1.rotatedIndex((int) this.rotation) < t2.rotatedIndex((int) this.rotation)) {
            return 1;
        } else {
            return 0;
        }
    }
}
