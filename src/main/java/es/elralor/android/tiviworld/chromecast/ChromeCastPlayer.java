/*
 * Extends the Cast RemoteMediaPlayer to load content onto the receiver and drive playback from the
 * controller dialog. createChannel registers the media namespace on the client and requests
 * status, and the answer sets readyToPlay. setContent stores the ContentInfo and, when readyToPlay
 * is set, loadChannel builds a MediaInfo and loads it with autoplay. Status updates keep `status`
 * current; pause uses it to decide whether to pause or play, and the dialog gets it for its
 * button. A channel change finds the neighbouring live channel in the local database, checks its
 * URL asynchronously, and onVideoUrlCheched asks the dialog to play it.
 */
package es.elralor.android.tiviworld.chromecast;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.WebImage;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.ChannelDbjo;
import es.elralor.android.tiviworld.database.dbjo.EventDbjo;
import es.elralor.android.tiviworld.gui.PlayerActivity;
import es.elralor.android.tiviworld.net.CheckVideoUrlTask;
import es.elralor.android.tiviworld.net.api.ServerApi;
import es.elralor.android.tiviworld.net.listener.CheckVideoUrlListener;
import es.elralor.android.tiviworld.util.Toolbox;

import java.io.IOException;

public class ChromeCastPlayer extends RemoteMediaPlayer implements CheckVideoUrlListener{
    private static final String TAG = ChromeCastPlayer.class.getSimpleName();

    GoogleApiClient mApiClient;
    /**
     * Starts true, so content given before the status request answers is loaded at once; a failed
     * status request sets it false, and setContent then loads nothing.
     */
    private boolean readyToPlay = true;
    private boolean contentToPlay = false;
    String mUrl;
    String mTitle;
    private Context mContext;
    /**
     * Written by changeChannel and read in onVideoUrlCheched once the asynchronous URL check ends;
     * this field is how the two share the target channel.
     */
    private long mNewChannelId;
    PlayerActivity.ContentInfo mContent;
    /**
     * Last dialog passed to a control method; it receives pause-button state and plays the content
     * after a channel change.
     */
    CustomMediaRouteControllerDialog mDialog;

    private ChromeCastChannel mChromeCastChannel; // Enlace a funcion sendMessage
    /**
     * Last player state reported by the receiver, starting at idle; pause decides on it.
     */
    int status = MediaStatus.PLAYER_STATE_IDLE;




    // Constructor
    public ChromeCastPlayer(ChromeCastChannel chromeCastChannel){
        super();
        mChromeCastChannel = chromeCastChannel;
        // Each status update from the receiver refreshes `status` and, if a dialog has been given,
        // its pause button.
        setOnStatusUpdatedListener(new OnStatusUpdatedListener() {
            @Override
            public void onStatusUpdated() {
                MediaStatus mediaStatus = getMediaStatus();
                if (mediaStatus != null) {
                    Log.d(TAG,"OnStatusUpdated: "+mediaStatus.getPlayerState());
                    status = mediaStatus.getPlayerState();
                    if( mDialog != null )
                        mDialog.setPauseButtonStatus(status);
                }
            }
        });

        // Metadata updates are only logged.
        setOnMetadataUpdatedListener(new OnMetadataUpdatedListener() {
            @Override
            public void onMetadataUpdated() {
                MediaInfo mediaInfo = getMediaInfo();
                if (mediaInfo != null) {
                    Log.d(TAG,"OnMetadataUpdated: "+mediaInfo.getMetadata());
                }
            }
        });
    }

