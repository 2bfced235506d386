// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.ExoPlayerFactory).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector<?> trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer(trackSelector);
    }

    /** The stand-in plays clear streams only, so the DRM session manager is not used. */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector<?> trackSelector, LoadControl loadControl,
            StreamingDrmSessionManager<FrameworkMediaCrypto> drmSessionManager, boolean preferExtensionDecoders) {
        return new SimpleExoPlayer(trackSelector);
    }
}
