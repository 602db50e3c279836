/*
 * Replacement for the audio-stream metadata reader com.vodyasov.amr, which no registry here serves:
 * only the members this app calls. It really reads a stream's ICY (SHOUTcast/Icecast) metadata.
 */
package com.vodyasov.amr;

/** The User-Agent header to ask the stream with; some servers send metadata only to players they know. */
public enum UserAgent {
    WINDOWS_MEDIA_PLAYER("Windows-Media-Player/12.0");

    final String value;

    UserAgent(String value) {
        this.value = value;
    }
}
