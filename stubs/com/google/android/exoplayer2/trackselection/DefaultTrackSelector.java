/*
 * Replacement for ExoPlayer (2.8-era API), which no registry here serves: only the members this app
 * calls, handing the real playing to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.trackselection;

/** MediaPlayer plays the stream's only audio track. */
public class DefaultTrackSelector {
}
