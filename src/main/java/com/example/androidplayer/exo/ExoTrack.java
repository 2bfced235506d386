package com.example.androidplayer.exo;

import java.util.List;

/**
 * One entry of a track list: a track of a group, or (adaptive, index -1) a whole group the player
 * adapts within. Format values are copied in by VideoManager.
 */
public class ExoTrack {
    private final int mType;

    public boolean adaptive;
    public boolean groupAdaptative;
    public int groupIndex;
    public int trackIndex;
    public int bitrate;
    public int channelCount;
    public int encoderDelay;
    public int encoderPadding;
    public int width;
    public int height;
    public int rotationDegrees;
    public int maxInputSize;
    public int sampleRate;
    public float pixelWidthHeightRatio;
    public List<byte[]> initializationData;
    public String trackId;
    public String language;

    /**
     * @param type  renderer: 0 video, 1 audio
     * @param index track position in its group, -1 for a whole group
     */
    public ExoTrack(int type, int index) {
        mType = type;
        trackIndex = index;
    }

    public int getType() {
        return mType;
    }
}
