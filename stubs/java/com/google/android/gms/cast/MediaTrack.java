// Stand-in for the Cast SDK (com.google.android.gms.cast.MediaTrack): a track of a MediaInfo, as the
// app reads it; the app makes none.
package com.google.android.gms.cast;

public interface MediaTrack {
    long getId();

    int getType();

    String getContentId();

    String getName();

    String getLanguage();
}
