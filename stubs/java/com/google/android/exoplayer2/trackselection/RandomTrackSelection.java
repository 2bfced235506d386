// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.trackselection.RandomTrackSelection).
package com.google.android.exoplayer2.trackselection;

public final class RandomTrackSelection {
    public static final class Factory implements TrackSelection.Factory {
    }
}
