// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.source.dash.DashChunkSource).
package com.google.android.exoplayer2.source.dash;

public interface DashChunkSource {
    interface Factory {
    }
}
