// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.drm.MediaDrmCallback).
package com.google.android.exoplayer2.drm;

public interface MediaDrmCallback {
}
