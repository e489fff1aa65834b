/*
 * Holds one shared SoundPool of short effects keyed by the SOUND_ constants. initSounds must run
 * once, on an instance, before the static playAudio can make any sound. Until then, or while
 * isAudio is false, playAudio does nothing. Playback volume follows the device's music stream
 * level.
 */
package com.zalvevex.brewtheword;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;

public class AudioControl {

    public static final int SOUND_BUTTON = 1;
    public static final int SOUND_SCREEN = 2;
    public static final int SOUND_BEGIN = 3;
    public static final int SOUND_DRAG = 4;
    public static final int SOUND_DROP = 6;
    public static final int SOUND_UNLOCK = 7;
    public static final int SOUND_FAILED = 8;

    /**
     * Global on/off switch for effects. It starts false and is flipped by toggleAudio.
     */
    public static boolean isAudio;
    private static SoundPool mSoundPool;
    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, Integer> mSoundPoolMap;
    private static AudioManager mAudioManager;

    /**
     * whichsound must be a SOUND_ constant loaded in initSounds, because its pool id is looked up
     * in mSoundPoolMap.
     */
    protected static void playAudio(int whichsound) {
        if (isAudio && mSoundPool != null) {

            float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mAudioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Scales the music stream level down to 80%. For example, level 6 of 15 gives 0.4 *
            // 0.8 = 0.32 for both channels.
            float streamVolume = (float) (streamVolumeCurrent / streamVolumeMax * 0.8);

            // Priority 1, no loop and normal rate, so each call plays the sound once.
            mSoundPool.play(mSoundPoolMap.get(whichsound), streamVolume, streamVolume, 1, 0, 1f);
        }
    }

    @SuppressLint("UseSparseArrays")
    protected void initSounds(Context context) {
        // Both branches allow two sounds at once. API 21 and up describe the stream with game
        // usage attributes; older versions use the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder poolBuilder = new SoundPool.Builder();
            poolBuilder.setMaxStreams(2);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            poolBuilder.setAudioAttributes(audioAttributes);
            mSoundPool = poolBuilder.build();
        } else {
            mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        }

        mSoundPoolMap = new HashMap<>();
        mAudioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        // load returns an id at once while decoding goes on in the background, so a sound played
        // right after this may not be ready yet.
        mSoundPoolMap.put(SOUND_BUTTON, mSoundPool.load(context, R.raw.button,
                1));
        mSoundPoolMap.put(SOUND_SCREEN, mSoundPool.load(context, R.raw.screenchange,
                1));
        mSoundPoolMap.put(SOUND_BEGIN, mSoundPool.load(context, R.raw.begingame,
                1));
        mSoundPoolMap.put(SOUND_DRAG, mSoundPool.load(context, R.raw.dragsound,
                1));
        mSoundPoolMap.put(SOUND_DROP, mSoundPool.load(context, R.raw.dropsound,
                1));
        mSoundPoolMap.put(SOUND_UNLOCK, mSoundPool.load(context, R.raw.unlock,
                1));
        mSoundPoolMap.put(SOUND_FAILED, mSoundPool.load(context, R.raw.levelfailed,
                1));
    }

    protected static void toggleAudio() {
        isAudio = !isAudio;
    }
}
