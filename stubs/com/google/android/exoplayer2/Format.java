/*
 * Replacement for ExoPlayer (2.8-era API), which no registry here serves: only the members this app
 * calls, handing the real playing to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

/** A media format; MediaPlayer reports none. */
public final class Format {
}
