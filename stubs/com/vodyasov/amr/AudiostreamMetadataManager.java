/*
 * Replacement for the audio-stream metadata reader com.vodyasov.amr, which no registry here serves:
 * only the members this app calls. It really reads a stream's ICY (SHOUTcast/Icecast) metadata.
 */
package com.vodyasov.amr;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks the stream with "Icy-MetaData: 1", reports its icy headers, then reads the metadata block
 * that follows every icy-metaint bytes of audio and reports each StreamTitle. A new start() ends
 * the previous reading.
 */
public final class AudiostreamMetadataManager {

    private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';", Pattern.DOTALL);
    private static final AudiostreamMetadataManager INSTANCE = new AudiostreamMetadataManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Uri uri;
    private OnNewMetadataListener listener;
    private UserAgent userAgent = UserAgent.WINDOWS_MEDIA_PLAYER;
    private Thread reader;
    private HttpURLConnection connection;

    private AudiostreamMetadataManager() {
    }

    public static AudiostreamMetadataManager getInstance() {
        return INSTANCE;
    }

    public AudiostreamMetadataManager setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public AudiostreamMetadataManager setOnNewMetadataListener(OnNewMetadataListener listener) {
        this.listener = listener;
        return this;
    }

    public AudiostreamMetadataManager setUserAgent(UserAgent userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public synchronized void start() {
        stop();
        final String url = String.valueOf(uri);
        final OnNewMetadataListener target = listener;
        final String agent = userAgent.value;
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    read(url, agent, target);
                } catch (IOException | IllegalArgumentException e) {
                    // The stream ended, failed or was stopped: no more titles.
                }
            }
        }, "icy-metadata");
        reader.setDaemon(true);
        reader.start();
    }

    private synchronized void stop() {
        if (reader != null) {
            reader.interrupt();
            reader = null;
        }
        if (connection != null) {
            // Ends a read that waits on the stream.
            connection.disconnect();
            connection = null;
        }
    }

    private void read(final String url, String agent, final OnNewMetadataListener target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        synchronized (this) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            this.connection = connection;
        }
        connection.setRequestProperty("Icy-MetaData", "1");
        connection.setRequestProperty("User-Agent", agent);
        try (InputStream in = connection.getInputStream()) {
            final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    target.onNewHeaders(url, headers.get("icy-br"), headers.get("icy-metaint"),
                            headers.get("icy-name"), headers.get("icy-genre"), headers.get("icy-url"));
                }
            });
            String metaInt = connection.getHeaderField("icy-metaint");
            if (metaInt == null) {
                return;
            }
            int interval = Integer.parseInt(metaInt.trim());
            DataInputStream data = new DataInputStream(in);
            byte[] audio = new byte[interval];
            while (!Thread.currentThread().isInterrupted()) {
                data.readFully(audio);
                byte[] block = new byte[data.readUnsignedByte() * 16];
                data.readFully(block);
                Matcher matcher = STREAM_TITLE.matcher(new String(block, StandardCharsets.UTF_8));
                if (matcher.find()) {
                    final String title = matcher.group(1);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            target.onNewStreamTitle(url, title);
                        }
                    });
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private void post(Runnable runnable) {
        if (!Thread.currentThread().isInterrupted()) {
            mainHandler.post(runnable);
        }
    }
}
