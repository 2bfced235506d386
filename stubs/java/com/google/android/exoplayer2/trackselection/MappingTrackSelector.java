// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.trackselection.MappingTrackSelector):
// keeps the track groups per renderer and the overrides the app sets on them.
package com.google.android.exoplayer2.trackselection;

import android.os.Handler;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.HashMap;
import java.util.Map;

public abstract class MappingTrackSelector extends TrackSelector<MappingTrackSelector.MappedTrackInfo> {
    private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> overrides = new HashMap<>();

    protected MappingTrackSelector(Handler eventHandler) {
        super(eventHandler);
    }

    @Override
    public void selectTracks(TrackGroupArray[] rendererTrackGroups) {
        setSelections(new TrackSelections<>(new MappedTrackInfo(rendererTrackGroups)));
    }

    public final SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
        Map<TrackGroupArray, SelectionOverride> map = overrides.get(rendererIndex);
        return map == null ? null : map.get(groups);
    }

    /** Replaces the selection of a renderer; the listeners hear of the new selections. */
    public final void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
        if (!overrides.containsKey(rendererIndex)) overrides.put(rendererIndex, new HashMap<TrackGroupArray, SelectionOverride>());
        overrides.get(rendererIndex).put(groups, override);
        setSelections(getCurrentSelections());
    }

    public static final class MappedTrackInfo {
        public static final int ADAPTIVE_NOT_SUPPORTED = 0;
        public static final int ADAPTIVE_SEAMLESS = 8;

        private final TrackGroupArray[] trackGroups;

        MappedTrackInfo(TrackGroupArray[] trackGroups) {
            this.trackGroups = trackGroups;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        /** Tracks of one group switch seamlessly when they share a language (video has none). */
        public int getAdaptiveSupport(int rendererIndex, int groupIndex, boolean includeCapabilitiesExceededTracks) {
            TrackGroup group = trackGroups[rendererIndex].get(groupIndex);
            for (int i = 1; i < group.length; i++) {
                String a = group.getFormat(0).language, b = group.getFormat(i).language;
                if (a == null ? b != null : !a.equals(b)) return ADAPTIVE_NOT_SUPPORTED;
            }
            return ADAPTIVE_SEAMLESS;
        }
    }

    /** The stand-in player decodes nothing, so an override is only kept for the app to read back. */
    public static final class SelectionOverride {
        public SelectionOverride(TrackSelection.Factory factory, int groupIndex, int... tracks) {
        }
    }
}
