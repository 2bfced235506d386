// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.C): the constants the app uses.
package com.google.android.exoplayer2;

public final class C {
    /** A time or duration that is not known, such as the length of a live stream. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** Load data types reported to AdaptiveMediaSourceEventListener. */
    public static final int DATA_TYPE_MANIFEST = 4;
}
