// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.upstream.DataSource).
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface DataSource {
    /** Opens the data; returns its length, or -1 when not known. */
    long open(DataSpec dataSpec) throws IOException;

    /** Returns the bytes read, or -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
