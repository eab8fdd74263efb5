/*
 * Checks MovePlanner's Ludo rules on a board holding a red and a yellow player of four tokens
 * each. JUnit builds a new instance for each test, so the initializer gives every test a fresh
 * planner. put() then places tokens on chosen cells with a matching step count, diceValue is set,
 * and the result of movesFor or planReturnToBase is read back. moveOf() picks one token's entry
 * from its owner's ranked move list.
 */
package app.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/** The Ludo rules the game screen rests on: paths, spawning, capture, safe tiles, home, move order. */
public class MovePlannerTest {
    private final MovePlanner planner = new MovePlanner(0);
    private final Player red = Player.create(4, Player.PlayerType.HUMAN, Player.Color.RED, "Red");
    private final Player yellow = Player.create(4, Player.PlayerType.HUMAN, Player.Color.YELLOW, "Yellow");

    {
        planner.addPlayer(red);
        planner.addPlayer(yellow);
    }

    /** Moves a token from where it stands onto a track cell, as the game leaves it after a walk. */
    private void put(Piece p, int cell, int steps) {
        // The piece leaves its old tile first so it is never listed on two tiles at once.
        planner.board.getTile(p.position).removePiece(p);
        planner.board.getTile(cell).pieces.add(p);
        p.position = cell;
        // steps must match the cell's place on the piece's own path: yellow starts on 27, so cell
        // 7 is 25 track cells up to 51, then 58, then 1 to 7, giving 33.
        p.steps = steps;
        p.inBase = false;
        p.onTrack = true;
    }

    private Move moveOf(Piece p) {
        for (Move m : planner.movesFor(p.color == Player.Color.RED ? red : yellow)) {
            if (m.piece == p) return m;
        }
        // Fails the test when the token has no entry, since movesFor is expected to list every
        // token, movable or not.
        throw new AssertionError();
    }

    @Test
    public void eachColourWalksItsOwnPathFromBaseToItsHomeAndBack() {
        Board b = planner.board;
        int[] start = {1, 14, 27, 40}, home = {57, 64, 70, 76};
        for (Player.Color c : Player.Color.values()) {
            int i = c.ordinal();
            List<Integer> path = new ArrayList<>();
            // Follows nextIndex from tile 77 + 4 × ordinal until a negative index ends the path.
            for (int t = b.getTile(77 + 4 * i).nextIndex(c); t > -1; t = b.getTile(t).nextIndex(c)) path.add(t);
            // 51 shared track cells plus six column cells, the last of which is the home.
            assertEquals(57, path.size());
            assertEquals(start[i], (int) path.get(0));
            assertEquals(Tile.TileType.SAFE_ZONE, b.getTile(start[i]).zone);
            assertEquals(home[i], (int) path.get(56));
            assertEquals(Tile.TileType.HOME, b.getTile(home[i]).zone);
            // 51 distinct cells of the shared track (1..51 and 58), then its own six-cell column
            HashSet<Integer> track = new HashSet<>(path.subList(0, 51));
            assertEquals(51, track.size());
            for (int t : track) assertTrue(t <= 51 || t == 58);
            for (int t : path.subList(51, 57)) assertTrue(t > 51 && t != 58);
            // the step-back table retraces the path from its column's first tile to the first
            // tile, then leaves it (-10)
            int t = path.get(51);
            // Walking previousIndex from the column's first cell must give path[50] down to
            // path[0] in turn.
            for (int k = 50; k >= 0; k--) {
                t = b.getTile(t).previousIndex(c);
                assertEquals((int) path.get(k), t);
            }
            // One step back from the start cell yields -10, which ends the walk back.
            assertEquals(-10, b.getTile(t).previousIndex(c));
        }
    }

    @Test
    public void aTokenLeavesItsBaseOnlyOnASix() {
        for (int roll = 1; roll <= 5; roll++) {
            planner.diceValue = roll;
            // With any roll below six every token is still in base, so every move is UNMOVABLE.
            for (Move m : planner.movesFor(red)) assertEquals(Move.MoveType.UNMOVABLE, m.type);
        }
        planner.diceValue = 6;
        for (Move m : planner.movesFor(red)) {
            assertEquals(Move.MoveType.SPAWN, m.type);
            // A six spawns onto cell 1, red's start, in a one-step walk.
            assertEquals(1, m.toPos);
            assertEquals(Arrays.asList(1), m.steps);
        }
    }

