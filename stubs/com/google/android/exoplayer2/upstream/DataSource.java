/*
 * Replacement for ExoPlayer (2.8-era API), which no registry here serves: only the members this app
 * calls, handing the real playing to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.upstream;

import java.util.Map;

public interface DataSource {

    /** Where a media source reads its stream from. */
    interface Factory {

        /** The HTTP headers to request the stream with. */
        Map<String, String> getRequestHeaders();
    }
}
