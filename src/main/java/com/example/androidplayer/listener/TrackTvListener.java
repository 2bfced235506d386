package com.example.androidplayer.listener;

public interface TrackTvListener {
    /**
     * @param type          0 quality (video) tracks, 1 audio tracks
     * @param selectedIndex position of the chosen entry in the offered list
     */
    void onTvTrackSelected(int type, int selectedIndex);
}
