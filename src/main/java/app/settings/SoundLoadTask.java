/*
 * Prepares SoundManager's audio: it creates or reuses the sound pool, stores it on the owner, then
 * loads every clip into it. The pool must be assigned first because loadSounds does nothing while
 * soundPool is null. Any exception is printed and swallowed, so the sounds stay silent instead of
 * crashing the app.
 */
package app.settings;

import android.content.Context;

public class SoundLoadTask implements Runnable {
    public final Context context;
    public final SoundManager owner;
    public SoundLoadTask(SoundManager owner, Context context){
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        try{
            if (context != null){
                owner.soundPool = SoundManager.createSoundPool(owner);
                SoundManager.loadSounds(owner,context);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
