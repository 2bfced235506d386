// Part of the ExoPlayer r2 stand-in: the manifest loading shared by the HLS and DASH sources. It
// reads the manifest through the data source factory and reports the load on the event handler.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Unlike ExoPlayer's sources, which load on their own Loader and retry, these read the manifest
 * once, blocking, on the thread that calls load. A failure is posted to onLoadError and rethrown;
 * a success posts its byte count to onLoadCompleted.
 */
public abstract class ManifestMediaSource implements MediaSource {
    protected final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final AdaptiveMediaSourceEventListener eventListener;
    protected long durationMs = C.TIME_UNSET;

    protected ManifestMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler,
            AdaptiveMediaSourceEventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public TrackGroupArray[] load() throws IOException {
        return parse(read(uri));
    }

    @Override
    public long getDurationMs() {
        return durationMs;
    }

    /** Turns the manifest text into the track groups and sets durationMs. */
    protected abstract TrackGroupArray[] parse(String manifest) throws IOException;

    protected String read(Uri manifestUri) throws IOException {
        final DataSpec dataSpec = new DataSpec(manifestUri);
        DataSource dataSource = dataSourceFactory.createDataSource();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            dataSource.open(dataSpec);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = dataSource.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (final IOException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onLoadError(dataSpec, C.DATA_TYPE_MANIFEST, e);
                }
            });
            throw e;
        } finally {
            dataSource.close();
        }
        final long bytes = out.size();
        post(new Runnable() {
            @Override
            public void run() {
                eventListener.onLoadCompleted(dataSpec, C.DATA_TYPE_MANIFEST, bytes);
            }
        });
        return out.toString("UTF-8");
    }

    private void post(Runnable event) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(event);
        }
    }
}
