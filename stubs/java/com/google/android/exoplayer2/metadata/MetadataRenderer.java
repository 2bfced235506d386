// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.metadata.MetadataRenderer).
package com.google.android.exoplayer2.metadata;

public final class MetadataRenderer {
    /** Receives stream metadata; the stand-in reads none. */
    public interface Output<T> {
    }
}
