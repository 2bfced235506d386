// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.ui.PlaybackControlView): only its
// visibility listener type is used.
package com.google.android.exoplayer2.ui;

public final class PlaybackControlView {
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
