/*
 * Told whether the player's options became visible (true) or hidden (false).
 */
package com.example.androidplayer.listener;

public interface PlayerOptionsVisibilityListener {
    void onPlayerOptionsVisibilityChanged(boolean visible);
}
