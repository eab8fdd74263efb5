package app.ludo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is fixed at construction except the contents of pieces, which may hold any number of
 * pieces, of any colours.
 */
public class Tile {
    public enum TileType { BASE, HOME, SAFE_ZONE, NORMAL }

    // The piece(s) currently on this tile
    public final List<Piece> pieces;

    // The numeric index
    public final int index;
    public final TileType zone;
    public final int nextIndexRed;
    public final int nextIndexYellow;
    public final int nextIndexGreen;
    public final int nextIndexBlue;
    public final int previousIndexRed;
    public final int previousIndexYellow;
    public final int previousIndexGreen;
    public final int previousIndexBlue;

    // 0,90,180,270 rotation style
    public final int rotation0Index;
    public final int rotation90Index;
    public final int rotation180Index;
    public final int rotation270Index;
    public Tile(int index, TileType zone,
                int nextIndexRed, int nextIndexYellow, int nextIndexGreen, int nextIndexBlue,
                int previousIndexRed, int previousIndexYellow, int previousIndexGreen, int previousIndexBlue,
                int rotation0Index, int rotation90Index, int rotation180Index, int rotation270Index)
    {
        // Generic tile
        this.index = index;
        this.zone = zone;

        this.nextIndexRed = nextIndexRed;
        this.nextIndexYellow = nextIndexYellow;
        this.nextIndexGreen = nextIndexGreen;
        this.nextIndexBlue = nextIndexBlue;
        this.previousIndexRed = previousIndexRed;
        this.previousIndexYellow = previousIndexYellow;
        this.previousIndexGreen = previousIndexGreen;
        this.previousIndexBlue = previousIndexBlue;

        // Store rotation data
        this.rotation0Index   = rotation0Index;
        this.rotation90Index  = rotation90Index;
        this.rotation180Index = rotation180Index;
        this.rotation270Index = rotation270Index;

        // Initialize piece list
        this.pieces = new ArrayList<>();
    }
    /**
     * Any other value, such as 45, 360 or -90, returns rotation0Index.
     */
    public int rotatedIndex(int degrees)
    {
        switch(degrees) {
            case 90:
                return this.rotation90Index;
            case 180:
                return this.rotation180Index;
            case 270:
                return this.rotation270Index;
            case 0:
            default:
                return this.rotation0Index;
        }
    }

    public int nextIndex(Player.Color color) {
        // Switches on ordinal order (red, green, yellow, blue), not on the order the fields are
        // declared in (red, yellow, green, blue). Any ordinal above 2 returns blue's value.
        switch (color.ordinal()) {
            case 0:  return nextIndexRed;
            case 1:  return nextIndexGreen;
            case 2:  return nextIndexYellow;
            default: return nextIndexBlue;
        }
    }

    public int previousIndex(Player.Color color) {
        switch (color.ordinal()) {
            case 0:  return previousIndexRed;
            case 1:  return previousIndexGreen;
            case 2:  return previousIndexYellow;
            default: return previousIndexBlue;
        }
    }

    /**
     * Finds the index whose previousIndex(...) appears the most among (color, ordinal+1,...).
     * If all 4 are distinct, it returns color's own index.
     */
    public int dominantIndex(Player.Color color) {
        // Step1: gather the four start indices
        int c1 = previousIndex(color);
        // nextOrdinal with colorOf walks red → green → yellow → blue → red. arr therefore holds
        // the given colour's value first, then the next three colours in that cycle.
        Player.Color c2 = colorOf(nextOrdinal(color.ordinal()));
        int idx2 = previousIndex(c2);
        Player.Color c3 = colorOf(nextOrdinal(c2.ordinal()));
        int idx3 = previousIndex(c3);
        Player.Color c4 = colorOf(nextOrdinal(c3.ordinal()));
        int idx4 = previousIndex(c4);

        int[] arr = new int[]{c1, idx2, idx3, idx4};
        // The dominant is the start index that appears most. If none repeated, default to c1.

        int best = arr[0];
        // For {5, 7, 7, 9}, i = 1 counts two 7s, which beats 1, so the result is 7. For {5, 5, 9,
        // 8} nothing beats 1, so 5 stays. Ties keep the first candidate that reached the count.
        int bestCount = 1;
        // For each of the first three positions, count how many of positions 1..3
        // hold the same value and keep the value with the highest count.
        for (int i = 0; i < 3; i++) { // only 0..2
            int candidate = arr[i];
            int countDuplicates = 0;
            for (int j = 1; j < 4; j++) {
                if (candidate == arr[j]) countDuplicates++;
            }
            if (countDuplicates > bestCount) {
                bestCount = countDuplicates;
                best = candidate;
            }
        }
        // If bestCount=1 => no repeats => pick c1=arr[0].

        return best;
    }

    public final Player.Color colorOf(int ordinal) {
        // Any ordinal other than 1..3, including negatives, maps to RED.
        switch (ordinal) {
            case 1: return Player.Color.GREEN;
            case 2: return Player.Color.YELLOW;
            case 3: return Player.Color.BLUE;
            default: return Player.Color.RED;
        }
    }

    public final int nextOrdinal(int ordinal) {
        int next = ordinal + 1;
        // 3 wraps to 0, and so does any value above 3.
        return (next > 3) ? 0 : next;
    }
    // Checks whether the given piece (same number and color) is on this tile
    public boolean hasPiece(Piece otherPiece) {
        for (Piece p : pieces) {
            // Pieces match by number and colour, not by reference, so a separate object with the
            // same pair counts.
            if (otherPiece.number == p.number && otherPiece.color.equals(p.color)) {
                return true;
            }
        }
        return false;
    }

    public Piece removePiece(Piece otherPiece) {
        boolean found = false;
        int num = -1;
        for (Piece p : pieces) {
            // num ends as the list position of the first match, with the same number-and-colour
            // rule as hasPiece.
            num++;
            if (otherPiece.number == p.number && otherPiece.color.equals(p.color)) {
                found = true;
                break;
            }
        }
        if(found){
            // num is an int, so this calls List.remove by position and returns the removed
            // element. Only the first match is removed.
            return pieces.remove(num);
        } else {
            return null;
        }
    }

    public boolean hasPieceOtherThan(Player.Color color) {
        // Returns false for an empty tile or one holding only the given colour.
        for (Piece p : pieces) {
            if(!p.color.equals(color)){
                return true;
            }
        }
        return false;
    }

    // base and home tiles are off the shared track, so nothing is captured there
    public boolean isProtected(){
        return zone == TileType.BASE || zone == TileType.HOME;
    }

    public boolean isEmpty(){
        return pieces.isEmpty();
    }

    public int pieceCount(){
        return pieces.size();
    }
}