    @Test
    public void captureOnlyOffSafeTilesAndHomeOnlyOnTheExactRoll() {
        Piece r = red.pieces[0], y = yellow.pieces[0], last = red.pieces[1];
        // Red is on 5 at step 5 and yellow on 7 at step 33, so a roll of 2 walks red over 6 onto 7
        // and captures.
        put(r, 5, 5);
        put(y, 7, 33);
        planner.diceValue = 2;
        assertEquals(Move.MoveType.KILL, moveOf(r).type);
        assertEquals(Arrays.asList(6, 7), moveOf(r).steps);
        put(y, 9, 35);
        planner.diceValue = 4;
        // Red reaches 9 with a 4 but does not capture yellow there, so 9 must count as a safe
        // tile.
        assertEquals(9, moveOf(r).toPos);
        assertNotEquals(Move.MoveType.KILL, moveOf(r).type);

        // 54 is red's third column cell; 3 more steps land exactly on home 57, while 4 would pass
        // it and leave the token unmovable.
        put(last, 54, 54);
        planner.diceValue = 3;
        assertEquals(Move.MoveType.HOME, moveOf(last).type);
        assertEquals(57, moveOf(last).toPos);
        planner.diceValue = 4;
        assertEquals(Move.MoveType.UNMOVABLE, moveOf(last).type);
    }

    @Test
    public void movesAreRankedSpawnKillHomeThenTheFarthestAndUnmovableLast() {
        Piece[] t = red.pieces;
        // On a 6, t[3] spawns from base, t[0] goes from 5 to 11 onto yellow at step 37, t[1] goes
        // from step 51 to home 57, and t[2] from 54 would overshoot; the list comes back in that
        // type order.
        put(t[0], 5, 5);
        put(yellow.pieces[0], 11, 37);
        put(t[1], 51, 51);
        put(t[2], 54, 54);
        planner.diceValue = 6;
        List<Move> moves = planner.movesFor(red);
        assertEquals(Arrays.asList(Move.MoveType.SPAWN, Move.MoveType.KILL, Move.MoveType.HOME, Move.MoveType.UNMOVABLE),
                Arrays.asList(moves.get(0).type, moves.get(1).type, moves.get(2).type, moves.get(3).type));
        assertEquals(Arrays.asList(t[3], t[0], t[1], t[2]), pieces(moves));

        // Yellow moves out of reach and t[1] moves to 18. With a 2 no token can spawn, capture or
        // reach home, so the normal moves are ordered by steps walked (56, 20, then 7), and t[3]
        // stays last.
        put(yellow.pieces[0], 30, 4);
        put(t[1], 18, 18);
        planner.diceValue = 2;
        moves = planner.movesFor(red);
        assertEquals(Arrays.asList(t[2], t[1], t[0], t[3]), pieces(moves));
        for (int i = 0; i < 3; i++) assertEquals(Move.MoveType.NORMAL, moves.get(i).type);
    }

    /**
     * Keeps the move order, so comparing lists checks the ranking.
     */
    private static List<Piece> pieces(List<Move> moves) {
        List<Piece> pieces = new ArrayList<>();
        for (Move m : moves) pieces.add(m.piece);
        return pieces;
    }

    @Test
    public void aCapturedTokenWalksBackAlongItsPathToAFreeBaseTile() {
        Piece y = yellow.pieces[0];
        put(y, 7, 33);
        // Yellow, captured on 7, walks its path backwards one cell per step walked, to its first
        // free base tile.
        Move back = planner.planReturnToBase(y);
        assertEquals(7, back.fromPos);
        assertEquals(85, back.toPos);
        assertEquals(Tile.TileType.BASE, planner.board.getTile(85).zone);
        assertEquals(33, back.steps.size());
        // The walk goes from 7 down to 1, across 58, then from 51 down to its start 27 (32 cells),
        // then to 85 off the path: 33 steps, matching its 33.
        assertEquals(Arrays.asList(6, 5, 4, 3, 2, 1, 58, 51), back.steps.subList(0, 8));
        assertEquals(Arrays.asList(27, 85), back.steps.subList(31, 33));
    }
}
