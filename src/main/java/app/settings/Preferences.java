/*
 * Reads app-wide settings from one private SharedPreferences file through a lazily created shared
 * instance. Each getter returns its stored flag, or a default when the key was never written.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    public static Preferences instance;
    public final SharedPreferences prefs;
    public Preferences(Context context){
        prefs = context.getSharedPreferences("com.abp.snakeladder",0); // Create a Preferences file, private so that app preferences are hidden
    }
    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static Preferences getInstance(Context context){
        if(instance == null){
            instance = new Preferences(context);
        }
        return instance;
    }
    /**
     * Music and sound default to on, and token cutting defaults to enabled.
     */
    public boolean isMusicOff(){
        return prefs.getBoolean("getMusicOff",false);
    }
    public boolean isSoundOff(){
        return prefs.getBoolean("getSoundOff",false);
    }
    public boolean isTokenCutEnabled(){
        return prefs.getBoolean("isTokenCutEnabled",true);
    }
}
