// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.trackselection.FixedTrackSelection).
package com.google.android.exoplayer2.trackselection;

public final class FixedTrackSelection {
    public static final class Factory implements TrackSelection.Factory {
    }
}
