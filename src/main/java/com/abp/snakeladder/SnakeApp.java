package com.abp.snakeladder;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for code that has none at hand (SoundManager).
 */
public class SnakeApp extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
