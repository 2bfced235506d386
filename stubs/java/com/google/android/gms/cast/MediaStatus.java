// Stand-in for the Cast SDK (com.google.android.gms.cast.MediaStatus): the receiver's player state.
package com.google.android.gms.cast;

public final class MediaStatus {
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;

    private final int playerState;

    public MediaStatus(int playerState) {
        this.playerState = playerState;
    }

    public int getPlayerState() {
        return playerState;
    }
}
