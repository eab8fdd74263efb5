package app.game.screen;

/**
 * The Snakes and Ladders board's ladders and snakes.
 */
public class LaddersAndSnakes {
    /**
     * Returns the cell a ladder (above) or snake (below) on the given cell leads to, 0 elsewhere.
     */
    public static int target(int cell) {
        switch (cell) {
            // ladders
            case 4: return 14;
            case 9: return 31;
            case 21: return 42;
            case 28: return 84;
            case 36: return 44;
            case 51: return 67;
            case 71: return 91;
            case 80: return 100;
            // snakes
            case 16: return 6;
            case 47: return 26;
            case 49: return 11;
            case 56: return 53;
            case 62: return 19;
            case 64: return 60;
            case 87: return 24;
            case 93: return 73;
            case 95: return 75;
            case 98: return 78;
            default: return 0;
        }
    }
}
