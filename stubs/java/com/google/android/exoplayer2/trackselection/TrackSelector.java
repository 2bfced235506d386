// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.trackselection.TrackSelector): selects
// from the track groups the player found and tells its listeners on the event handler.
package com.google.android.exoplayer2.trackselection;

import android.os.Handler;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class TrackSelector<T> {
    private final Handler eventHandler;
    private final CopyOnWriteArraySet<EventListener<? super T>> listeners = new CopyOnWriteArraySet<>();
    private TrackSelections<T> selections;

    protected TrackSelector(Handler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public final void addListener(EventListener<? super T> listener) {
        listeners.add(listener);
    }

    public final TrackSelections<T> getCurrentSelections() {
        return selections;
    }

    /** Called by the player with the track groups per renderer. */
    public abstract void selectTracks(TrackGroupArray[] rendererTrackGroups);

    protected final void setSelections(final TrackSelections<T> newSelections) {
        selections = newSelections;
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener<? super T> l : listeners) l.onTrackSelectionsChanged(newSelections);
            }
        });
    }

    public interface EventListener<T> {
        void onTrackSelectionsChanged(TrackSelections<? extends T> trackSelections);
    }
}
