/*
 * Holds the game's audio: a SoundPool for short effects, whose load IDs sit in the int fields, and
 * a looping MediaPlayer for background music. A single shared instance comes from getInstance;
 * createSoundPool and loadSounds fill it in, then playSound and the music methods use it. Both
 * play paths read Preferences on every call, so a mute setting takes effect on the next call
 * without reloading.
 */
package app.settings;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.abp.snakeladder.R;
import com.abp.snakeladder.SnakeApp;

public class SoundManager{

    public SoundPool soundPool;
    public MediaPlayer bgMusic;

    /**
     * Sound IDs returned by SoundPool.load; they stay 0 until loadSounds runs, and playSound
     * passes them straight to the pool.
     */
    public int diceRollSound;
    public int tokenCutSound;
    public int snakeHitSound;
    public int ladderUpSound;
    public int tokenStartSound;
    public int tokenMoveSound;
    public int gameOverSound;
    public int shortWinSound;
    public int buttonTapSound;
    public int safeCellSound;
    public int starsGoSound;

    public static SoundManager instance;
    /**
     * Returns the pool already on self if there is one, so repeated calls don't build a second
     * pool; it doesn't store the result, and the caller must assign it.
     */
    public static SoundPool createSoundPool(SoundManager self){
        SoundPool soundPool = self.soundPool;
        if(soundPool == null){
            // API 21 and up use the builder with game usage attributes; older versions fall back
            // to the stream-based constructor on the music stream.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                soundPool = new SoundPool.Builder()
                        .setAudioAttributes(audioAttributes)
                        .setMaxStreams(9).build(); // Can concurrently play 9 sounds
            }else{
                try{
                    soundPool = new SoundPool(9,AudioManager.STREAM_MUSIC,0);
                }catch(Exception e){
                    e.printStackTrace();
                    // A failed construction yields null, and playSound then skips every effect.
                    soundPool = null;
                }
            }
        }
        return soundPool;
    }

    public void playBackgroundMusic(){
        try{
            Preferences prefs = Preferences.getInstance(SnakeApp.appContext);
            if(prefs.isMusicOff()) return;
            // Starts only when the music is loaded and not already playing, so repeated onResume
            // calls don't restart the track.
            if(bgMusic != null && !bgMusic.isPlaying()){
                bgMusic.start();
            }
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
    }

    public void pauseMusic(){
        if(bgMusic != null && bgMusic.isPlaying()){
            bgMusic.pause();
        }
    }

    /**
     * Each load call queues decoding at priority 1 and returns an ID at once, so a sound may not
     * be playable until its decoding finishes.
     */
    public static void loadSounds(SoundManager self,Context context){
        if (context != null){
            if (self.soundPool != null){
                self.diceRollSound = self.soundPool.load(context, R.raw.dice_roll,1);
                self.tokenCutSound = self.soundPool.load(context, R.raw.token_cut,1);
                self.snakeHitSound = self.soundPool.load(context, R.raw.snake_hit,1);
                self.tokenStartSound = self.soundPool.load(context,R.raw.token_start,1);
                self.ladderUpSound = self.soundPool.load(context,R.raw.ladder_up,1);
                self.tokenMoveSound = self.soundPool.load(context,R.raw.token_move,1);
                self.gameOverSound = self.soundPool.load(context, R.raw.game_over,1);
                self.shortWinSound = self.soundPool.load(context, R.raw.short_win,1);
                self.safeCellSound = self.soundPool.load(context, R.raw.safe_cell,1);
                self.buttonTapSound = self.soundPool.load(context, R.raw.button_tab,1);
                self.starsGoSound = self.soundPool.load(context, R.raw.stars_go_sound,1);

                // Background music is created only when a pool exists, and it loops until paused.
                self.bgMusic = MediaPlayer.create(context, R.raw.bg_music);
                self.bgMusic.setLooping(true);
            }
        }
    }

    /**
     * Created lazily without a context; no audio is loaded until SoundLoadTask, or a direct call
     * to createSoundPool and loadSounds, fills it in.
     */
    public static SoundManager getInstance(){
        if(instance == null){
            instance = new SoundManager();
        }
        return instance;
    }

    public final void playSound(int sound){
        try{
            if(soundPool == null) return;
            Preferences prefs = Preferences.getInstance(SnakeApp.appContext);
            if(prefs.isSoundOff()) return;
            // Plays at 80% volume on both channels, with priority 1, loop count 0 (play once) and
            // normal rate 1.0.
            soundPool.play(sound,0.8f,0.8f,1,0,1f);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
