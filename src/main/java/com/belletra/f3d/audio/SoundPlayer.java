/*
 * Keeps one process-wide SoundPool and a map from raw resource ids to the pool's sound ids. An
 * enabled flag blocks new plays, and disabling pauses the streams that are active.
 */
package com.belletra.f3d.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Sound effects. A sound is loaded when it is added, or on its first play.
 */
public final class SoundPlayer {

    private static SoundPlayer mInstance;

    private final Context mContext;
    /**
     * At most 8 streams play at once, all on the music stream.
     */
    private final SoundPool mPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
    private final Map<Integer, Integer> mSounds = new HashMap<Integer, Integer>();
    private boolean mEnabled = true;

    private SoundPlayer(Context ctx) {
        mContext = ctx;
    }

    public static void createSingleton(Context ctx) {
        if (mInstance == null) {
            mInstance = new SoundPlayer(ctx.getApplicationContext());
        }
    }

    public static SoundPlayer getSingleton() {
        return mInstance;
    }

    public boolean hasSound(int rawResId) {
        return mSounds.containsKey(rawResId);
    }

    public void addSound(int rawResId) {
        // Adding the same id again loads it anew and replaces the stored sound id.
        mSounds.put(rawResId, mPool.load(mContext, rawResId, 1));
    }

    public void playSound(int rawResId) {
        playSound(rawResId, false);
    }

    public void playSound(int rawResId, boolean loop) {
        if (!mEnabled) {
            return;
        }
        if (!hasSound(rawResId)) {
            addSound(rawResId);
        }
        // Plays at full volume on both sides, with priority 1 and normal rate; loop -1 repeats
        // until stopped, and 0 plays once.
        mPool.play(mSounds.get(rawResId), 1, 1, 1, loop ? -1 : 0, 1);
    }

    public void enableSound() {
        mEnabled = true;
    }

    public void disableSound() {
        mEnabled = false;
        // enableSound does not resume the streams paused here.
        mPool.autoPause();
    }
}
