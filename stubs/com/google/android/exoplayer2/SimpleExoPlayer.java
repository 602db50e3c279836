/*
 * Replacement for ExoPlayer (2.8-era API), which no registry here serves: only the members this app
 * calls, handing the real playing to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;

/**
 * Plays a MediaSource through a MediaPlayer: prepare() sets the source and prepares it
 * asynchronously, and the player starts once it is prepared while playWhenReady is set.
 */
public class SimpleExoPlayer {

    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private AudioRendererEventListener audioDebugListener;
    private volatile boolean playWhenReady;
    private volatile boolean prepared;

    SimpleExoPlayer(Context context) {
        this.context = context;
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (audioDebugListener != null) {
                    audioDebugListener.onAudioSessionId(mp.getAudioSessionId());
                }
                if (playWhenReady) {
                    mp.start();
                }
            }
        });
    }

    public void addAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListener = listener;
    }

    public synchronized void prepare(MediaSource mediaSource) {
        prepared = false;
        mediaPlayer.reset();
        try {
            mediaSource.setDataSource(context, mediaPlayer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot open the stream", e);
        }
        mediaPlayer.prepareAsync();
    }

    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared) {
            return;
        }
        if (playWhenReady && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        } else if (!playWhenReady && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Stops playing and drops the source: playing again needs a new prepare(). */
    public synchronized void stop() {
        if (prepared) {
            mediaPlayer.stop();
        } else {
            mediaPlayer.reset();
        }
        prepared = false;
    }

    public synchronized void release() {
        prepared = false;
        mediaPlayer.release();
    }
}
