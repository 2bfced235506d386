// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.Timeline): one window, seekable unless live.
package com.google.android.exoplayer2;

public class Timeline {
    private final boolean seekable;

    public Timeline(boolean seekable) {
        this.seekable = seekable;
    }

    public Window getWindow(int windowIndex, Window window) {
        window.isSeekable = seekable;
        return window;
    }

    public static final class Window {
        public boolean isSeekable;
    }
}
