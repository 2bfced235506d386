// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.upstream.DefaultBandwidthMeter): the
// estimate is the bitrate of the last finished transfer.
package com.google.android.exoplayer2.upstream;

import android.os.SystemClock;

public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
    private long startMs;
    private long bytes;
    private volatile long bitrateEstimate;

    @Override
    public synchronized void onTransferStart(DataSpec dataSpec) {
        startMs = SystemClock.elapsedRealtime();
        bytes = 0;
    }

    @Override
    public synchronized void onBytesTransferred(int bytes) {
        this.bytes += bytes;
    }

    @Override
    public synchronized void onTransferEnd() {
        long elapsedMs = Math.max(1, SystemClock.elapsedRealtime() - startMs);
        // Only the last transfer counts here, while ExoPlayer uses a sliding percentile over past
        // transfers.
        bitrateEstimate = bytes * 8000 / elapsedMs;
    }

    @Override
    public long getBitrateEstimate() {
        return bitrateEstimate;
    }
}
