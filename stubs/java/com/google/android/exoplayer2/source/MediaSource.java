// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.source.MediaSource): a stream whose
// manifest gives the track groups and the duration.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /**
     * Reads the manifest. Blocking, called off the main thread.
     *
     * @return the track groups per renderer: [0] video, [1] audio.
     */
    TrackGroupArray[] load() throws IOException;

    /** The duration found by load(), or C.TIME_UNSET for a live stream. */
    long getDurationMs();
}
