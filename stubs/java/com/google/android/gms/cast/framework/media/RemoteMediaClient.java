// Stand-in for the Cast SDK (com.google.android.gms.cast.framework.media.RemoteMediaClient): the
// session's client of the receiver's media player; it keeps what was loaded and passes the
// player's status and metadata updates on to its listeners.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;

import java.util.concurrent.CopyOnWriteArraySet;

public class RemoteMediaClient {
    private final RemoteMediaPlayer player = new RemoteMediaPlayer();
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();

    public RemoteMediaClient() {
        player.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {
            @Override
            public void onStatusUpdated() {
                for (Listener l : listeners) l.onStatusUpdated();
            }
        });
        player.setOnMetadataUpdatedListener(new RemoteMediaPlayer.OnMetadataUpdatedListener() {
            @Override
            public void onMetadataUpdated() {
                for (Listener l : listeners) l.onMetadataUpdated();
            }
        });
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns nothing, where the SDK returns a PendingResult; a start position is applied by a
     * separate seek, which posts a second status update.
     */
    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        for (Listener l : listeners) l.onSendingRemoteMediaRequest();
        player.load(null, mediaInfo, autoplay);
        if (playPosition > 0) player.seek(null, playPosition);
    }

    public MediaInfo getMediaInfo() {
        return player.getMediaInfo();
    }

    public boolean isPlaying() {
        return player.getMediaStatus() != null && player.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public void togglePlayback() {
        if (isPlaying()) player.pause(null);
        else player.play(null);
    }

    /**
     * This stub calls only onStatusUpdated, onMetadataUpdated and onSendingRemoteMediaRequest.
     */
    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }
}
