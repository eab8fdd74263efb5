/*
 * Adapts Animation.AnimationListener to a single Runnable that runs when the animation ends; start
 * and repeat events are ignored, and a null action makes the end a no-op.
 */
package app.game.screen;

import android.view.animation.Animation;

public class AnimationEndListener implements Animation.AnimationListener {
    public final Runnable endAction;

    public AnimationEndListener(Runnable endAction) {
        this.endAction = endAction;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // No action needed
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // No action needed
    }
}
