// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.mediacodec.MediaCodecUtil).
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {
    public static class DecoderQueryException extends Exception {
    }
}
