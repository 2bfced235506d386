// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.trackselection.TrackSelection).
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    /** How a selection within one track group is made (fixed, adaptive, random). */
    interface Factory {
    }
}
