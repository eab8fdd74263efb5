package com.abp.snakeladder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.settings.SoundManager;

/**
 * The start, not a test (surefire runs it only when named: mvn -B test -Dtest=Start): boots
 * MainActivity in Robolectric, lets the splash pass once the sounds have loaded and saves the
 * home screen to target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // The splash's 2.5 s are real time on a device; here they pass at once, so they start only
        // once the sounds have loaded.
        Activity activity = Screens.launchWithSounds();
        Screens.idle(3000);
        SoundManager sounds = SoundManager.getInstance();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/home.png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Home screen saved to " + out.getAbsolutePath());
        System.out.println("Background music " + (sounds.bgMusic != null && sounds.bgMusic.isPlaying() ? "is playing" : "is not playing"));
    }
}
