package app.game.screen;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.ludo.Piece;
import app.ludo.Player;

import com.abp.snakeladder.MainActivity;

/**
 * Implements the listener interface for the end-of-game replay options
 */
public class ReplayListener implements GameFragment.GameResultCallback {
    /**
     * Reference to the game display fragment
     */
    public final LudoFragment fragment;

    /**
     * Create a new replay listener bound to the given fragment
     */
    public ReplayListener(LudoFragment target) {
        this.fragment = target;
    }

    /**
     * Logs a replay event tagged "COMP" if any player is a computer, otherwise "PLAYER", then sets
     * restored and makes every player active and every piece in base again.
     */
    @Override public void onReplay() {
        String gameType = "PLAYER";
        if (fragment.players != null) {
            for (Player p : fragment.players) {
                if (p.type.equals(Player.PlayerType.COMPUTER)) {
                    gameType = "COMP";
                    break;
                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("noOfPlayer", fragment.players.length);
        bundle.putString("game_name", "ludo");
        bundle.putString("g_type", gameType);

        MainActivity activity = (MainActivity) fragment.getActivity();
        activity.logEvent("replay", bundle);
        this.fragment.restored = true;

        if (fragment.getFragmentManager() != null) {
            if (fragment.players != null) {
                for (Player p : fragment.players) {
                    // Every player is reset to active and every piece to its base, whatever state
                    // the finished game left them in; home tokens and a finisher's last bonus flags
                    // are cleared.
                    p.state = Player.PlayerState.ACTIVE;
                    p.gotKill = p.gotHome = false;
                    for (Piece t : p.pieces) {
                        t.inBase = true;
                        t.atHome = false;
                    }
                }
            }
            // Detach and re-attach the fragment so its view is rebuilt
            FragmentTransaction tx = fragment.getFragmentManager().beginTransaction();
            tx.detach(fragment);
            tx.attach(fragment);
            tx.commit();
        }
    }

    @Override
    public void onChangePlayers() {
        LudoFragment.openPlayerSelection(this.fragment);
    }
}
