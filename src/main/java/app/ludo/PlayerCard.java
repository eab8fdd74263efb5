package app.ludo;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Plain holder for a player's display widgets and stats. ColorChoice order differs from
 * Player.Color (BLUE is second), so their ordinals do not match.
 */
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

    public int score;
    public int count;
    public float posX;
    public float posY;
    public ImageView badgeView;
    public ColorChoice cardColor;
    public PlayerKind kind;
    public TextView nameView;
    public ImageView avatarView;
    public int rank;

}
