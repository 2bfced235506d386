// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.drm.FrameworkMediaCrypto).
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
