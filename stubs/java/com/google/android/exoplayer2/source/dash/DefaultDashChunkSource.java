// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.source.dash.DefaultDashChunkSource). The
// stand-in player loads no media chunks, so the factory only names where they would come from.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {
    public static final class Factory implements DashChunkSource.Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
