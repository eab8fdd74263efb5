/*
 * Plays Snakes and Ladders from the user's side and provides the helpers that
 * SnakesAndLaddersRulesTest imports. dice builds a Random that hands out a fixed list of faces;
 * play goes from home through the setup screen to the game screen; roll taps the lit dice and
 * gives each roll 4 s of clock; at and atStart check a player's model cell and its token's drawn
 * position; answerLeave presses Back and a dialog button. The tests cover setup choices, a full
 * game to its result and replay, and leaving with Back.
 */
package app.game.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.ads.AdManager;
import app.dialog.GameCompleteDialog;
import app.ludo.Board;
import app.ludo.PlayerCard;

import com.abp.snakeladder.MainActivity;
import com.abp.snakeladder.R;
import com.abp.snakeladder.Screens;

import java.util.ArrayDeque;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Snakes and Ladders as a user plays it: setup, a game to its result, and Back. */
@RunWith(RobolectricTestRunner.class)
public class SnakesAndLaddersTest {
    /** Rolls the given faces in turn through GameFragment's own draws: a six also wins the entry draw. */
    static Random dice(int... faces) {
        // Faces are used in order; every draw takes from this queue, so an empty queue fails as
        // soon as a null is unboxed.
        ArrayDeque<Integer> q = new ArrayDeque<>();
        for (int f : faces) q.add(f);
        return new Random() {
            @Override public int nextInt(int bound) {
                if (bound == 100) { // the entry draw: won only when a six is due
                    // On a face other than six the entry draw returns 99 and keeps the face for
                    // the roll that follows: dice(5) gives 99, then 4 for the roll.
                    if (q.peek() != 6) return 99;
                    q.poll();
                    return 0;
                }
                // Any other bound returns the face minus one, the zero-based form nextInt uses, so
                // a face of 6 comes back as 5.
                return q.poll() - 1;
            }
        };
    }

    /** From the home screen through the setup screen to a measured board. */
    static GameFragment play(MainActivity a, int players, boolean computer, boolean cut) {
        Screens.tap(a, R.id.startSnakeAndLadder);
        if (computer) Screens.tap(a, R.id.play_with_computer);
        // Four seats are the default, so the count is tapped only for two or three.
        if (players < 4) Screens.tap(a, players == 2 ? R.id.player_2_selection : R.id.player_3_selection);
        // The capture rule starts on, and one tap of the toggle turns it off.
        if (!cut) Screens.tap(a, R.id.tonken_cut_toggle);
        Screens.tap(a, R.id.play_buttom);
        return (GameFragment) Screens.shown(a);
    }

    /** Taps the lit dice and lets the roll play out. */
    static void roll(GameFragment g, int times) {
        for (int i = 0; i < times; i++) {
            // Taps the dice of whoever is current, without checking that a human is current.
            g.players.get(g.currentPlayerIndex).diceView.performClick();
            // Four seconds of clock per roll is enough for the roll to land and the token to
            // finish moving.
            Screens.idle(4000);
        }
    }

    static void at(GameFragment g, PlayerCard p, int cell) {
        assertEquals(cell, p.cell);
        // The cell's entry in cellPositions gives the pixel spot; the view must lie within half a
        // pixel of it in both directions.
        Board b = g.cellPositions.get(cell);
        assertEquals(b.cellX, p.tokenView.getX(), 0.5f);
        assertEquals(b.cellY, p.tokenView.getY(), 0.5f);
    }

    static void atStart(PlayerCard p) {
        // Cell 0 means off the board, with the token back on its own start spot.
        assertEquals(0, p.cell);
        assertEquals(p.posX, p.tokenView.getX(), 0.5f);
        assertEquals(p.posY, p.tokenView.getY(), 0.5f);
    }

