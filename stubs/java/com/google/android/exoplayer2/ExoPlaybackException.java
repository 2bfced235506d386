// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.ExoPlaybackException).
package com.google.android.exoplayer2;

/**
 * getRendererException casts the cause for any type, without ExoPlayer's check for TYPE_RENDERER.
 */
public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;

    public final int type;

    public ExoPlaybackException(int type, Exception cause) {
        super(cause);
        this.type = type;
    }

    public Exception getRendererException() {
        return (Exception) getCause();
    }
}
