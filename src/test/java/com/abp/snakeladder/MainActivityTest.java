/*
 * Launches the app under Robolectric and moves the main looper's clock to check when the splash
 * screen hands over to the home screen.
 */
package com.abp.snakeladder;

import static org.junit.Assert.assertTrue;

import app.game.screen.HomeFragment;
import app.game.screen.SplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void splashGivesWayToHomeAfterTwoAndAHalfSeconds() {
        MainActivity activity = Screens.launch();
        assertTrue(Screens.shown(activity) instanceof SplashFragment);
        // 2000 ms is not yet enough; 600 more, 2600 in all, passes the 2.5 s.
        Screens.idle(2000);
        assertTrue(Screens.shown(activity) instanceof SplashFragment);
        Screens.idle(600);
        assertTrue(Screens.shown(activity) instanceof HomeFragment);
    }
}
