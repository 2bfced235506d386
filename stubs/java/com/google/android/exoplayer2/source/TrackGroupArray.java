// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.source.TrackGroupArray).
package com.google.android.exoplayer2.source;

/**
 * Unlike ExoPlayer's, equals here is identity, not group-wise.
 */
public final class TrackGroupArray {
    public final int length;
    private final TrackGroup[] groups;

    public TrackGroupArray(TrackGroup... groups) {
        this.groups = groups;
        this.length = groups.length;
    }

    public TrackGroup get(int index) {
        return groups[index];
    }
}
