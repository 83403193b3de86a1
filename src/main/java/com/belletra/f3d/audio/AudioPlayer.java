/*
 * Keeps one process-wide music player built with the application context. Each play call releases
 * the current MediaPlayer and creates a new one. An enabled flag decides whether start may begin
 * playback, and disabling also pauses whatever is playing.
 */
package com.belletra.f3d.audio;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The background music: one track at a time.
 */
public final class AudioPlayer {

    private static AudioPlayer mInstance;

    private final Context mContext;
    private MediaPlayer mPlayer;
    private boolean mEnabled = true;

    private AudioPlayer(Context ctx) {
        mContext = ctx;
    }

    public static void createSingleton(Context ctx) {
        if (mInstance == null) {
            // Later calls with another context are ignored. getSingleton returns null until this
            // runs and again after destory.
            mInstance = new AudioPlayer(ctx.getApplicationContext());
        }
    }

    public static AudioPlayer getSingleton() {
        return mInstance;
    }

    /** Switches to the given track; it starts at once unless the music is disabled. */
    public void play(int rawResId, boolean loop) {
        release();
        // MediaPlayer.create returns null when the resource cannot be played. The player then
        // stays null, and start, pause and isPlaying do nothing with it.
        mPlayer = MediaPlayer.create(mContext, rawResId);
        if (mPlayer != null) {
            mPlayer.setLooping(loop);
            start();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void start() {
        if (mEnabled && mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
        }
    }

    public void enable() {
        // Enabling does not resume playback; start has to be called after it.
        mEnabled = true;
    }

    public void disable() {
        mEnabled = false;
        pause();
    }

    public void destory() {
        release();
        mInstance = null;
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
