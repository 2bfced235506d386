// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.mediacodec.MediaCodecRenderer): the
// decoder failure the app explains to the user.
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {
    public static class DecoderInitializationException extends Exception {
        public String mimeType;
        public boolean secureDecoderRequired;
        /** Null when no decoder was found for the MIME type. */
        public String decoderName;
    }
}
