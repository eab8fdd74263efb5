package app.game.screen;

import android.content.DialogInterface;

import com.abp.snakeladder.MainActivity;

/**
 * Dialog click listener that leaves the game for the player selection
 */
public class RestartClickListener implements DialogInterface.OnClickListener {
    /**
     * Reference to the game display fragment
     */
    public final LudoFragment fragment;

    /**
     * Create a new click listener bound to the given fragment
     */
    public RestartClickListener(LudoFragment target) {
        this.fragment = target;
    }

    /**
     * Setting isActive makes HomeFragment show an ad and clear the flag the next time its view is
     * created.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Flag the activity, then launch the player selector
        MainActivity.isActive = true;
        LudoFragment.openPlayerSelection(this.fragment);
    }
}
