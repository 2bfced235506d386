package com.example.androidplayer.listener;

import android.media.MediaPlayer;

import com.google.android.exoplayer2.upstream.DataSpec;

/**
 * Playback events of a player. ExoPlayer has no MediaPlayer, so it passes null for mp.
 */
public interface PlayerListener {
    void onVideoStarted(MediaPlayer mp);

    void onVideoEnded(MediaPlayer mp);

    void onVideoBuffering();

    void onVideoPreparing();

    void onVideoError();

    /**
     * A load failed; type is the kind of data (manifest, media...) that dataSpec points to.
     */
    void onVideoError(int type, DataSpec dataSpec);
}
