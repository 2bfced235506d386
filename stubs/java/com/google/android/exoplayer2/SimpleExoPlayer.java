// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.SimpleExoPlayer). It decodes nothing: it
// loads the source's manifest on a thread, hands the track groups to the track selector, reports
// buffering, ready and ended, and moves its position with the clock of the looper it was made on.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * setPlayWhenReady reports the state to every listener even when nothing changed, where ExoPlayer
 * reports only changes. seekTo never passes through buffering, and a seek from the ended state
 * goes straight to ready. The position is the uptime clock measured from the last sync point,
 * capped at the duration. The end of playback comes from a delayed runnable, not from the media.
 * The window index is always 0, and the timeline is built without a manifest.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private final TrackSelector<?> trackSelector;
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            setState(STATE_ENDED);
        }
    };

    private MediaSource source;
    private Timeline timeline;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    /** Position at syncTimeMs; while playing the position runs on from there with the clock. */
    private long positionMs;
    private long syncTimeMs;

    SimpleExoPlayer(TrackSelector<?> trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Nothing is decoded, so the decoder and metadata listeners hear nothing. */
    public void setAudioDebugListener(AudioRendererEventListener listener) {
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
    }

    public void setId3Output(MetadataRenderer.Output<List<Id3Frame>> output) {
    }

    public void prepare(final MediaSource mediaSource) {
        source = mediaSource;
        positionMs = 0;
        setState(STATE_BUFFERING);
        for (EventListener l : listeners) l.onLoadingChanged(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final TrackGroupArray[] groups = mediaSource.load();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSourceLoaded(mediaSource, groups);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (source != mediaSource) return;
                            state = STATE_IDLE;
                            ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e);
                            for (EventListener l : listeners) l.onPlayerError(error);
                        }
                    });
                }
            }
        }).start();
    }

    private void onSourceLoaded(MediaSource mediaSource, TrackGroupArray[] groups) {
        if (source != mediaSource) return; // released or replaced meanwhile
        durationMs = mediaSource.getDurationMs();
        timeline = new Timeline(durationMs != C.TIME_UNSET);
        for (EventListener l : listeners) {
            l.onLoadingChanged(false);
            l.onTimelineChanged(timeline, null);
        }
        trackSelector.selectTracks(groups);
        syncTimeMs = SystemClock.uptimeMillis();
        setState(STATE_READY);
    }

    private void setState(int newState) {
        state = newState;
        scheduleEnd();
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    private boolean isRunning() {
        return state == STATE_READY && playWhenReady;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endRunnable);
        if (isRunning() && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endRunnable, Math.max(0, durationMs - positionMs));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        positionMs = getCurrentPosition();
        syncTimeMs = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
        setState(state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public long getCurrentPosition() {
        long pos = positionMs;
        if (isRunning()) {
            pos += SystemClock.uptimeMillis() - syncTimeMs;
        }
        return durationMs == C.TIME_UNSET ? pos : Math.min(pos, durationMs);
    }

    public long getDuration() {
        return durationMs;
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        syncTimeMs = SystemClock.uptimeMillis();
        for (EventListener l : listeners) l.onPositionDiscontinuity();
        setState(state == STATE_ENDED ? STATE_READY : state);
    }

    public void release() {
        handler.removeCallbacks(endRunnable);
        listeners.clear();
        source = null;
        state = STATE_IDLE;
    }
}
