package com.example.androidplayer.exo;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

/**
 * Built with each player's track selector; the manager makes its selections itself.
 */
public class TrackSelectionHelper {

    public TrackSelectionHelper(MappingTrackSelector selector, TrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
    }
}
