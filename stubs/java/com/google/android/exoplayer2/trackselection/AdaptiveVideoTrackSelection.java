// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection).
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveVideoTrackSelection {
    public static final class Factory implements TrackSelection.Factory {
        /**
         * The meter is ignored here, while ExoPlayer's factory uses it to adapt.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
