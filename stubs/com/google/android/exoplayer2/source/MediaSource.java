/*
 * Replacement for ExoPlayer (2.8-era API), which no registry here serves: only the members this app
 * calls, handing the real playing to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.source;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/** A stream to play. */
public interface MediaSource {

    /** Sets this stream as the data source of an idle MediaPlayer. */
    void setDataSource(Context context, MediaPlayer mediaPlayer) throws IOException;
}
