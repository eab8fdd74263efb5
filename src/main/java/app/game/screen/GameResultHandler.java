/*
 * Handles the game-complete dialog's two choices for a GameFragment: replay logs a replay event,
 * resets every card's rank, cell, token position, dice face and rank text, then restarts turns;
 * changing players returns to player selection.
 */
package app.game.screen;

import android.os.Bundle;

import app.ludo.Player;
import app.ludo.PlayerCard;

import com.abp.snakeladder.MainActivity;
import com.abp.snakeladder.R;

import java.util.ArrayList;

public class GameResultHandler implements GameFragment.GameResultCallback { public final GameFragment fragment;

    @Override
    public void onReplay() {
        ArrayList<PlayerCard> players = fragment.players;
        String gameType = "PLAYER";
        if(players != null) {
            for (PlayerCard player : players) {
                if (player.kind.equals(PlayerCard.PlayerKind.COMPUTER)) {
                    gameType = "COMP";
                    break;

                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("noOfPlayer", fragment.players.size());
        bundle.putString("game_name", "s&l");
        bundle.putString("g_type", gameType);

        ((MainActivity)fragment.getActivity()).logEvent("replay", bundle);

        for (PlayerCard p : fragment.players) {
            p.rank = 0;
            p.cell = 0;
            p.tokenView.setX(p.posX);
            p.tokenView.setY(p.posY);

            p.diceView.setBackgroundResource(R.drawable.dice_crown);
            p.rankView.setText("");
        }
        // currentPlayerIndex is not reset, so play resumes with the card finishMove last chose,
        // and sixesInRow keeps its value.
        fragment.startTurn();

    }

    public GameResultHandler(GameFragment fragment) { this.fragment = fragment; }

    @Override
    public void onChangePlayers() {
        GameFragment.openPlayerSelection(fragment);
    }
}
