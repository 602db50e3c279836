/*
 * Replacement for the audio-stream metadata reader com.vodyasov.amr, which no registry here serves:
 * only the members this app calls. It really reads a stream's ICY (SHOUTcast/Icecast) metadata.
 */
package com.vodyasov.amr;

import java.util.List;

/** Told, on the main thread, of a stream's icy headers and of each new StreamTitle. */
public interface OnNewMetadataListener {

    void onNewHeaders(String stringUri, List<String> bitrate, List<String> metaInt, List<String> name,
                      List<String> genre, List<String> url);

    void onNewStreamTitle(String stringUri, String streamTitle);
}
