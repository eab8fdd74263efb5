package com.abp.snakeladder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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
        // The host's part: Robolectric's MediaPlayer plays only what it has media info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.abp.snakeladder/" + R.raw.bg_music),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The splash's 2.5 s are real time on a device; here they pass at once, so first let
        // SoundLoadTask's thread finish (at most 5 s).
        SoundManager sounds = SoundManager.getInstance();
        for (int i = 0; i < 500 && (sounds.bgMusic == null || !sounds.bgMusic.isLooping()); i++) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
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
