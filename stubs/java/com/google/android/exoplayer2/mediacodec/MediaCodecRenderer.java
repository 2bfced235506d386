// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.mediacodec.MediaCodecRenderer): the
// decoder failure the app explains to the user.
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {
    public static class DecoderInitializationException extends Exception {
        public final String mimeType;
        public final boolean secureDecoderRequired;
        /** Null when no decoder was found for the MIME type. */
        public final String decoderName;

        public DecoderInitializationException(String mimeType, boolean secureDecoderRequired, String decoderName, Throwable cause) {
            super(cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
