package app.game.screen;

import android.view.animation.Animation;

/**
 * Simple listener that triggers an action when an animation ends
 */
public class AnimationEndListener2 implements Animation.AnimationListener {
    /**
     * Action to take on animation end
     */
    public final Runnable endAction;

    /**
     * Create a new listener wrapping the given action
     */
    public AnimationEndListener2(LudoFragment fragment, Runnable action) {
        this.endAction = action;
    }

    /**
     * Only the end event matters; start and repeat are ignored.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        // No action required
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A null action is allowed; the animation end then does nothing.
        if (this.endAction != null) {
            this.endAction.run();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // No action required
    }
}
