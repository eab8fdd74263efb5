/*
 * Plays Ludo through the real screens under Robolectric, with Screens tapping buttons and moving
 * the looper clock. start walks from home through setup into a started game, with frames paused so
 * animations move only as the clock does. roll taps the current player's dice and then overwrites
 * the value just rolled through steer before settle waits for the game to stop. tapToken presses a
 * token by its bounds, and place puts a token straight onto the board model and redraws the views.
 * until and settle poll while advancing time, and cleanUp stops the timer and clears the static
 * cell maps after each test.
 */
package app.game.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.ads.AdManager;
import app.dialog.GameCompleteDialog;
import app.ludo.Board;
import app.ludo.Move;
import app.ludo.MovePlanner;
import app.ludo.Piece;
import app.ludo.Player;
import app.ludo.Tile;

import com.abp.snakeladder.MainActivity;
import com.abp.snakeladder.R;
import com.abp.snakeladder.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Ludo from the home screen through setup, play, result, replay and leaving, as a user plays it.
 * The die is rolled by the code's own new Random(); a test steers the value it rolled (diceValue
 * and the roll history) while the dice spins, before the move is chosen from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LudoGameTest {
    /**
     * Set by start, so tests that begin with start can still reach the activity.
     */
    private MainActivity activity;
    /**
     * Set before start waits for the game to begin, so cleanUp can stop the timer even if that
     * wait or a later assertion fails.
     */
    private LudoFragment game;

    /** Stops the timer thread and drops the static cell maps the next game would start from. */
    @After
    public void cleanUp() {
        // The move timer ticks on its own thread, so it is stopped here rather than left to post
        // into the next test.
        if (game != null) game.cancelMoveTimer();
        LudoFragment.cellCoords = null;
        LudoFragment.pixelCoords = null;
    }

    /** Moves the clock in 10 ms steps until the condition holds (at most 10 s). */
    private static void until(BooleanSupplier done) {
        // The condition is checked before each step, so no time passes if it already holds; after
        // 1000 steps of 10 ms it gives up silently and the caller's assertions report the failure.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) Screens.idle(10);
    }

    /** Until a human must pick a token, a player may roll, or the game is over. */
    private static void settle(LudoFragment f) {
        // Stops at the first of three states: a human has a choice to make, someone may roll, or
        // fewer than two players are still active.
        until(() -> f.choosingMove || f.gameState.canRoll || !f.gameState.hasMultipleActive());
    }

    /** From the home screen through setup into the game; then frames follow the looper clock. */
    private LudoFragment start(boolean computer, int countId) {
        MainActivity a = activity = Screens.home();
        // With the choreographer paused, token animations advance only when Screens.idle moves the
        // clock, which lets cellOf sample the walk step by step.
        ShadowChoreographer.setPaused(true);
        Screens.tap(a, R.id.ludo_play_button);
        // countId is the id of the player-count button to tap; the computer button is tapped only
        // when asked.
        if (computer) Screens.tap(a, R.id.play_with_computer);
        Screens.tap(a, countId);
        Screens.tap(a, R.id.play_buttom);
        // The game field is set here, ahead of the wait, so cleanUp can reach the game even if it
        // never starts.
        LudoFragment f = game = (LudoFragment) Screens.shown(a);
        until(() -> f.gameState.started);
        return f;
    }

    private static View dice(LudoFragment f, Player.Color c) {
        // The dice are picked by colour ordinal; the two-player tests show Red using player1Dice
        // and Yellow player3Dice.
        return new View[]{f.player1Dice, f.player2Dice, f.player3Dice, f.player4Dice}[c.ordinal()];
    }

    private static void steer(LudoFragment f, int value) {
        // Both the current value and the last history entry are replaced, so the chosen move and
        // the roll history agree; the history must already hold the roll the tap just made.
        f.gameState.diceValue = value;
        List<Integer> rolls = f.gameState.rollHistory;
        rolls.set(rolls.size() - 1, value);
    }

    /** The current (human) player taps its dice, which comes up {@code value}. */
    private static void roll(LudoFragment f, int value) {
        // Valid only while a human is current, since the tap goes to the dice of the current
        // player's colour.
        dice(f, f.gameState.currentPlayer().color).performClick();
        // Checks that the tap was taken before steering; after a refused tap, steer would
        // overwrite the previous roll instead.
        assertFalse(f.gameState.canRoll);
        steer(f, value);
        settle(f);
    }

    private static void tapToken(LudoFragment f, Piece p) {
        // A down and an up at the exact centre of the token's bounds make one tap on the board
        // view.
        Rect b = p.bounds;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // obtain takes down time, event time, action, x, y and meta state, so both events
            // carry times of 0.
            f.boardView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, b.exactCenterX(), b.exactCenterY(), 0));
        }
        settle(f);
    }

    /** Puts a token on a cell (steps as counted from its first tile, which is 1). */
    private static void place(LudoFragment f, Piece p, int cell, int steps) {
        // Bypasses the rules: the token leaves its old tile and joins the new one with no capture,
        // turn change or animation.
        Board board = f.gameState.board;
        board.getTile(p.position).removePiece(p);
        board.getTile(cell).pieces.add(p);
        p.position = cell;
        p.steps = steps;
        p.inBase = false;
        // A token counts as home only when the target tile is a HOME tile; anywhere else it is on
        // the track and out of base.
        p.atHome = board.getTile(cell).zone == Tile.TileType.HOME;
        p.onTrack = !p.atHome;
        // Redraws the token views at the current rotation so cellOf finds the token on its new
        // cell.
        f.layoutTokens(f.boardRotation);
    }

    /** The cell whose pixel position the token's view stands on, or null between cells. */
    private static Integer cellOf(LudoFragment f, Piece p) {
        // Float positions are compared exactly with each cell's pixel pair, so a token part way
        // through an animation matches no cell and gives null.
        View v = f.getTokenView(p);
        for (Map.Entry<Integer, int[]> e : LudoFragment.pixelCoords.entrySet()) {
            if (v.getX() == e.getValue()[0] && v.getY() == e.getValue()[1]) return e.getKey();
        }
        return null;
    }

    private static int background(View v) {
        // The resource id the background was created from, which lets tests compare it with
        // R.drawable ids.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static List<String> seats(LudoFragment f) {
        List<String> seats = new ArrayList<>();
        // Each entry is the name, a space and the type, for example "Red HUMAN".
        for (Player p : f.players) seats.add(p.name + " " + p.type);
        return seats;
    }

    private static boolean inBase(Piece p) {
        // Each colour has four base cells starting at 77 plus four per ordinal: Red (0) uses 77 to
        // 80 and Yellow (2) uses 85 to 88.
        int first = 77 + 4 * p.color.ordinal();
        // All the flags are checked together with the cell range, so a captured token must truly
        // be back in its own base.
        return p.inBase && !p.atHome && p.position >= first && p.position < first + 4;
    }

    @Test
    public void setupPicksOpponentsAndCountThenPlayOpensTheBoard() {
        MainActivity a = Screens.home();
        Screens.tap(a, R.id.ludo_play_button);
        SelectPlayersFragment s = (SelectPlayersFragment) Screens.shown(a);
        // Playing with friends is the default mode, so its tick shows before any tap.
        assertEquals(View.VISIBLE, s.friendsTick.getVisibility());
        Screens.tap(a, R.id.play_with_computer);
        assertEquals(View.VISIBLE, s.computerTick.getVisibility());
        assertEquals(View.GONE, s.friendsTick.getVisibility());
        assertEquals(a.getResources().getColor(R.color.selected_mode_txt_color), s.computerText.getCurrentTextColor());
        Screens.tap(a, R.id.player_2_selection);
        assertEquals(R.drawable.tick_placeholder_active, background(s.player2Selection));
        assertEquals(R.drawable.tick_placeholder_inactive, background(s.player4Selection));
        // The count buttons exclude one another: choosing four clears the earlier choice of two.
        Screens.tap(a, R.id.player_4_selection);
        assertEquals(R.drawable.tick_placeholder_inactive, background(s.player2Selection));
        assertEquals(R.drawable.tick_placeholder_active, background(s.player4Selection));
        Screens.tap(a, R.id.play_buttom);
        // The choreographer is not paused in this test, so a plain second of clock opens the
        // board.
        Screens.idle(1000);
        game = (LudoFragment) Screens.shown(a);
        // With the computer mode and four seats, the first seat is human and the other three are
        // computers.
        assertEquals(Arrays.asList("Red HUMAN", "Green COMPUTER", "Yellow COMPUTER", "Blue COMPUTER"), seats(game));
    }

    @Test
    public void humansRollBringATokenOutChooseItAndWalkThenTheTurnPasses() {
        LudoFragment f = start(false, R.id.player_2_selection);
        assertEquals(Arrays.asList("Red HUMAN", "Yellow HUMAN"), seats(f));
        Player red = f.players[0], yellow = f.players[1];
        assertSame(red, f.gameState.currentPlayer());
        // The player who may roll has full alpha and a visible turn marker, the waiting player's
        // dice is faded to 0.4, and the empty Green seat's dice is hidden.
        assertEquals(1f, f.player1Dice.getAlpha(), 0);
        assertEquals(View.VISIBLE, f.turnIndicator1.getVisibility());
        assertEquals(0.4f, f.player3Dice.getAlpha(), 0);
        assertEquals(View.GONE, f.player2Dice.getVisibility());
        // cell 1 is row 13, column 6 of the board image, in the tokens' frame
        int[] board = new int[2], frame = new int[2];
        // The window positions of both views give the board image's offset inside the tokens'
        // frame, which is then added to the cell's column and row offsets.
        f.boardImage.getLocationInWindow(board);
        f.tokensParent.getLocationInWindow(frame);
        int cs = f.cellSize;
        assertEquals(15 * cs, f.boardImage.getWidth());
        assertEquals(Arrays.toString(new int[]{board[0] - frame[0] + 6 * cs, board[1] - frame[1] + 13 * cs}),
                Arrays.toString(LudoFragment.pixelCoords.get(1)));
        for (Player p : f.players) {
            for (Piece t : p.pieces) {
                assertTrue(inBase(t));
                assertEquals(Integer.valueOf(t.position), cellOf(f, t));
            }
        }

        // A six is needed to bring a token out; with all four tokens in base each one is a choice,
        // so the player has to pick.
        roll(f, 6);
        assertEquals(R.drawable.dice6, background(f.player1Dice));
        assertTrue(f.choosingMove);
        Piece chosen = red.pieces[1];
        tapToken(f, chosen);
        assertEquals(Integer.valueOf(1), cellOf(f, chosen));
        assertTrue(chosen.onTrack && !chosen.inBase);
        for (Piece t : red.pieces) assertTrue(t == chosen || inBase(t));

        // the six rolls again; one token can move, so it walks by itself, cell by cell
        assertSame(red, f.gameState.currentPlayer());
        // Not rolled through roll, which would settle and so hide the walk; the clock is sampled
        // every 5 ms for 1.5 s instead.
        f.player1Dice.performClick();
        steer(f, 4);
        List<Integer> walked = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            Screens.idle(5);
            Integer c = cellOf(f, chosen);
            // A cell is recorded only when it differs from the last one, and readings of null
            // between cells are skipped, so the list shows each cell passed once.
            if (c != null && (walked.isEmpty() || !c.equals(walked.get(walked.size() - 1)))) walked.add(c);
        }
        // The 4 takes the token from cell 1 through 2, 3 and 4 to 5, one animation step per cell.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), walked);
        assertEquals(5, chosen.position);

        // A 4 gives no extra roll, so the turn passes to Yellow, whose dice is now lit.
        assertSame(yellow, f.gameState.currentPlayer());
        assertTrue(f.gameState.canRoll);
        assertEquals(1f, f.player3Dice.getAlpha(), 0);
        assertEquals(View.VISIBLE, f.turnIndicator3.getVisibility());
        assertEquals(0.4f, f.player1Dice.getAlpha(), 0);
        // Yellow's 3 cannot release anything from base, so nothing moves and Red is next.
        roll(f, 3);
        assertEquals(R.drawable.dice3, background(f.player3Dice));
        for (Piece t : yellow.pieces) assertTrue(inBase(t));
        assertSame(red, f.gameState.currentPlayer());
    }

    @Test
    public void captureSendsTheVictimHomeSafeTilesProtectAndThreeSixesForfeit() {
        LudoFragment f = start(false, R.id.player_2_selection);
        Player red = f.players[0], yellow = f.players[1];
        Piece r1 = red.pieces[0], r2 = red.pieces[1], y1 = yellow.pieces[0], y2 = yellow.pieces[1];
        // Red's steps equal its cell numbers, while Yellow's run 26 ahead: cell 7 is Yellow's step
        // 33 and cell 9 its step 35.
        place(f, r1, 5, 5);
        place(f, r2, 55, 55);
        place(f, y1, 7, 33);
        place(f, y2, 9, 35);

        // Red's 2 takes r1 from 5 to 7, onto y1, which goes back to its base cell, and the capture
        // gives Red another roll.
        roll(f, 2);
        tapToken(f, r1);
        assertEquals(7, r1.position);
        assertTrue(inBase(y1));
        assertEquals(Integer.valueOf(y1.position), cellOf(f, y1));
        assertSame(red, f.gameState.currentPlayer());
        assertTrue(f.gameState.canRoll);

        // r2 goes from step 55 to 57 and reaches home, which also lets Red roll again.
        roll(f, 2);
        tapToken(f, r2);
        assertTrue(r2.atHome);
        assertSame(red, f.gameState.currentPlayer());

        roll(f, 2); // only r1 can move: onto the safe tile 9, where y2 stays
        // y2 stays on cell 9 and out of base, so landing there made no capture, and with no extra
        // roll the turn passes to Yellow.
        assertEquals(9, r1.position);
        assertEquals(9, y2.position);
        assertFalse(y2.inBase);
        assertSame(yellow, f.gameState.currentPlayer());

        // Two sixes take y2 from 9 to 15 and then to 21, each granting another roll.
        roll(f, 6);
        tapToken(f, y2);
        roll(f, 6);
        tapToken(f, y2);
        assertEquals(21, y2.position);
        // A third six in a row gives no choice and moves nothing, and the turn goes back to Red.
        roll(f, 6);
        assertFalse(f.choosingMove);
        assertEquals(21, y2.position);
        assertSame(red, f.gameState.currentPlayer());
    }

    /** Three tokens already home, the last two cells short: the player rolls a 2. */
    private static void finish(LudoFragment f, Player p) {
        // Home is cell 57 for Red and 70 for the other colour, and a token at home has taken 57
        // steps; the last token sits two cells short, at 55 steps.
        int home = p.color == Player.Color.RED ? 57 : 70;
        for (int i = 0; i < 3; i++) place(f, p.pieces[i], home, 57);
        place(f, p.pieces[3], home - 2, 55);
        if (f.gameState.currentPlayer() != p) roll(f, 3); // the other side has nothing to move
        // Three tokens are already home, so the 2 brings home the last one and the player is
        // finished.
        roll(f, 2);
    }

    private static String text(Dialog d, int id) {
        // Reads the text of a TextView inside the dialog.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void lastTokenHomeCrownsTheWinnerThenReplayRestartsAndHomeLeaves() {
        LudoFragment f = start(false, R.id.player_2_selection);
        MainActivity a = activity;
        Player red = f.players[0], yellow = f.players[1];
        // Red starts, so finish first lets Red roll a 3 that moves nothing before Yellow rolls the
        // winning 2.
        finish(f, yellow);
        assertEquals(1, yellow.rank);
        // The winner's dice shows a gold crown and its rank label reads "1st".
        assertEquals(R.drawable.gold_crown, background(f.player3Dice));
        assertEquals("1st", f.rankText3.getText().toString());
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result instanceof GameCompleteDialog && result.isShowing());
        assertEquals(a.getString(R.string.game_winner_name, "Yellow"), text(result, R.id.winner_name));
        // With two players, the result dialog names Red in second place.
        assertEquals("Red", text(result, R.id.second_rank_name));

        // The finished planner is kept so the wait can tell when replay has made a new, started
        // one.
        MovePlanner ended = f.gameState;
        result.findViewById(R.id.replay).performClick();
        until(() -> f.gameState != ended && f.gameState.started);
        assertFalse(result.isShowing());
        assertSame(f, Screens.shown(a));
        // The replayed game starts over: Red rolls first, every player is active, and every token
        // is back on its base cell.
        assertSame(red, f.gameState.currentPlayer());
        assertTrue(f.gameState.canRoll);
        assertEquals(1f, f.player1Dice.getAlpha(), 0);
        for (Player p : f.players) {
            assertEquals(Player.PlayerState.ACTIVE, p.state);
            for (Piece t : p.pieces) {
                assertTrue(inBase(t));
                assertEquals(Integer.valueOf(t.position), cellOf(f, t));
            }
        }

        finish(f, red);
        result = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.game_winner_name, "Red"), text(result, R.id.winner_name));
        // The result dialog's home button leaves the game for the home screen.
        result.findViewById(R.id.move_to_home).performClick();
        Screens.idle(1000);
        assertTrue(Screens.shown(a) instanceof HomeFragment);
    }

    @Test
    public void theComputerRollsByTheMoveTimerAndPlaysOneOfItsMovableMoves() throws Exception {
        // Three seats with the computer mode: Red is human, and Green and Yellow are computers.
        LudoFragment f = start(true, R.id.player_3_selection);
        assertEquals(Arrays.asList("Red HUMAN", "Green COMPUTER", "Yellow COMPUTER"), seats(f));
        Player green = f.players[1];
        // Green's step 1 is cell 14, so cell 20 is its step 7.
        place(f, green.pieces[0], 20, 7);
        // Red rolls a 3 with every token in base, so nothing moves and the turn passes to Green.
        f.player1Dice.performClick();
        steer(f, 3);
        // the move timer ticks on its own thread in real time and posts to the main looper
        for (int i = 0; i < 1000 && (f.gameState.currentPlayer() != green || f.gameState.canRoll); i++) {
            Thread.sleep(10);
            Screens.idle(10);
        }
        assertSame(green, f.gameState.currentPlayer());
        assertFalse("the computer did not roll", f.gameState.canRoll);
        // The computer's roll is steered to 6 while its dice spins, before it picks a move.
        steer(f, 6);
        int[] before = new int[4];
        for (int i = 0; i < 4; i++) before[i] = green.pieces[i].position;
        List<Move> movable = f.filterMovable(f.gameState.movesFor(green));
        // With a six, Green can move the token on cell 20 or release any of its three tokens in
        // base, which makes four moves.
        assertEquals(4, movable.size());
        Piece moved = null;
        // Waits up to 3 s of clock for any Green token to change position.
        for (int i = 0; i < 300 && moved == null; i++) {
            Screens.idle(10);
            for (int k = 0; k < 4; k++) if (green.pieces[k].position != before[k]) moved = green.pieces[k];
        }
        assertNotNull("the computer did not move", moved);
        boolean planned = false;
        // The token that moved must match one of the movable moves, both in piece and in
        // destination.
        for (Move m : movable) planned |= m.piece == moved && m.toPos == moved.position;
        assertTrue(planned);
        // Only that one token moved; the other three are where they were.
        for (int k = 0; k < 4; k++) assertTrue(green.pieces[k] == moved || green.pieces[k].position == before[k]);
    }

    @Test
    public void backAsksFirstNoKeepsPlayingYesGoesHomeWithOneInterstitial() {
        LudoFragment f = start(false, R.id.player_2_selection);
        MainActivity a = activity;
        // The counting ad takes over the real ad's loaded flag, so showing it follows the same
        // branch the real ad would.
        Screens.CountingAd ad = new Screens.CountingAd(a);
        ad.loaded = AdManager.instance.baseInterstitial.loaded;
        AdManager.instance.baseInterstitial = ad;
        Screens.tap(a, R.id.back_button);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // No closes the dialog and leaves the game screen in place.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle(500);
        assertFalse(confirm.isShowing());
        assertSame(f, Screens.shown(a));
        // Red's 3 moves nothing and passes the turn to Yellow, so play carried on after No.
        roll(f, 3);
        assertSame(f.players[1], f.gameState.currentPlayer());

        Screens.tap(a, R.id.back_button);
        // Yes leaves for home; exactly one interstitial is shown on the way.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle(1000);
        assertTrue(Screens.shown(a) instanceof HomeFragment);
        assertEquals(1, ad.shown);
        // The flag reads false once the home screen has been reached.
        assertFalse(MainActivity.isActive);
    }
}
