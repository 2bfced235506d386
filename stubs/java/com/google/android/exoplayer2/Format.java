// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.Format): what a manifest says of one track.
package com.google.android.exoplayer2;

import java.util.Collections;
import java.util.List;

/**
 * Only id, bitrate, width, height and language vary; every other field is a fixed default.
 */
public final class Format {
    public static final int NO_VALUE = -1;

    public final String id;
    public final int bitrate;
    public final int width;
    public final int height;
    public final String language;
    public final int channelCount = NO_VALUE;
    public final int encoderDelay = 0;
    public final int encoderPadding = 0;
    public final int rotationDegrees = 0;
    public final int maxInputSize = NO_VALUE;
    public final int sampleRate = NO_VALUE;
    public final float pixelWidthHeightRatio = 1f;
    public final List<byte[]> initializationData = Collections.emptyList();

    public Format(String id, int bitrate, int width, int height, String language) {
        this.id = id;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.language = language;
    }
}
