package app.game.screen;

import app.ludo.Player;

import java.util.Comparator;

/**
 * Comparator used to sort players by finishing rank
 */
public class PlayerOrderComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        Player p1 = (Player) o1;
        Player p2 = (Player) o2;
        // Ascending by rank; Integer.compare cannot overflow the way a subtraction could.
        return Integer.compare(p1.rank, p2.rank);
    }

    public PlayerOrderComparator(LudoFragment fragment) {}
}
