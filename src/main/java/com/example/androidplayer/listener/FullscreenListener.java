/*
 * Callback for when full-screen playback is chosen.
 */
package com.example.androidplayer.listener;

public interface FullscreenListener {
    void onFullScreenSelected();
}
