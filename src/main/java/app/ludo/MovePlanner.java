/*
 * Builds ranked candidate moves for the players on one Board and keeps turn and roll state for the
 * screen. addPlayer puts each player's pieces on the board and keeps the list sorted by color.
 * movesFor makes one Move per piece for the current diceValue. Yard pieces can only spawn on a 6,
 * while track pieces walk nextIndex diceValue times. The landing tile, together with the isSafe,
 * isCapturable and hasOpponentAhead probes, chooses a MoveType before MoveComparator sorts the
 * list. planReturnToBase walks a piece back along previousIndex toward a free yard tile. diceValue
 * must be set before movesFor is called.
 */
package app.ludo;

import app.game.screen.LudoFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Builds and ranks candidate moves for the players on one Board. The die value used is
 * diceValue.
 */
public class MovePlanner {

    public final ArrayList<Player> players;
    public final int cellSize;
    /**
     * movesFor reads this as the number of tiles each track piece walks; a value of 6 also lets
     * yard pieces spawn.
     */
    public int diceValue;
    public boolean canRoll;
    public boolean hasRolled;
    public Board board;
    public int rollCount;
    public int lastRoll;
    /**
     * Scanned by rolledMultipleOnes and rolledThreeSixes.
     */
    public List<Integer> rollHistory;
    public int sixesRolled;
    /**
     * Starts at -1, which currentPlayer resets to 0 on first use.
     */
    public int currentPlayerIndex = -1;
    public boolean gameOver;
    public boolean finished;
    public boolean extraTurn;
    public int turnCount;
    public int winnerCount;
    public Route routeSource;
    public int nextRank;
    public boolean started;
    public boolean smartAi;
    public int allHuman;
    public int computerKills;
    public int humanKills;
    public boolean clearFlags;

    public MovePlanner(int cellSize) {
        this.cellSize = cellSize;
        players = new ArrayList<>();
        rollCount = 0;
        canRoll = true;
        rollHistory = new ArrayList<>();
        board = new Board();
        // players is still empty here, so pieces reach the board through addPlayer.
        for (Player player : players) {
            for (Piece piece : player.pieces) {
                board.addPiece(piece);
            }
        }
    }

