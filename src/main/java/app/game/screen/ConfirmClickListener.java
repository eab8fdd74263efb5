/*
 * Returns to player selection when a dialog button is pressed, first setting MainActivity.isActive
 * to true and then popping the fragment's back stack.
 */
package app.game.screen;

import android.content.DialogInterface;

import com.abp.snakeladder.MainActivity;

public class ConfirmClickListener implements DialogInterface.OnClickListener { public final GameFragment fragment;
    public ConfirmClickListener(GameFragment ctx) { fragment = ctx; }
    @Override public void onClick(DialogInterface dialog, int which) {
        MainActivity.isActive = true;
        GameFragment.openPlayerSelection(fragment);
    }
}
