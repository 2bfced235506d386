/*
 * Receives player, track selection, renderer, metadata, adaptive source and DRM callbacks. The
 * callbacks overridden here write to the debug log, and the three failure callbacks also notify
 * the PlayerListener given through setPlayerListener. Load failures pass on the data type and
 * DataSpec, so the listener can tell which request failed; player and DRM failures pass no
 * details. While no listener is set, or after it is set to null, errors are only logged.
 */
package com.example.androidplayer.exo;

import android.util.Log;

import com.example.androidplayer.listener.PlayerListener;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelections;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.List;

/**
 * Logs the player's events. Load errors go on to the player listener as onVideoError(type,
 * dataSpec), DRM and playback errors as onVideoError().
 */
public class EventLogger implements ExoPlayer.EventListener,
        TrackSelector.EventListener<MappingTrackSelector.MappedTrackInfo>, AudioRendererEventListener,
        VideoRendererEventListener, MetadataRenderer.Output<List<Id3Frame>>, AdaptiveMediaSourceEventListener,
        StreamingDrmSessionManager.EventListener {

    private static final String TAG = "EventLogger";

    /**
     * Receiver of the error callbacks; it may be null, so each callback checks it before use.
     */
    private PlayerListener mListener;

    public void setPlayerListener(PlayerListener listener) {
        mListener = listener;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.d(TAG, "loading [" + isLoading + "]");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // state is the ExoPlayer playback state constant, logged as its raw int next to
        // playWhenReady.
        Log.d(TAG, "state [" + playWhenReady + ", " + state + "]");
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        Log.d(TAG, "timeline changed");
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // The exception goes to the error log with its stack trace, and the listener is then told
        // only that playback failed.
        Log.e(TAG, "playerFailed", e);
        if (mListener != null) {
            mListener.onVideoError();
        }
    }

    @Override
    public void onPositionDiscontinuity() {
        Log.d(TAG, "positionDiscontinuity");
    }

    @Override
    public void onTrackSelectionsChanged(TrackSelections<? extends MappingTrackSelector.MappedTrackInfo> selections) {
        Log.d(TAG, "tracks changed");
    }

    @Override
    public void onLoadCompleted(DataSpec dataSpec, int dataType, long bytesLoaded) {
        // Only the DataSpec's string form and the byte count are logged; dataType is not.
        Log.d(TAG, "loaded " + dataSpec + " (" + bytesLoaded + " bytes)");
    }

    @Override
    public void onLoadError(DataSpec dataSpec, int dataType, IOException error) {
        // The IOException reaches only the log; the listener gets the DataSpec and dataType but
        // not the exception.
        Log.e(TAG, "loadError " + dataSpec, error);
        if (mListener != null) {
            mListener.onVideoError(dataType, dataSpec);
        }
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        // DRM failures are reported the same way as player failures, with no arguments.
        Log.e(TAG, "drmSessionManagerError", e);
        if (mListener != null) {
            mListener.onVideoError();
        }
    }
}
