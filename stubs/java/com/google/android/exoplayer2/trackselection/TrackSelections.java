// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.trackselection.TrackSelections).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelections<T> {
    /** What the selector knows of the tracks it selected from. */
    public final T info;

    public TrackSelections(T info) {
        this.info = info;
    }
}
