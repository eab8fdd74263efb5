package app.game.screen;

import app.ludo.Player;

import java.util.Comparator;

/**
 * Comparator used to sort players by finishing rank
 */
public class PlayerOrderComparator implements Comparator<Player> {
    @Override
    public int compare(Player p1, Player p2) {
        // Ascending by rank.
        return Integer.compare(p1.rank, p2.rank);
    }
}
