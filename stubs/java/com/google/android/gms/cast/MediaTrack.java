// Stand-in for the Cast SDK (com.google.android.gms.cast.MediaTrack): a text, audio or video track.
package com.google.android.gms.cast;

public final class MediaTrack {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;

    private final long id;
    private final int type;
    private final String contentId;
    private final String name;
    private final String language;

    public MediaTrack(long id, int type, String contentId, String name, String language) {
        this.id = id;
        this.type = type;
        this.contentId = contentId;
        this.name = name;
        this.language = language;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContentId() {
        return contentId;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }
}