    // Metodo que genera un canal con /dispositivo tv de destino
    public void createChannel(GoogleApiClient apiClient, final boolean isLive){
        mApiClient = apiClient;

        try {
            // Registers this player on its inherited media namespace so the receiver's media
            // replies reach it; failure is logged and the status request still runs.
            Cast.CastApi.setMessageReceivedCallbacks(mApiClient,
                    getNamespace(),
                    this);
        } catch (IOException e) {
            Log.e(TAG, "Exception while creating media channel", e);
        }
        // The answer arrives asynchronously and sets readyToPlay either way.
        requestStatus(mApiClient)
                .setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                    @Override
                    public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                        if (!result.getStatus().isSuccess()) {
                            Log.e(TAG, "Failed to request status.: "+ result.getStatus());

                            readyToPlay = false;
                        }
                        else{
                            Log.d(TAG,"OK to request status.");
                            readyToPlay = true; // Readta connectado y listo para enviar contenido
                            if( contentToPlay ){
                                loadChannel( mUrl, isLive );
                                contentToPlay = false;
                            }
                        }
                    }
                });
    }

    // ----- CONTROL DE REPRODUCCION --------

    public void pause(CustomMediaRouteControllerDialog dialog){
        mDialog = dialog;

        try {
            // Works as a toggle: when playing it pauses, and in any other state (paused,
            // buffering, idle) it sends play. A description of the content then goes out on the
            // custom channel.
            if (status == MediaStatus.PLAYER_STATE_PLAYING)
                pause(mApiClient);
            else
                play(mApiClient);

            mChromeCastChannel.sendMessage(mContent);
            // Se tendria que enviar el estado de status a mContent
        } catch (IllegalStateException e) {
            Log.e(TAG, "Problem occurred with media during pausing", e);
        } catch (Exception e) {
            Log.e(TAG, "Problem opening media during pausing", e);
        }
    }
    public void ff(CustomMediaRouteControllerDialog dialog){
    }
    public void rew(CustomMediaRouteControllerDialog dialog){
    }

    public void chUp(CustomMediaRouteControllerDialog dialog, Context ctx){
        mDialog = dialog;
        changeChannel(ctx, +1);
    }

    public void chLess(CustomMediaRouteControllerDialog dialog, Context ctx){
        mDialog = dialog;
        changeChannel(ctx, -1);
    }


    /**
     * offset is +1 from chUp or -1 from chLess. The starting channel is the one in the app's
     * current info, written by the controller's setContent or by onVideoUrlCheched. mContext is
     * kept because the asynchronous callback needs it.
     */
    public void changeChannel(Context ctx, int offset){
        mContext = ctx;
        ClicBlueApp app = ClicBlueApp.fromContext(ctx);
        long currentChannel = app.getCurrentInfo().getChromeContentInfo().id;

        //buscarlo en la BBDD
        mNewChannelId = DbManager.getChannelTable(ctx).queryLiveChannelIdByIdAndOffset( currentChannel, offset );

        ChannelDbjo channel = DbManager.getChannelTable(ctx).queryById(mNewChannelId);

        // The task checks the channel URL and reports back to this object through
        // onVideoUrlCheched.
        CheckVideoUrlTask task = new CheckVideoUrlTask(null, channel.getUrl(), this);
        task.execute();

    }

    // Metodo que carga un video por url y luego lo envia
    public void loadChannel(String url, boolean isLive) {

        // Reads mContent, so setContent must have stored content before this runs.
        Toolbox.printLog(TAG, "playChannel: " + url+" : "+mContent.title);

        // The channel name becomes the title; the event title is added as subtitle only when it is
        // non-empty.
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        mediaMetadata.putString(MediaMetadata.KEY_TITLE, mContent.channelName);
        if( mContent.title != null && !mContent.title.equals("") ) {
            mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, mContent.title);
        }

        WebImage img = new WebImage(Uri.parse(mContent.channelLogoPath));
        Log.e(TAG,"LOGO PATH "+mContent.channelLogoPath);
        mediaMetadata.addImage(img);

        String contentType;
        // The MIME type is picked by substring, and "mp4" is tested first: ".../index.m3u8" gives
        // application/x-mpegURL, ".../a.mp4" gives video/mp4, a URL holding both gives video/mp4,
        // and any other URL also falls back to video/mp4.
        if(url.contains("mp4")){
            contentType = "video/mp4";
        } else if( url.contains("m3u8") ){
            contentType = "application/x-mpegURL";
        } else {
            contentType = "video/mp4";
        }
        Log.e(TAG,"ContentType "+contentType);

        MediaInfo mediaInfo;
        // The two branches differ only in stream type: live for live channels, buffered for VoD
        // and catch-up.
        if(isLive){
            mediaInfo = new MediaInfo.Builder(url).setContentType(contentType)
                    .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                    .setMetadata(mediaMetadata)
                    .build();
        } else {
            mediaInfo = new MediaInfo.Builder(url).setContentType(contentType)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setMetadata(mediaMetadata)
                    .build();
        }

        try {
            // The true argument starts playback as soon as the media loads; the result is only
            // logged, and exceptions thrown while loading are caught and logged.
            load(mApiClient, mediaInfo, true)
                    .setResultCallback(new ResultCallback<MediaChannelResult>() {
                        @Override
                        public void onResult(MediaChannelResult result) {
                            // Way of checking if the media successfully loaded.
                            if (result.getStatus().isSuccess()) {
                                Log.e(TAG, "Media loaded successfully");
                            }else{
                                Log.e(TAG, "Media not loaded successfully: "+result.getStatus());
                            }
                        }
                    });

        } catch (IllegalStateException e) {
            Log.e(TAG, "Problem occurred with media during loading", e);
        } catch (Exception e) {
            Log.e(TAG, "Problem opening media during loading", e);
        }
    }
    // Update del contenido con informacion de contenido y mediaplayer
    public void setContent(String url, PlayerActivity.ContentInfo content) {
        // The content is stored even when not ready, so later calls such as pause and loadChannel
        // can read it. isLive comes from the content type, and content must be non-null.
        mContent = content;
        if(readyToPlay){
            loadChannel(url, content.type == PlayerActivity.ContentType.LIVE_CHANNEL);
        }

    }

    public int getStatus() {
        return status;
    }


    public void stopMedia(){
        try {
            stop(mApiClient);
        } catch (Exception e){
            Log.e(TAG, "Error stopping media");
        }
    }
    /**
     * The position is passed straight to seek, which takes milliseconds.
     */
    public void moveTo(long position) {
        seek(mApiClient, position);
    }


    @Override
    public void onVideoUrlCheched(String url) {
        ClicBlueApp app = ClicBlueApp.fromContext(mContext);

        ChannelDbjo channel = DbManager.getChannelTable(mContext).queryById( mNewChannelId );
        EventDbjo event = DbManager.getEventTable(mContext).getCurrentEvent(channel.getId());
        String title = event.getTitle();
        event.close();

        PlayerActivity.ContentInfo info = new PlayerActivity.ContentInfo(PlayerActivity.ContentType.LIVE_CHANNEL,
                channel.getId(), channel.getChannelName(), title, "", "", "", "",
                "", channel.getUrl(), ServerApi.buildGetChannelLogoUrl(mContext, channel.getLogo()));

        // The last argument tells whether the checked URL already has a query string.
        String reqData = ServerApi.buildAESDRMRequestData(PlayerActivity.ContentType.LIVE_CHANNEL, mNewChannelId, mContext, url.contains("?"));

        Toolbox.printLog(TAG, "URL es "+url);
        // Saving the new info makes the next chUp or chLess step from this channel.
        app.getCurrentInfo().setChromeContentInfo(info);
        // mDialog was set by chUp or chLess before changeChannel started the check.
        mDialog.play(Toolbox.getChromecastUrl(url, reqData), info);
    }

}
