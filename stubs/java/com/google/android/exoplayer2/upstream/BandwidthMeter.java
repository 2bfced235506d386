// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.upstream.BandwidthMeter).
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    /** Bits per second; 0 until a transfer was measured. */
    long getBitrateEstimate();
}
