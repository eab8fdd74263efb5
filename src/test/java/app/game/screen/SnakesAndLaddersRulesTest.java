/*
 * Checks the rules of Snakes and Ladders by playing real games with scripted dice, through the
 * helpers of SnakesAndLaddersTest. Each test sets up a game with play, assigns a dice script to
 * g.random, taps through turns with roll, and checks the model cell and the token's drawn position
 * with at and atStart. The script must hold one face for each roll the test makes.
 */
package app.game.screen;

import static app.game.screen.SnakesAndLaddersTest.at;
import static app.game.screen.SnakesAndLaddersTest.atStart;
import static app.game.screen.SnakesAndLaddersTest.bg;
import static app.game.screen.SnakesAndLaddersTest.dice;
import static app.game.screen.SnakesAndLaddersTest.play;
import static app.game.screen.SnakesAndLaddersTest.roll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import app.dialog.GameCompleteDialog;
import app.ludo.PlayerCard;

import com.abp.snakeladder.MainActivity;
import com.abp.snakeladder.R;
import com.abp.snakeladder.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the Snakes and Ladders game rests on, played through the board with steered rolls. */
@RunWith(RobolectricTestRunner.class)
public class SnakesAndLaddersRulesTest {
    @Test
    public void onlyASixEntersAThirdSixForfeitsAndSnakesBite() {
        MainActivity a = Screens.home();
        GameFragment g = play(a, 2, false, true);
        PlayerCard red = g.players.get(0), yellow = g.players.get(1);
        // Red's 5 cannot enter; Yellow's sixes then go onto 1 and on to 7; Red's 6, 3 then go onto
        // 1 and up to 14; Yellow's 1 goes to 8; and Red's 2 lands on 16.
        g.random = dice(5, 6, 6, 6, 6, 3, 1, 2);
        roll(g, 1);
        atStart(red);
        // Without a six Red stays off the board, and the turn passes to Yellow at index 1.
        assertEquals(1, g.currentPlayerIndex);
        roll(g, 3); // 1, 7, then a third six: nothing moves and the turn passes
        at(g, yellow, 7);
        assertEquals(0, g.currentPlayerIndex);
        roll(g, 3); // red 1, 4 up to 14; yellow 8
        at(g, red, 14);
        at(g, yellow, 8);
        roll(g, 1); // 16, down to 6
        at(g, red, 6);
    }

    @Test
    public void landingOnAnotherColourSendsItHomeOnlyWithTheRule() {
        MainActivity a = Screens.home();
        // The same game is played once with the capture rule and once without it.
        for (boolean cut : new boolean[] {true, false}) {
            GameFragment g = play(a, 2, false, cut);
            assertEquals(cut, g.captureRule);
            PlayerCard red = g.players.get(0), yellow = g.players.get(1);
            // Red's 6 enters onto 1 and gives another roll, and the 4 goes to 5; Yellow then does
            // the same and lands on Red's cell.
            g.random = dice(6, 4, 6, 4);
            roll(g, 4);
            at(g, yellow, 5);
            if (cut) atStart(red); else at(g, red, 5);
            // Leaving with Yes returns to the home screen, where the next pass of the loop starts.
            SnakesAndLaddersTest.answerLeave(a, DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Test
    public void finishersRankInOrderPastOvershootsAndTheLastTakesTheLastRank() {
        MainActivity a = Screens.home();
        GameFragment g = play(a, 4, false, false);
        PlayerCard red = g.players.get(0), green = g.players.get(1), yellow = g.players.get(2), blue = g.players.get(3);
        // Twenty rolls take everyone from 6, 3 up to 14 and from 6, 6, 2 up to 84; Red then rolls
        // 6, 6, 4 to reach 100, Green's 6, 6 reach 96 and its 5 is refused, Yellow's 6, 6, 4 reach
        // 100, Blue rolls 1, and Green's final 4 reaches 100.
        g.random = dice(6, 3, 6, 3, 6, 3, 6, 3, 6, 6, 2, 6, 6, 2, 6, 6, 2, 6, 6, 2,
                6, 6, 4, 6, 6, 5, 6, 6, 4, 1, 4);
        roll(g, 20); // everyone to 14, then up to 84
        at(g, blue, 84);
        roll(g, 6); // red home; green 90, 96, then a 5 would pass 100
        assertEquals(1, red.rank);
        at(g, green, 96);
        roll(g, 4); // yellow home, blue 85
        assertEquals(2, yellow.rank);
        // A finished player is skipped when the turn passes, so after Blue comes Green.
        assertEquals(1, g.currentPlayerIndex); // red, finished, is passed over
        roll(g, 1);
        assertEquals(3, green.rank);
        // Green's finish leaves Blue alone, so Blue gets the last rank without reaching 100.
        assertEquals(4, blue.rank);
        assertEquals(R.drawable.silver_crown, bg(green.diceView));
        assertEquals("3rd", green.rankView.getText().toString());
        assertEquals("2nd", yellow.rankView.getText().toString());

        GameCompleteDialog d = (GameCompleteDialog) ShadowDialog.getLatestDialog();
        assertEquals("Red Won!", d.winnerName.getText().toString());
        // The result dialog lists the second, third and fourth places in finishing order.
        assertEquals("Yellow Green Blue", d.secondRankName.getText() + " " + d.thirdRankName.getText()
                + " " + d.fourthRankName.getText());
        d.moveToHome.performClick();
        Screens.idle(1000);
        assertTrue(Screens.shown(a) instanceof HomeFragment);
    }
}
