// Stand-in for the Cast SDK (com.google.android.gms.cast.RemoteMediaPlayer): the media player of
// the plain receiver device. It keeps the MediaInfo loaded, its player state and position (which
// runs on with the clock while playing), and reports changes to its listeners on the main looper.
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnStatusUpdatedListener statusListener;
    private OnMetadataUpdatedListener metadataListener;
    private MediaInfo mediaInfo;
    private MediaStatus mediaStatus;
    private long positionMs;
    private long syncTimeMs;

    public String getNamespace() {
        return "urn:x-cast:com.google.cast.media";
    }

    /** The stand-in receiver sends no media messages: its state lives here. */
    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
    }

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        statusListener = listener;
    }

    public void setOnMetadataUpdatedListener(OnMetadataUpdatedListener listener) {
        metadataListener = listener;
    }

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Sends nothing and changes nothing here, where the SDK asks the receiver for its current
     * status; the result is already complete.
     */
    public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
        return result(client);
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo info, boolean autoplay) {
        mediaInfo = info;
        positionMs = 0;
        if (metadataListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    metadataListener.onMetadataUpdated();
                }
            });
        }
        return setState(client, autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED);
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
        return setState(client, MediaStatus.PLAYER_STATE_PLAYING);
    }

    public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
        return setState(client, MediaStatus.PLAYER_STATE_PAUSED);
    }

    public PendingResult<MediaChannelResult> stop(GoogleApiClient client) {
        return setState(client, MediaStatus.PLAYER_STATE_IDLE);
    }

    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long position) {
        positionMs = position;
        syncTimeMs = SystemClock.uptimeMillis();
        return setState(client, mediaStatus == null ? MediaStatus.PLAYER_STATE_IDLE : mediaStatus.getPlayerState());
    }

    public long getStreamDuration() {
        return mediaInfo == null ? 0 : mediaInfo.getStreamDuration();
    }

    public long getApproximateStreamPosition() {
        long pos = positionMs;
        if (mediaStatus != null && mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
            pos += SystemClock.uptimeMillis() - syncTimeMs;
        }
        long duration = getStreamDuration();
        return duration > 0 ? Math.min(pos, duration) : pos;
    }

    /**
     * The SDK sends each request to the receiver and completes the PendingResult when the receiver
     * answers; this stub changes its own player state at once and returns a result that is already
     * complete, or, with a disconnected client, leaves the player state as is and returns
     * API_NOT_CONNECTED.
     */
    private PendingResult<MediaChannelResult> setState(GoogleApiClient client, int playerState) {
        if (client != null && !client.isConnected()) {
            return result(client);
        }
        positionMs = getApproximateStreamPosition();
        syncTimeMs = SystemClock.uptimeMillis();
        mediaStatus = new MediaStatus(mediaInfo == null ? MediaStatus.PLAYER_STATE_IDLE : playerState);
        if (statusListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    statusListener.onStatusUpdated();
                }
            });
        }
        return result(client);
    }

    private static PendingResult<MediaChannelResult> result(GoogleApiClient client) {
        final Status status = new Status(client == null || client.isConnected()
                ? CommonStatusCodes.SUCCESS : CommonStatusCodes.API_NOT_CONNECTED);
        return PendingResults.immediatePendingResult((MediaChannelResult) new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public interface OnMetadataUpdatedListener {
        void onMetadataUpdated();
    }

    public interface MediaChannelResult extends Result {
    }
}
