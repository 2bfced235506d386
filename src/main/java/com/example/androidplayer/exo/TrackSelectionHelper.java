package com.example.androidplayer.exo;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

/**
 * Keeps the track selector of a player together with the factory that adaptive selections made
 * through it use.
 */
public class TrackSelectionHelper {
    private final MappingTrackSelector mSelector;
    private final TrackSelection.Factory mAdaptiveVideoTrackSelectionFactory;

    public TrackSelectionHelper(MappingTrackSelector selector, TrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
        mSelector = selector;
        mAdaptiveVideoTrackSelectionFactory = adaptiveVideoTrackSelectionFactory;
    }
}