    public void addPlayer(Player player) {
        // Adding and sorting happen under the lock on the list. Because the list is re-sorted
        // after each add, a stored currentPlayerIndex can point at a different player once another
        // player is added.
        synchronized (players) {
            players.add(player);
            for (Piece piece : player.pieces) {
                board.addPiece(piece);
            }
            // Sort players by color ordinal (red -> green -> yellow -> blue)
            Collections.sort(players, new Comparator<Player>() {
                @Override
                public int compare(Player player1, Player player2) {
                    if (player1.color.ordinal() < player2.color.ordinal()) {
                        return -1;
                    }
                    if (player1.color.ordinal() > player2.color.ordinal()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Returns one move per piece, including pieces that cannot move. Those keep type UNMOVABLE, no
     * steps, and fromPos and toPos of 0. Pieces that are neither inBase nor onTrack are always
     * UNMOVABLE.
     */
    public List<Move> movesFor(Player player) {
        List<Move> moves = new ArrayList<>();
        for (Piece piece : player.pieces) {
            int n = this.diceValue;
            Move move = new Move();
            move.piece = piece;
            Move.MoveType type = Move.MoveType.UNMOVABLE;
            // A piece marked inBase is still in the yard and can only leave it on a 6.
            if (piece.inBase) {
                //when piece is still in the house...
                if (n == 6) {
                    Tile tile = null;
                    Board board = this.board;
                    if (board == null) {
                        throw null;
                    }
                    List<Tile> yardTiles = null;

                    switch (piece.color) { // get yard tiles for the piece's color...
                        case RED:
                            yardTiles = board.getRedTiles();
                            break;
                        case BLUE:
                            yardTiles = board.getBlueTiles();
                            break;
                        case GREEN:
                            yardTiles = board.getGreenTiles();
                            break;
                        case YELLOW:
                            yardTiles = board.getYellowTiles();
                            break;
                    }

                    if (yardTiles != null) { // get the yard tile which contains the token, by looking through the list...
                        Iterator<Tile> iterator = yardTiles.iterator();
                        while (iterator.hasNext()) {
                            Tile tile2 = iterator.next();
                            if (tile2.hasPiece(piece)) {
                                tile = tile2;
                                break;
                            }
                        }
                    };

                    // If no yard tile of the piece's color holds the piece, the move stays
                    // UNMOVABLE.
                    if (tile != null) { // tile has the wanted piece
                        // From a yard tile, nextIndex gives the first track tile, so a SPAWN
                        // move has a single step.
                        int nextTile = tile.nextIndex(piece.color); // the first track tile from the yard tile...
                        Tile trackTile = board.getTile(nextTile);
                        move.fromPos = tile.index; // cell positions
                        move.toPos = trackTile.index;
                        move.addStep(nextTile);
                        type = Move.MoveType.SPAWN;
                    }
                }
            }
            else if (piece.onTrack) {
                Tile tile = null;
                Tile tile2 = null;
                Board board2 = this.board;
                // The piece's current tile is found by scanning every board tile, not by reading
                // piece.position.
                Iterator<Integer> tileIterator = board2.tiles.keySet().iterator();
                while (tileIterator.hasNext()) {
                    Tile candidate = board2.tiles.get(tileIterator.next());
                    if (candidate != null && candidate.hasPiece(piece)) {
                        tile2 = candidate;
                        break;
                    }
                }
                if (tile2 != null) {
                    int k = 1;
                    tile = tile2;
                    // Walks exactly n tiles and records each index as a step. If nextIndex gives
                    // -1 first, tile becomes null and the move stays UNMOVABLE, so a piece cannot
                    // pass the end of its path. For example, with n = 4 and two tiles left, steps
                    // 1 and 2 are recorded and step 3 ends the walk.
                    while (k <= n && null != tile) {
                        int nextTile2 = tile.nextIndex(piece.color);
                        if (nextTile2 > -1) {
                            tile = board2.getTile(nextTile2);
                            move.addStep(nextTile2);
                        } else {
                            tile = null;
                        }
                        k++;
                    }
                    if (tile != null) {
                        move.fromPos = tile2.index; // cell positions
                        move.toPos = tile.index;
                        // The checks run in order. An opponent on a non-safe landing tile makes
                        // KILL, so KILL wins over HOME. HOME comes next. Then a safe tile reached
                        // with more than 15 steps already taken (the count before this move) gives
                        // UNDERGROUND.
                        if (tile.hasPieceOtherThan(piece.color) && !tile.zone.equals(Tile.TileType.SAFE_ZONE) ) {
                            type = Move.MoveType.KILL;
                        } else if (tile.zone.equals(Tile.TileType.HOME)) { // token reached home
                            type = Move.MoveType.HOME;
                        } else if (tile.zone.equals(Tile.TileType.SAFE_ZONE) && piece.steps > 15) { // token reach under safezone
                            type = Move.MoveType.UNDERGROUND;
                        } else {
                            // isSafe looks at the current tile, while hasOpponentAhead and
                            // isCapturable look at the landing tile n steps on. The first match
                            // wins: unsafe now gives ESCAPE; an opponent ahead with an
                            // uncapturable landing gives STEALTH_CHASE; a safe landing with at
                            // most 15 steps gives EARLY_STEALTH; an opponent ahead with a
                            // capturable landing gives EXPENDABLE; a capturable landing gives
                            // HIGH_RISK; anything else is NORMAL.
                            type = !isSafe(piece) ? Move.MoveType.ESCAPE : ( hasOpponentAhead(n, piece) && !isCapturable(n, piece) ? Move.MoveType.STEALTH_CHASE : ( tile.zone.equals(Tile.TileType.SAFE_ZONE) ? Move.MoveType.EARLY_STEALTH : ( hasOpponentAhead(n, piece) && isCapturable(n, piece) ? Move.MoveType.EXPENDABLE : ( isSafe(piece) && isCapturable(n, piece) ? Move.MoveType.HIGH_RISK : Move.MoveType.NORMAL ) ) ) );
                        }
                    }
                }
            };
            move.type = type;
            moves.add(move);
        }
        // After sorting, SPAWN moves come first and UNMOVABLE ones last, following MoveType
        // declaration order.
        Collections.sort(moves, new MoveComparator(this));
        return moves;
    }


    /**
     * Looks from the landing tile after the given number of steps; a safe or missing landing tile
     * gives false. Otherwise it follows dominantIndex up to 5 times from there and returns true on
     * the first tile that holds a piece of another color. The landing tile itself is not checked,
     * and an index of -1 ends the walk.
     */
    public final boolean isCapturable(int steps, Piece piece) {
        boolean capturable = false;
        int pos = this.positionAfter(steps, piece);
        Tile tile = this.board.getTile(pos);
        // lets go 5 step back from position ;
        if (tile != null && !tile.zone.equals(Tile.TileType.SAFE_ZONE)){
            for (int i = 5;i > 0 && tile != null;i--) {
                pos = tile.dominantIndex(piece.color);
                if (pos > -1) {
                     tile = this.board.getTile(pos);
                    if (tile.hasPieceOtherThan(piece.color)) {
                        capturable = true;
                        break;
                    };
                } else {
                    tile = null;
                };
            }
        }
        return capturable;
    }

    public boolean hasMultipleActive() { // checks if there's more than one player left...
        boolean hasMultiple = false;
        // active players.
        int numActive = 0;
        // Counting runs over a shallow copy of the list, so players added after the copy is made
        // do not affect this loop. Null entries are skipped, and the result is true only for two
        // or more ACTIVE players.
        Iterator<Player> activeIterator = ((ArrayList) players.clone()).iterator(); // Creates an iterator for a shallow copy the players ArrayList
        while (activeIterator.hasNext()) {
            Player player = activeIterator.next();
            if (player != null && player.state.equals(Player.PlayerState.ACTIVE)) {
                numActive++;
            }
        }

        if (numActive > 1) {
            hasMultiple = true;
        }
        return hasMultiple;
    }

    public boolean hasHumanActive() {
        boolean hasHuman = false;
        int n = 0;
        // True when at least one HUMAN player is in the ACTIVE state; the count itself is not
        // returned.
        for (Player player : (ArrayList<Player>) players.clone()) {
            if (player.type.equals(Player.PlayerType.HUMAN) && player.state.equals(Player.PlayerState.ACTIVE)) {
                n++;
            }
        }
        if (n > 0) {
            hasHuman = true;
        }
        return hasHuman;
    }

    /**
     * Copies the top-left pixel corner of each piece's cell from LudoFragment.pixelCoords into x
     * and y. A piece whose position has no entry keeps its old coordinates.
     */
    public void refreshPieceCoords(){
        if (this.players != null && LudoFragment.pixelCoords != null) {
            for (Player player : this.players) {
                for (Piece piece : player.pieces) {
                    int[] xy = LudoFragment.pixelCoords.get(piece.position);
                    if (xy != null) {
                        piece.x = xy[0];
                        piece.y = xy[1];
                    }
                }
            }
        }
    }

    /**
     * True when an opponent piece on a non-safe tile lies within 6 tiles ahead of the landing
     * position. When positionAfter gives -1 the result is false.
     */
    public boolean hasOpponentAhead(int steps, Piece piece) {
        boolean can = false;
        int pos = this.positionAfter(steps, piece);
        if (pos > -1) {
            Tile tile = this.board.getTile(pos);
            // The landing tile itself is not tested; only the up to 6 tiles after it along
            // nextIndex are.
            for (int i = 0; i < 6 && tile != null; i++) {
                        pos = tile.nextIndex(piece.color);
                        if (pos > -1) {
                            tile = this.board.getTile(pos);
                            if (tile.hasPieceOtherThan(piece.color) && !tile.zone.equals(Tile.TileType.SAFE_ZONE)) {
                                can = true;
                                break;
                            };
                        } else {
                            tile = null;
                        };
            };
        };
        return can;
    }


    /**
     * Matches on the 1-based number given by Player.create and returns null when nothing matches.
     * If two players share a color, the last match in list order is returned.
     */
    public Piece findPiece(Player.Color color, int number) {
        Piece wanted = null;
        for (Player player : this.players) {
            if (player.color.equals(color)) {

                for (Piece piece : player.pieces) {
                    if (piece.number == number) {
                        wanted = piece;
                        break;
                    }
                }
            }
        }
        return wanted;
    }


//AI functions....
    public boolean isSafe(Piece piece) {
        boolean safe = true;
         Tile tile = this.board.getTile(piece.position);
         if (!tile.zone.equals(Tile.TileType.SAFE_ZONE)) {
            int safestreak = 6; // number of tiles checked behind the piece
            for (int i = safestreak;i > 0 && tile != null;i--) {
                int pos = tile.dominantIndex(piece.color);
                if (pos > -1) {
                    tile = this.board.getTile(pos);
                    if (tile.hasPieceOtherThan(piece.color)) {
                        safe = false;
                        break; // then current piece is not safe, other tokens are in harms way...
                    };
                } else {
                    tile = null;
                };
            };
        };
        return safe;
    }

    /**
     * Follows nextIndex steps times and returns the last index reached. Returns -1 when steps is
     * 0 or less, when the start has no tile, or when the path ends before the last step.
     */
    public final int positionAfter(int steps, Piece piece) {
        int after = -1;
        Tile tile = this.board.getTile(piece.position);
        // Example: if nextIndex leads 7 to 8 to 9, positionAfter(2) from 7 gives 9. If 9 ends the
        // path, positionAfter(3) gives -1, because after takes the last nextIndex result.
        for (int i = 1; i <= steps && tile != null; i++) {
                    int pos = tile.nextIndex(piece.color);
                    after = pos;
                    if (pos > -1) {
                        tile = this.board.getTile(pos);
                    } else {
                        tile = null;
                    };
        };
        return after;
    }



    /**
     * toPos is the first empty tile in the color's tile list, or -1 if none. The walk then follows
     * previousIndex piece.steps times, and -10 means step onto toPos. The type is always NORMAL.
     */
    public final Move planReturnToBase(Piece piece) {
        Move virtualMove = new Move();
        virtualMove.piece = piece;
        virtualMove.fromPos = piece.position;
        Board board = this.board;
        if (board == null) {
            throw null;
        };
        List<Tile> safeTiles = null;
        switch (piece.color) {
            case RED:
                safeTiles = board.getRedTiles();
                break;
            case YELLOW:
                safeTiles = board.getYellowTiles();
                break;
            case GREEN:
                safeTiles = board.getGreenTiles();
                break;
            case BLUE:
                safeTiles = board.getBlueTiles();
                break;
        };
        int pos = -1;
        if (safeTiles != null){
            List<Tile> homeTiles = safeTiles;
            Iterator<Tile> homeFinder = homeTiles.iterator();
            // Takes the first empty tile in list order; a full list leaves toPos at -1.
            while (true) {
                if (homeFinder.hasNext()) {
                    Tile tile2 = homeFinder.next();
                    if (tile2.isEmpty()) {
                        pos = tile2.index;
                        break;
                    }
                } else {
                     break;
                }
            }
        };
        virtualMove.toPos = pos;
        virtualMove.type = Move.MoveType.NORMAL;
        Tile movingTile = this.board.getTile(piece.position);
        int move_steps = piece.steps;
        // Walks back piece.steps times along previousIndex and records each index. A -10 jumps to
        // toPos, and the walk goes on from that tile; any other negative value stops it. Example:
        // with steps 3, if previousIndex gives 12 and then -10, the recorded steps are 12 and
        // toPos, and the third step starts from toPos's tile.
        while (move_steps > 0 && null != movingTile) {
            int nextPos = movingTile.previousIndex(piece.color);
            if (nextPos > -1) {
                movingTile = this.board.getTile(nextPos);
                virtualMove.addStep(nextPos);
            } else if (nextPos == -10) {
                nextPos = virtualMove.toPos;
                movingTile = this.board.getTile(nextPos);
                virtualMove.addStep(nextPos);
            } else {
                movingTile = null;
            };
            move_steps--;
        };
        return virtualMove;
    }

    public Player currentPlayer() {
        // An out-of-range index is reset to 0 and stored, so the first player in color order takes
        // over. With no players, get(0) throws IndexOutOfBoundsException.
        if (this.currentPlayerIndex < 0 || this.currentPlayerIndex >= this.players.size()){
             this.currentPlayerIndex = 0;
        };
        return players.get(this.currentPlayerIndex);
    }

    // true when the roll history starts with more than two 1s
    // [1, 1 , 1]
    public boolean rolledMultipleOnes() {
        List<Integer> history = rollHistory;
        int i = 0;
        boolean matched = false;
        Iterator<Integer> it = history.iterator();
        // Only leading 1s count: [1, 1, 1, 4] matches but [4, 1, 1, 1] does not, because the loop
        // stops at the first other value.
        while (it.hasNext() && ((Integer) it.next()).intValue() == 1) {
            i++;
        }
        if (i > 2) {
            matched = true;
        }
        return matched;
    }

    // true when the roll history holds more than two 6s
    // [6, 6, 6]
    public boolean rolledThreeSixes() {
        int i = 0;
        boolean matched = false;
        Iterator<Integer> it = rollHistory.iterator();
        // Counts 6s anywhere in the history, not only in a row, so [6, 2, 6, 6] matches.
        while (it.hasNext()) {
            Integer value = it.next();
            if (value.intValue() == 6) {
                i++;
            }
        }
        if (i > 2) {
            matched = true;
        }
        return matched;
    }

    public interface Route {

    };

}
