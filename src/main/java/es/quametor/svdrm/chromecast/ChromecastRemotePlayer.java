/*
 * RemoteMediaPlayer bound to one GoogleApiClient that loads a URL as buffered mp4 and can toggle,
 * seek or stop playback. A status listener caches the latest player state in status. pause reads
 * that state to choose between pausing and playing. The listener also pushes the state to the
 * dialog registered by the last pause call, so its button icon follows the receiver.
 */
package es.quametor.svdrm.chromecast;

import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

public class ChromecastRemotePlayer extends RemoteMediaPlayer {

    private GoogleApiClient mApiClient;
    private static final String TAG = "ChromecastRemotePlayer";
    private ChromecastDialog mDialog;

    /**
     * Starts as idle, so a toggle made before any status update arrives calls play.
     */
    int status = MediaStatus.PLAYER_STATE_IDLE;

    public ChromecastRemotePlayer(GoogleApiClient apiClient){
        this.mApiClient = apiClient;

        // Status updates without a MediaStatus are skipped, which leaves the cached state
        // unchanged.
        setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {
            @Override
            public void onStatusUpdated() {

                Log.e(TAG, "onStatusUpdated");

                MediaStatus mediaStatus = getMediaStatus();
                if (mediaStatus != null) {
                    Log.e(TAG, "OnStatusUpdated: " + mediaStatus.getPlayerState());

                    status = mediaStatus.getPlayerState();
                    if (mDialog != null){
                        mDialog.setPauseButtonStatus(status);
                    }
                }
            }
        });

        setOnMetadataUpdatedListener(new RemoteMediaPlayer.OnMetadataUpdatedListener() {
            @Override
            public void onMetadataUpdated() {
                MediaInfo mediaInfo = getMediaInfo();
            }
        });
    }

    /**
     * Loads with autoplay enabled and a fixed movie title. A successful load is only logged, and
     * exceptions thrown while issuing the request are logged, not rethrown.
     */
    public void playVideo(String urlVideo){
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, "My video");

        MediaInfo mediaInfo = new MediaInfo.Builder(urlVideo).setContentType("video/mp4").setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(mediaMetadata).build();
        try {
            // Simple media playback without command queueing
            load(mApiClient, mediaInfo, true)
                    .setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                        @Override
                        public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                            if (result.getStatus().isSuccess()) {
                                Log.d(TAG, "Media loaded successfully");
                            }
                        }
                    });
        } catch (IllegalStateException e) {
            Log.e(TAG, "Problem occurred with media during loading", e);
        } catch (Exception e) {
            Log.e(TAG, "Problem opening media during loading", e);
        }
    }

    public void pauseVideo(){
        pause(mApiClient);
    }

    /**
     * The position is in milliseconds, as computed by the dialog from its 0 to 1000 progress
     * scale.
     */
    public void moveTo(long newPos){
        seek(mApiClient, newPos);
    }

    /*
     * Toggle chromecast playback.
     */
    public void pause(ChromecastDialog dialog) {

        // Stored before the command so the status update it triggers refreshes this dialog's
        // button. The cached status then chooses pause when playing and play for any other state.
        mDialog = dialog;
        Log.e(TAG, "Status es " + status);

        try {

            if (status == MediaStatus.PLAYER_STATE_PLAYING) {
                pauseVideo();
            } else {
                play(mApiClient);
            }

        } catch (IllegalStateException e) {
            Log.e(TAG, "Problem occurred with media during pausing", e);
        } catch (Exception e) {
            Log.e(TAG, "Problem opening media during pausing", e);
        }
    }

    /**
     * Called from onRouteUnselected before the client disconnects; any failure is logged and
     * swallowed.
     */
    public void stopMedia() {

        try {
            stop(mApiClient);
        } catch (Exception e) {
            Log.e(TAG, "Error stopping media");
            e.printStackTrace();
        }
    }
}
