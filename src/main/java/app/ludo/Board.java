/*
 * Builds a fixed map of 92 tiles and places pieces on their colour's starting group. The
 * constructor asks the table methods below, one index at a time, for the zone, each colour's next
 * and previous index and four rotation values, and stores them in final Tile fields, so afterwards
 * this class changes only the tiles' piece lists. The shared loop runs 1..51, with 58 between 51
 * and 1. Each colour turns off it into its own six tiles: 52..57, 59..64, 65..70 or 71..76. In the
 * next tables -1 means no further step, and in the previous tables -10 marks a colour's first
 * tile.
 */
package app.ludo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Board {
    /**
     * Keyed by tile index 1..92, and each key equals the stored tile's index field. Nothing in
     * this class adds or removes entries after the constructor, so getTile gives null for any
     * other key.
     */
    public final Map<Integer, Tile> tiles = new HashMap<>();
    public float cellX, cellY;
    public int jumpTarget = 0;

    /**
     * The five loops have identical bodies, so together they act as one pass over 1..92, and every
     * index in that range gets exactly one tile. Tile's constructor takes the colour tables in the
     * order red, yellow, green, blue, while colour ordinals run red, green, yellow, blue.
     * Tile.nextIndex and previousIndex map each ordinal back to the right field, so changing
     * either order on its own mismatches the colours.
     */
    public Board() {
        for (int i = 1; i < 77; i++) {
            // Arguments are positional and all ints: each colour's next-tile table goes to that
            // colour's nextIndex field, each step-back table to its previousIndex field, and each
            // rotation table to the same-named field. Reordering any two calls compiles but swaps
            // their meaning.
            Tile tile = new Tile(
                    i, zoneOf(i),
                    redNextIndex(i), yellowNextIndex(i), greenNextIndex(i), blueNextIndex(i), redPreviousIndex(i), yellowPreviousIndex(i), greenPreviousIndex(i), bluePreviousIndex(i), rotation0Index(i), rotation90Index(i), rotation180Index(i), rotation270Index(i));
            // The key is the same i that the tile stores as its index, which keeps
            // getTile(tile.index) returning the tile itself.
            tiles.put(i, tile);
        }

        // Indices 77..80 are red's starting group, as colorTileIndices(0) lists them. redNextIndex
        // sends each of them to 1, and every other colour's next table gives -1 here.
        for (int i = 77; i < 81; i++) {
            Tile tile = new Tile(
                    i, zoneOf(i),
                    redNextIndex(i), yellowNextIndex(i), greenNextIndex(i), blueNextIndex(i), redPreviousIndex(i), yellowPreviousIndex(i), greenPreviousIndex(i), bluePreviousIndex(i), rotation0Index(i), rotation90Index(i), rotation180Index(i), rotation270Index(i));
            tiles.put(i, tile);
        }
        // Green's starting group 81..84, from colorTileIndices(1). greenNextIndex sends each of
        // them to 14, and the other colours' next tables give -1.
        for (int i = 81; i < 85; i++) {
            Tile tile = new Tile(
                    i, zoneOf(i),
                    redNextIndex(i), yellowNextIndex(i), greenNextIndex(i), blueNextIndex(i), redPreviousIndex(i), yellowPreviousIndex(i), greenPreviousIndex(i), bluePreviousIndex(i), rotation0Index(i), rotation90Index(i), rotation180Index(i), rotation270Index(i));
            tiles.put(i, tile);
        }
        // Yellow's starting group 85..88, from colorTileIndices(2). yellowNextIndex sends each of
        // them to 27, and the other colours' next tables give -1.
        for (int i = 85; i < 89; i++) {
            Tile tile = new Tile(
                    i, zoneOf(i),
                    redNextIndex(i), yellowNextIndex(i), greenNextIndex(i), blueNextIndex(i), redPreviousIndex(i), yellowPreviousIndex(i), greenPreviousIndex(i), bluePreviousIndex(i), rotation0Index(i), rotation90Index(i), rotation180Index(i), rotation270Index(i));
            tiles.put(i, tile);
        }
        // Blue's starting group 89..92, from colorTileIndices(3). blueNextIndex sends each of them
        // to 40, and the other colours' next tables give -1.
        for (int i = 89; i < 93; i++) {
            Tile tile = new Tile(
                    i, zoneOf(i),
                    redNextIndex(i), yellowNextIndex(i), greenNextIndex(i), blueNextIndex(i), redPreviousIndex(i), yellowPreviousIndex(i), greenPreviousIndex(i), bluePreviousIndex(i), rotation0Index(i), rotation90Index(i), rotation180Index(i), rotation270Index(i));
            tiles.put(i, tile);
        }
    }

    /**
     * Place a piece onto the board if there's an empty tile in its color's base line.
     * If all squares are occupied, we can't add another piece.
     */
    public boolean addPiece(Piece piece) {
        // We have 4 start tiles for the color. If any is empty => put the piece there.
        List<Tile> colorTiles;
        // Ordinal 0 picks red, 1 green, 2 yellow and 3 blue, the same numbering that
        // colorTileIndices and Tile.nextIndex use. Any other ordinal returns false before the
        // board is touched.
        switch (piece.color.ordinal()) {
            case 0:
                colorTiles = getRedTiles();
                break;
            case 1:
                colorTiles = getGreenTiles();
                break;
            case 2:
                colorTiles = getYellowTiles();
                break;
            case 3:
                colorTiles = getBlueTiles();
                break;
            default:
                return false;
        }
        if (colorTiles != null) {
            // find empty tile
            for (Tile t : colorTiles) {
                // Tiles are tried in the order colorTileIndices lists them, so the lowest free
                // index wins. For example, with red pieces on 77 and 78 and 79 empty, the piece
                // goes to 79. A tile holding any piece, of any colour, counts as taken.
                if (t.isEmpty()) {
                    // The piece is added here without being taken off any other tile. A caller
                    // moving a piece that is already on the board must remove it from its old tile
                    // first, or the piece will be listed on both.
                    t.pieces.add(piece);
                    // position becomes the starting tile's index, for example 79 for red. From
                    // there redNextIndex sends the piece on to 1.
                    piece.position = t.index;
                    piece.pathCoords.clear();
                    piece.reset();
                    return true;
                }
            }

        }
        // Reached when all four tiles of the colour's group already hold pieces.
        return false; // no space in base
    }

    public Tile getTile(int index) {
        // HashMap.get gives null for a missing key, so any index outside 1..92 returns null.
        // Passing on a -1 or -10 from the next or previous tables also yields null.
        return tiles.get(index);
    }

    // ================= TILE ZONE =================
    public final Tile.TileType zoneOf(int index) {
        // Safe tiles are each colour's first track tile (1, 14, 27 and 40, the targets of the
        // starting groups) plus 9, 22, 35 and 48. Home tiles are the last tile of each colour's
        // path, where that colour's next table gives -1. Tile.isProtected covers BASE and HOME but
        // not SAFE_ZONE.
        switch (index) {
            case 1:
            case 9:
            case 14:
            case 22:
            case 27:
            case 35:
            case 40:
            case 48:
                return Tile.TileType.SAFE_ZONE;
            case 57:
            case 64:
            case 70:
            case 76:
                return Tile.TileType.HOME;
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
                return Tile.TileType.BASE;
            default:
                // NORMAL covers the rest of the loop, tile 58, and the first five tiles of each
                // colour's private run, such as 52..56.
                return Tile.TileType.NORMAL;
        }
    }

    // ================= ROTATION 90 INDEX =================
    public final int rotation90Index(int row) {
        // Results lie in 0..14. Indices 36, 40, 71, 85, 88, 89 and 92 have no case and take the
        // default 1, as does any index outside 1..92. Tile.rotatedIndex returns this value when
        // asked for 90 degrees.
        switch (row) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return 8;
            case 6:
                return 9;
            case 7:
                return 10;
            case 8:
                return 11;
            case 9:
                return 12;
            case 10:
                return 13;
            case 11:
            case 12:
            case 13:
                return 14;
            case 14:
                return 13;
            case 15:
                return 12;
            case 16:
                return 11;
            case 17:
                return 10;
            case 18:
                return 9;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                return 8;
            case 25:
                return 7;
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                return 6;
            case 32:
                return 5;
            case 33:
                return 4;
            case 34:
                return 3;
            case 35:
                return 2;
            case 37:
            case 38:
            case 39:
                return 0;
            case 41:
                return 2;
            case 42:
                return 3;
            case 43:
                return 4;
            case 44:
                return 5;
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
                return 6;
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                return 7;
            case 58:
                return 8;
            case 59:
                return 13;
            case 60:
                return 12;
            case 61:
                return 11;
            case 62:
                return 10;
            case 63:
                return 9;
            case 64:
                return 8;
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
                return 7;
            case 72:
                return 2;
            case 73:
                return 3;
            case 74:
                return 4;
            case 75:
                return 5;
            case 76:
                return 6;
            case 77:
                return 13;
            case 78:
            case 79:
                return 14;
            case 80:
            case 81:
                return 13;
            case 82:
            case 83:
                return 14;
            case 84:
                return 13;
            case 86:
            case 87:
            case 90:
            case 91:
                return 0;
            default:
                return 1;
        }
    }

    // ================= ROTATION 270 INDEX =================
    public final int rotation270Index(int col) {
        // Mirror of rotation90Index: the value is 14 minus rotation90Index. Unlisted indices such
        // as 11, 12, 13, 78 and 82 fall to the default of 0.
        switch (col) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return 6;
            case 6:
                return 5;
            case 7:
                return 4;
            case 8:
                return 3;
            case 9:
                return 2;
            case 10:
            case 14:
                return 1;
            case 15:
                return 2;
            case 16:
                return 3;
            case 17:
                return 4;
            case 18:
                return 5;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                return 6;
            case 25:
                return 7;
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                return 8;
            case 32:
                return 9;
            case 33:
                return 10;
            case 34:
                return 11;
            case 35:
                return 12;
            case 36:
                return 13;
            case 37:
            case 38:
            case 39:
                return 14;
            case 40:
                return 13;
            case 41:
                return 12;
            case 42:
                return 11;
            case 43:
                return 10;
            case 44:
                return 9;
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
                return 8;
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                return 7;
            case 58:
                return 6;
            case 59:
                return 1;
            case 60:
                return 2;
            case 61:
                return 3;
            case 62:
                return 4;
            case 63:
                return 5;
            case 64:
                return 6;
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
                return 7;
            case 71:
                return 13;
            case 72:
                return 12;
            case 73:
                return 11;
            case 74:
                return 10;
            case 75:
                return 9;
            case 76:
                return 8;
            case 77:
            case 80:
            case 81:
            case 84:
                return 1;
            case 85:
                return 13;
            case 86:
            case 87:
                return 14;
            case 88:
            case 89:
                return 13;
            case 90:
            case 91:
                return 14;
            case 92:
                return 13;
            // Outside 1..92 this gives 0 while rotation90Index gives 1, so the 14-minus relation
            // holds only for tiles the constructor builds.
            default:
                return 0;
        }
    }

    public final int blueNextIndex(int start) {
        // Blue's path, read through nextIndexBlue, starts at 89..92. It runs 40..51, 58, 1..38,
        // 71..76, then -1: 57 tiles in all. A result of -1 means there is no further step.
        switch (start){
            // 51 hands blue across to 58, and 58 wraps to 1. Without these two entries, the
            // default step would carry blue from 51 into red's run 52..57.
            case 51:
                return 58;
            case 58:
                return 1;
            case 38:
                // 38 is where blue turns off into 71..76. Tile 76 then gives -1 through the range
                // check below.
                return 71;
            case 70:
                return -1;
            case 64:
                return -1;
            case 57:
                return -1;
            // Blue's starting group leads to 40, which zoneOf marks SAFE_ZONE.
            case 89:
            case 90:
            case 91:
            case 92:
                return 40;
            default:
                // The range 76..88 gives -1 for blue's last tile and for the red, green and yellow
                // starting groups. Tiles blue never stands on, such as 52..56 or 59..63, still get
                // start + 1 from this default.
                if (start>=76 && start<=88){
                    return -1;
                }else {
                    return start + 1;
                }
        }
    }

    public final int greenNextIndex(int start) {
        // Green's path, read through nextIndexGreen, starts at 81..84. It runs 14..51, 58,
        // 1..12, 59..64, then -1: also 57 tiles.
        switch (start){
            // Same crossing as blue: 51 leads to 58, and 58 leads to 1.
            case 51:
                return 58;
            case 58:
                return 1;
            // 12 is where green turns off into 59..64. Tile 64 gives -1 a few cases below.
            case 12:
                return 59;
            case 70:
                return -1;
            case 64:
                return -1;
            case 57:
                return -1;
            case 85:
            case 86:
            case 87:
            case 88:
                return -1;
            // These -1 groups, together with the ones around them, end the path at 76..80 and
            // 85..92. That matches what blue's range check gives for 76..88 plus its explicit
            // 89..92.
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
                return -1;
            case 89:
            case 90:
            case 91:
            case 92:
                return -1;
            case 81:
            case 82:
            case 83:
            case 84:
                // Green's starting group leads to 14, which zoneOf marks SAFE_ZONE.
                return 14;
            default:
                return start + 1;
        }
    }
    public final int redNextIndex(int start) {
        // Red's path, read through nextIndexRed, starts at 77..80. It runs 1..51, then 52..57 by
        // single steps, then -1: 57 tiles. Red never visits 58 on this path.
        switch (start){
            // Red is the only colour that goes from 51 straight into its own run at 52 instead of
            // crossing to 58.
            case 51:
                return 52;
            // 58 leads to 1 in every colour's table. Red's own path never reaches it, since red
            // starts at 1 and leaves the loop at 51.
            case 58:
                return 1;
            case 70:
                return -1;
            case 64:
                return -1;
            case 57:
                return -1;
            case 76:
                return -1;
            case 77:
            case 78:
            case 79:
            case 80:
                // Red's starting group leads to 1.
                return 1;
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
                return -1;
            default:
                return start + 1;
        }
    }

    public final int yellowNextIndex(int start) {
        // Yellow's path, read through nextIndexYellow, starts at 85..88. It runs 27..51, 58,
        // 1..25, 65..70, then -1: 57 tiles.
        switch (start){
            case 51:
                return 58;
            case 58:
                return 1;
            case 70:
                return -1;
            case 64:
                return -1;
            case 57:
                return -1;
            case 85:
            case 86:
            case 87:
            case 88:
                // Yellow's starting group leads to 27.
                return 27;
            case 81:
            case 82:
            case 83:
            case 84:
            case 89:
            case 90:
            case 91:
            case 92:
                return -1;
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
                return -1;
            // 25 is where yellow turns off into 65..70. Tile 70 gives -1 above.
            case 25:
                return 65;
            default:
                return start + 1;
        }
    }

    /**
     * Results lie in 0..14, and rotation0Index(i) + rotation180Index(i) == 14 for every index
     * 1..92. For example, 24 gives 14 + 0 and 81 gives 13 + 1. Any change here needs the matching
     * change in rotation180Index.
     */
    public final int rotation0Index(int start) {
        // Tile.rotatedIndex returns this value for 0 degrees and for any degree value other than
        // 90, 180 or 270.
        switch (start){
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 6;
            case 8:
                return 6;
            case 9:
                return 6;
            case 10:
                return 6;
            case 11:
                return 6;
            case 12:
                return 7;
            case 13:
                return 8;
            case 14:
                return 8;
            case 15:
                return 8;
            case 16:
                return 8;
            case 17:
                return 8;
            case 18:
                return 8;
            case 19:
                return 9;
            case 20:
                return 10;
            case 21:
                return 11;
            case 22:
                return 12;
            case 23:
                return 13;
            case 24:
                return 14;
            case 25:
                return 14;
            case 26:
                return 14;
            case 27:
                return 13;
            case 28:
                return 12;
            case 29:
                return 11;
            case 30:
                return 10;
            case 31:
                return 9;
            case 32:
                return 8;
            case 33:
                return 8;
            case 34:
                return 8;
            case 35:
                return 8;
            case 36:
                return 8;
            case 37:
                return 8;
            case 38:
                return 7;
            case 39:
                return 6;
            case 40:
                return 6;
            case 41:
                return 6;
            case 42:
                return 6;
            case 43:
                return 6;
            case 44:
                return 6;
            case 45:
                return 5;
            case 46:
                return 4;
            case 47:
                return 3;
            case 48:
                return 2;
            case 49:
                return 1;
            case 50:
                return 0;
            case 51:
                return 0;
            case 52:
                return 1;
            case 53:
                return 2;
            case 54:
                return 3;
            case 55:
                return 4;
            case 56:
                return 5;
            case 57:
                return 6;
            case 58:
                return 0;
            case 59:
                return 7;
            case 60:
                return 7;
            case 61:
                return 7;
            case 62:
                return 7;
            case 63:
                return 7;
            case 64:
                return 7;
            case 65:
                return 13;
            case 66:
                return 12;
            case 67:
                return 11;
            case 68:
                return 10;
            case 69:
                return 9;
            case 70:
                return 8;
            case 71:
                return 7;
            case 72:
                return 7;
            case 73:
                return 7;
            case 74:
                return 7;
            case 75:
                return 7;
            case 76:
                return 7;
            case 77:
                return 1;
            case 78:
                return 1;
            case 79:
                return 0;
            case 80:
                return 0;
            case 81:
                return 13;
            case 82:
                return 13;
            case 83:
                return 14;
            case 84:
                return 14;
            case 85:
                return 13;
            case 86:
                return 13;
            case 87:
                return 14;
            case 88:
                return 14;
            case 89:
                return 1;
            case 90:
                return 1;
            case 91:
                return 0;
            case 92:
                return 0;
        }
        // Every index 1..92 has a case, so this 0 is reached only for inputs outside that range,
        // which the constructor never passes.
        return 0;
    }

    /**
     * Red's step-back table retraces redNextIndex along red's path. For example, 52 steps back to
     * 51 and 2 to 1 by the default branch.
     */
    public final int redPreviousIndex(int start) {
        switch (start){
            case 1:
                // -10 marks red's first tile 1 and is kept apart from the -1 used elsewhere.
                // Unlike the other three previous tables, red has no entry that takes 1 back to
                // 58.
                return -10;
            case 58:
                // 58 steps back to 51, reversing the crossing the other colours make. Red itself
                // never reaches 58.
                return 51;
            case 70:
                // -1 for the other colours' last tiles 64 and 70, and further down for 76 and for
                // all starting groups 77..92.
                return -1;
            case 64:
                return -1;
            case 89:
            case 90:
            case 91:
            case 92:
                return -1;
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
                return -1;
            case 81:
            case 82:
            case 83:
            case 84:
                return -1;
            case 85:
            case 86:
            case 87:
            case 88:
                return -1;
            default:
                return start - 1;
        }
    }

    public final int yellowPreviousIndex(int start) {
        // Yellow's step-back table. -10 is returned only at 27, yellow's first tile. 1 steps back
        // to 58 and 58 to 51, reversing the 51→58→1 hop, and 65 to 25, where yellow left the track.
        switch (start){
            case 1:
                return 58;
            case 27:
                return -10;
            case 65:
                return 25;
            case 58:
                return 51;
            case 57:
                return -1;
            case 70:
                return -1;
            case 64:
                return -1;
            case 89:
            case 90:
            case 91:
            case 92:
                return -1;
            case 85:
            case 86:
            case 87:
            case 88:
                return -1;
            case 81:
            case 82:
            case 83:
            case 84:
                return -1;
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
                return -1;
            default:
                // For example, 66 gives 65, and then 65 gives 25, which retraces yellow's path out
                // of its run and back onto the loop.
                return start - 1;
        }
    }

    public final int greenPreviousIndex(int start) {
        // Green's step-back table. -10 is returned only at 14, green's first tile. 59 steps back to
        // 12, where green left the track. -1 is returned for 57, 64, 70 and 76..92.
        switch (start){
            case 1:
                return 58;
            case 14:
                return -10;
            case 59:
                return 12;
            case 58:
                return 51;
            case 57:
                return -1;
            case 70:
                return -1;
            case 64:
                return -1;
            case 89:
            case 90:
            case 91:
            case 92:
                return -1;
            case 85:
            case 86:
            case 87:
            case 88:
                return -1;
            case 81:
            case 82:
            case 83:
            case 84:
                return -1;
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
                return -1;
            default:
                // For example, 60 gives 59 and 59 gives 12, while 13 also gives 12 by this
                // default. Two different tiles therefore step back onto 12.
                return start - 1;
        }
    }

    public final int bluePreviousIndex(int start) {
        // Blue's step-back table. -10 is returned only at 40, blue's first tile. 1 steps back to
        // 58, 58 to 51 and 71 to 38, where blue left the track.
        switch (start){
            case 1:
                return 58;
            case 40:
                return -10;
            case 71:
                return 38;
            case 58:
                return 51;
            case 57:
                return -1;
            case 70:
                return -1;
            case 64:
                return -1;
            case 89:
            case 90:
            case 91:
            case 92:
                return -1;
            case 85:
            case 86:
            case 87:
            case 88:
                return -1;
            case 81:
            case 82:
            case 83:
            case 84:
                return -1;
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
                return -1;
        }
        // Reached for every case not listed above, with the same results as the default branch in
        // the other previous tables. For example, 72 gives 71 and 41 gives 40.
        return start - 1;
    }

    /**
     * Always 14 minus rotation0Index for indices 1..92. For example, 1 gives 13, 58 gives 14 and 83
     * gives 0. Indices outside that range give 0.
     */
    public final int rotation180Index(int start){
        // Tile.rotatedIndex returns this value when asked for 180 degrees.
        switch (start){
            case 1:
                return 13;
            case 2:
                return 12;
            case 3:
                return 11;
            case 4:
                return 10;
            case 5:
                return 9;
            case 6:
                return 8;
            case 7:
                return 8;
            case 8:
                return 8;
            case 9:
                return 8;
            case 10:
                return 8;
            case 11:
                return 8;
            case 12:
                return 7;
            case 13:
                return 6;
            case 14:
                return 6;
            case 15:
                return 6;
            case 16:
                return 6;
            case 17:
                return 6;
            case 18:
                return 6;
            case 19:
                return 5;
            case 20:
                return 4;
            case 21:
                return 3;
            case 22:
                return 2;
            case 23:
                return 1;
            case 24:
                return 0;
            case 25:
                return 0;
            case 26:
                return 0;
            case 27:
                return 1;
            case 28:
                return 2;
            case 29:
                return 3;
            case 30:
                return 4;
            case 31:
                return 5;
            case 32:
                return 6;
            case 33:
                return 6;
            case 34:
                return 6;
            case 35:
                return 6;
            case 36:
                return 6;
            case 37:
                return 6;
            case 38:
                return 7;
            case 39:
                return 8;
            case 40:
                return 8;
            case 41:
                return 8;
            case 42:
                return 8;
            case 43:
                return 8;
            case 44:
                return 8;
            case 45:
                return 9;
            case 46:
                return 10;
            case 47:
                return 11;
            case 48:
                return 12;
            case 49:
                return 13;
            case 50:
                return 14;
            case 51:
                return 14;
            case 52:
                return 13;
            case 53:
                return 12;
            case 54:
                return 11;
            case 55:
                return 10;
            case 56:
                return 9;
            case 57:
                return 8;
            case 58:
                return 14;
            case 59:
                return 7;
            case 60:
                return 7;
            case 61:
                return 7;
            case 62:
                return 7;
            case 63:
                return 7;
            case 64:
                return 7;
            case 65:
                return 1;
            case 66:
                return 2;
            case 67:
                return 3;
            case 68:
                return 4;
            case 69:
                return 5;
            case 70:
                return 6;
            case 71:
                return 7;
            case 72:
                return 7;
            case 73:
                return 7;
            case 74:
                return 7;
            case 75:
                return 7;
            case 76:
                return 7;
            case 77:
                return 13;
            case 78:
                return 13;
            case 79:
                return 14;
            case 80:
                return 14;
            case 81:
                return 1;
            case 82:
                return 1;
            case 83:
                return 0;
            case 84:
                return 0;
            case 85:
                return 1;
            case 86:
                return 1;
            case 87:
                return 0;
            case 88:
                return 0;
            case 89:
                return 13;
            case 90:
                return 13;
            case 91:
                return 14;
            case 92:
                return 14;
        }
        return 0;
    }

    /**
     * Get all starting tiles for red (tiles 77-80).
     */
    public final List<Tile> getRedTiles() {
        // Looks up 77..80 in list order, so addPiece tries 77 first. A missing map entry would
        // only shorten the list. With the tiles the constructor builds, all four exist and the
        // list has four tiles.
        Integer[] indices = colorTileIndices(0); // Red
        List<Tile> colorTiles = new ArrayList<>();
        for (int index : indices) {
            Tile tile = tiles.get(index);
            if (tile != null) {
                colorTiles.add(tile);
            }
        }
        return colorTiles;
    }

    /**
     * Get all starting tiles for green (tiles 81-84).
     */
    public final List<Tile> getGreenTiles() {
        // Same lookup as getRedTiles with colour number 1, giving tiles 81..84 in that order.
        Integer[] indices = colorTileIndices(1); // Green
        List<Tile> colorTiles = new ArrayList<>();
        for (int index : indices) {
            Tile tile = tiles.get(index);
            if (tile != null) {
                colorTiles.add(tile);
            }
        }
        return colorTiles;
    }

    /**
     * Get all starting tiles for yellow (tiles 85-88).
     */
    public final List<Tile> getYellowTiles() {
        // Same lookup as getRedTiles with colour number 2, giving tiles 85..88 in that order.
        Integer[] indices = colorTileIndices(2); // Yellow
        List<Tile> colorTiles = new ArrayList<>();
        for (int index : indices) {
            Tile tile = tiles.get(index);
            if (tile != null) {
                colorTiles.add(tile);
            }
        }
        return colorTiles;
    }

    /**
     * Get all starting tiles for blue (tiles 89-92).
     */
    public final List<Tile> getBlueTiles() {
        // Same lookup as getRedTiles with colour number 3, giving tiles 89..92 in that order.
        Integer[] indices = colorTileIndices(3); // Blue
        List<Tile> colorTiles = new ArrayList<>();
        for (int index : indices) {
            Tile tile = tiles.get(index);
            if (tile != null) {
                colorTiles.add(tile);
            }
        }
        return colorTiles;
    }

    /**
     * Returns an array of tile indices associated with a specific color.
     *
     * @param color 0 = Red, 1 = Green, 2 = Yellow, 3 = Blue
     * @return Array of tile indices for the given color. Returns an empty array for invalid color values.
     */
    public Integer[] colorTileIndices(int color) {
        // Each call builds a new array. The four groups follow one another without gaps across
        // 77..92, and zoneOf marks every one of them BASE. For a value outside 0..3 the empty
        // array would give an empty tile list, but the four get methods pass only 0..3.
        switch (color) {
            case 0: // Red
                return new Integer[]{77, 78, 79, 80};
            case 1: // Green
                return new Integer[]{81, 82, 83, 84};
            case 2: // Yellow
                return new Integer[]{85, 86, 87, 88};
            case 3: // Blue
                return new Integer[]{89, 90, 91, 92};
            default:
                return new Integer[]{}; // Return an empty array for invalid color values
        }
    }

}