    static int bg(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static void answerLeave(MainActivity a, int button) {
        // The bar button leads through onBackPressed to the leave dialog for a game screen.
        Screens.tap(a, R.id.back_button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Screens.idle(1000);
    }

    @Test
    public void setupChoicesOpenTheBoardWithTheirSeats() {
        MainActivity a = Screens.home();
        Screens.tap(a, R.id.startSnakeAndLadder);
        PlayerSelectionFragment s = (PlayerSelectionFragment) Screens.shown(a);
        int selected = a.getColor(R.color.selected_mode_txt_color);
        Screens.tap(a, R.id.play_with_computer);
        assertEquals(View.VISIBLE, s.computerTick.getVisibility());
        assertEquals(View.GONE, s.friendsTick.getVisibility());
        assertEquals(selected, s.computerText.getCurrentTextColor());
        Screens.tap(a, R.id.play_with_friends);
        assertEquals(View.GONE, s.computerTick.getVisibility());
        assertEquals(selected, s.friendsText.getCurrentTextColor());
        Screens.tap(a, R.id.play_with_computer);
        Screens.tap(a, R.id.player_3_selection);
        assertEquals(R.drawable.tick_placeholder_active, bg(s.player3Selector));
        assertEquals(R.drawable.tick_placeholder_inactive, bg(s.player4Selector));
        Screens.tap(a, R.id.tonken_cut_toggle);
        assertEquals(R.drawable.toggle_off, bg(s.tokenCutToggle));
        Screens.tap(a, R.id.tonken_cut_toggle);
        assertEquals(R.drawable.toggle_on, bg(s.tokenCutToggle));
        Screens.tap(a, R.id.tonken_cut_toggle);

        Screens.tap(a, R.id.play_buttom);
        GameFragment g = (GameFragment) Screens.shown(a);
        assertFalse(g.captureRule);
        String seats = "";
        // Each seat adds its label, a colon, its kind and a space, so the expected string ends
        // with a space.
        for (PlayerCard p : g.players) seats += p.label + ":" + p.kind + " ";
        assertEquals("Red:HUMAN Green:COMPUTER Yellow:COMPUTER ", seats);
        // With three seats, seat two uses the second token and seat three the third dice, while
        // the fourth seat's dice and token are hidden.
        assertSame(g.playerToken2, g.players.get(1).tokenView);
        assertSame(g.playerDice3, g.players.get(2).diceView);
        assertEquals(View.GONE, g.playerDice4.getVisibility());
        assertEquals(View.GONE, g.playerToken4.getVisibility());
        answerLeave(a, DialogInterface.BUTTON_POSITIVE);
        // The setup screen opens again with the toggle still off.
        Screens.tap(a, R.id.startSnakeAndLadder); // the rule stays off
        assertEquals(R.drawable.toggle_off, bg(((PlayerSelectionFragment) Screens.shown(a)).tokenCutToggle));
    }

    @Test
    public void aGameRunsToItsResultThenReplaysOnTheSameSeats() {
        MainActivity a = Screens.home();
        // Two seats with the computer mode: Red is human, and Yellow is the computer on the third
        // token and dice.
        GameFragment g = play(a, 2, true, true);
        PlayerCard red = g.players.get(0), yellow = g.players.get(1);
        assertSame(g.playerToken3, yellow.tokenView);
        assertEquals(View.GONE, g.playerDice2.getVisibility());
        assertEquals(1f, red.diceView.getAlpha(), 0);
        assertEquals(0.4f, yellow.diceView.getAlpha(), 0);
        // Red's 6, 3 go onto 1 and up to 14; Yellow's 2 leaves it out; Red's 6, 6, 2 go up to 84;
        // Yellow rolls 2 again; Red's 6, 6, 4 reach 100; and after replay Yellow rolls 6, 1.
        g.random = dice(6, 3, 2, 6, 6, 2, 2, 6, 6, 4, 6, 1);

        roll(g, 1);
        at(g, red, 1);
        roll(g, 1); // 4, up the ladder; the computer then rolls a 2 by itself and stays out
        // Extra clock for the computer's own roll after Red's turn.
        Screens.idle(4000);
        at(g, red, 14);
        atStart(yellow);
        assertEquals(R.drawable.dice2, bg(yellow.diceView));
        assertEquals(0, g.currentPlayerIndex);
        roll(g, 3); // 20, 26, 28 up to 84
        // This second lets Yellow roll its second 2, which again leaves it out.
        Screens.idle(4000);
        at(g, red, 84);
        roll(g, 3);
        at(g, red, 100);
        assertEquals(1, red.rank);
        // With one player left the game ends, and Yellow takes the last rank.
        assertEquals(2, yellow.rank);
        assertEquals(R.drawable.gold_crown, bg(red.diceView));
        assertEquals("1st", red.rankView.getText().toString());

        GameCompleteDialog d = (GameCompleteDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Red Won!", d.winnerName.getText().toString());
        assertEquals("Yellow", d.secondRankName.getText().toString());
        // A two-player result has no third row.
        assertEquals(View.GONE, d.thirdRankParent.getVisibility());
        d.replay.performClick();
        assertFalse(d.isShowing());
        // Replay clears the ranks and puts the tokens back at the start on the same seats.
        assertEquals(0, red.rank);
        atStart(red);
        Screens.idle(5000); // Yellow, left last, opens the new round by itself: 6 onto 1, then 1
        // Yellow ends on 2 after its 6 and 1, then the turn is Red's again with its dice lit.
        at(g, yellow, 2);
        assertEquals(0, g.currentPlayerIndex);
        assertEquals(1f, red.diceView.getAlpha(), 0);
        assertSame(g, Screens.shown(a));
    }

    @Test
    public void backAsksFirstAndYesGoesHomeWithOneInterstitial() {
        MainActivity a = Screens.home();
        Screens.CountingAd ad = new Screens.CountingAd(a);
        // The counting ad goes in before the game starts, so any interstitial shown on leaving is
        // counted.
        AdManager.getInstance(a).baseInterstitial = ad;
        GameFragment g = play(a, 2, false, true);
        g.random = dice(6, 2);
        // Choosing No keeps the same game on screen.
        answerLeave(a, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertSame(g, Screens.shown(a));
        // Red's 6 enters onto 1 and the extra roll of 2 brings it to 3.
        roll(g, 2);
        at(g, g.players.get(0), 3);

        answerLeave(a, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screens.shown(a) instanceof HomeFragment);
        assertEquals(1, ad.shown);
        Screens.tap(a, R.id.startSnakeAndLadder);
        // Back on the setup screen is not a game screen, so it goes straight home with no dialog
        // and no further ad.
        Screens.tap(a, R.id.back_button);
        assertTrue(Screens.shown(a) instanceof HomeFragment);
        assertEquals(1, ad.shown);
    }
}
