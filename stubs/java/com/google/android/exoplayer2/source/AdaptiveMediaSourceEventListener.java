// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener):
// hears manifest loads. Called on the source's event handler.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public interface AdaptiveMediaSourceEventListener {
    void onLoadCompleted(DataSpec dataSpec, int dataType, long bytesLoaded);

    void onLoadError(DataSpec dataSpec, int dataType, IOException error);
}
