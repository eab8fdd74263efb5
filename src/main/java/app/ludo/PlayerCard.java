/*
 * Plain data holder for one player's card on screen: label, color and kind, rank and position,
 * cell and six count, and the views for its dice, rank text and token. It has no behaviour.
 */
package app.ludo;

import android.widget.ImageView;
import android.widget.TextView;

public class PlayerCard {
    public String label;
    public enum ColorChoice{
        RED,
        BLUE,
        GREEN,
        YELLOW,
    }

    public enum PlayerKind{
        COMPUTER,
        HUMAN
    }

    public int cell;
    public int sixesInRow;
    public float posX;
    public float posY;
    public ImageView diceView;
    public ColorChoice cardColor;
    public PlayerKind kind;
    public TextView rankView;
    public ImageView tokenView;
    public int rank;

}
