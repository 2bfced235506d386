/*
 * Drives the whole Cast session. initChromecast wires a route button and selector for the receiver
 * app id, startChromecast and stopChromecast add and remove discovery, and the router callback
 * connects a GoogleApiClient to whichever device is selected. Once connected, it launches the
 * receiver app; launchChromecastApplication then creates the message channel and the remote
 * player, sends the license server and custom data, and loads the video. The layout and icon ids
 * kept here are read later by the dialog. initChromecast must run before startChromecast,
 * stopChromecast or any route callback, because it creates the router, selector and callback those
 * use.
 */
package es.quametor.svdrm.chromecast;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.View;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public class ChromecastController {

    private static final String TAG = "ChromecastManager";
    private MediaRouter mMediaRouter;
    private MediaRouteSelector mMediaRouteSelector;
    private MediaRouteButton mMediaRouteButton;
    /**
     * Number of Cast routes currently known. It drives the route button's visibility and is kept
     * across stop and start.
     */
    private int mRouteCount = 0;
    private ChromecastDialogFactory mChromecastDialogFactory;
    private MediaRouter.Callback mMediaRouterCallback;
    private CastDevice mSelectedDevice;
    private GoogleApiClient mApiClient;
    private Cast.Listener mCastClientListener;
    private ConnectionCallbacks mConnectionCallbacks;
    private ConnectionFailedListener mConnectionFailListener;
    /**
     * Playback inputs fixed at construction; mUuid also serves as the receiver application id for
     * discovery and launch.
     */
    private String mUuid, mUrlVideo, mLicenseServer, mCustomData;
    private ChromecastChannel mChromecastChannel;
    private ChromecastRemotePlayer mChromecastPlayer;
    private Context mContext;
    /**
     * Resource ids handed in by initChromecast and read back through the getters only by the
     * dialog that draws the controls.
     */
    private int mResLayoutId, mResButtonPauseId, mResProgressId;
    private int mResIconPauseId, mResIconPlayId;

    public ChromecastController(Context context, String urlVideo, String licenseServer, String customData, String uuid){
        mContext = context;
        mUrlVideo = urlVideo;
        mLicenseServer = licenseServer;
        mCustomData = customData;
        mUuid = uuid;
    }

    public ChromecastRemotePlayer getPlayer(){
        return mChromecastPlayer;
    }

    public int getResourceLayoutId(){
        return mResLayoutId;
    }

    public int getResourceButtonPauseId(){
        return mResButtonPauseId;
    }

    public int getResourceProgressId(){
        return mResProgressId;
    }

    public int getResourceIconPauseId(){
        return mResIconPauseId;
    }

    public int getResourceIconPlayId(){
        return mResIconPlayId;
    }

    // Init chromecast resources
    public void initChromecast(MediaRouteButton button, int resLayoutId, int resButtonPauseId,
                               int resProgressId, int resIconPauseId, int resIconPlayId){
        mResLayoutId = resLayoutId;
        mResButtonPauseId = resButtonPauseId;
        mResProgressId = resProgressId;
        mResIconPauseId = resIconPauseId;
        mResIconPlayId = resIconPlayId;
        mMediaRouter = MediaRouter.getInstance(mContext);
        mMediaRouteButton = button;
        // Discovery only matches devices that can run the receiver application identified by the
        // uuid.
        mMediaRouteSelector = new MediaRouteSelector.Builder().
                addControlCategory(CastMediaControlIntent.categoryForCast(getUuid())).build();
        mMediaRouteButton.setRouteSelector(mMediaRouteSelector);
        // The factory carries this controller down to the fragment and dialog it creates, which is
        // how the dialog reaches the player and resource ids.
        mChromecastDialogFactory = new ChromecastDialogFactory();
        mChromecastDialogFactory.setChromeCastController(this);
        mMediaRouteButton.setDialogFactory(mChromecastDialogFactory);
        mMediaRouterCallback = new MyMediaRouterCallback();
    }

    /**
     * Requests active discovery for the selector's routes. If routes were already counted, the
     * button is shown right away instead of waiting for the next onRouteAdded.
     */
    public void startChromecast(){
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
                MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        if (mRouteCount > 0) {
            mMediaRouteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops route callbacks only; the route count and any connected session are left as they are.
     */
    public void stopChromecast(){
        mMediaRouter.removeCallback(mMediaRouterCallback);
    }

    /**
     * Keeps the selected device and route count in step with the router, and starts or ends the
     * Cast connection.
     */
    private class MyMediaRouterCallback extends MediaRouter.Callback {
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {

            // The CastDevice travels in the route's extras bundle. It is stored first because
            // connectChromecast reads it to build the Cast options.
            mSelectedDevice = CastDevice.getFromBundle(info.getExtras());

            connectChromecast();
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
            // Leaving a route stops remote playback first, then disconnects and drops the client,
            // so a later selection builds a new one.
            mSelectedDevice = null;
            if (mChromecastPlayer != null) {
                mChromecastPlayer.stopMedia();
            }
            if (mApiClient != null) {
                mApiClient.disconnect();
                mApiClient = null;
            }
        }

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route)
        {
            Log.e(TAG, "onRouteAdded");
            // The button is shown only on the step from zero to one route: going from 0 to 1 shows
            // it, going from 1 to 2 changes nothing.
            mRouteCount++;
            if (mRouteCount == 1) {
                mMediaRouteButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route)
        {
            Log.e(TAG, "onRouteRemoved");
            // Hides the button when the count falls back to zero, that is, when the last known
            // route is removed.
            mRouteCount--;
            if (mRouteCount == 0) {
                mMediaRouteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a fresh GoogleApiClient bound to mSelectedDevice, so onRouteSelected must set the
     * device first. Any previous client is disconnected before it is replaced. The outcome arrives
     * asynchronously in ConnectionCallbacks or ConnectionFailedListener.
     */
    public void connectChromecast(){

        mCastClientListener = new Cast.Listener() {
            @Override
            public void onApplicationStatusChanged() {

                if (mApiClient != null) {
                    Log.e(TAG, "onApplicationStatusChanged: "
                            + Cast.CastApi.getApplicationStatus(mApiClient));
                }
            }

            @Override
            public void onVolumeChanged() {
                if (mApiClient != null) {
                }
            }

            // The receiver app going away leads into teardown, as do a failed launch and a failed
            // connection.
            @Override
            public void onApplicationDisconnected(int errorCode) {
                Log.e(TAG, "onApplicationDisconnected");
                teardown();
            }
        };

        mConnectionCallbacks = new ConnectionCallbacks();
        mConnectionFailListener = new ConnectionFailedListener();
        // The device and listener passed here tie the client to one receiver, which is why each
        // new selection builds a new client.
        Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions
                .builder(mSelectedDevice, mCastClientListener);

        if (mApiClient != null) {
            mApiClient.disconnect();
        }

        mApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(Cast.API, apiOptionsBuilder.build())
                .addConnectionCallbacks(mConnectionCallbacks)
                .addOnConnectionFailedListener(mConnectionFailListener)
                .build();

        mApiClient.connect();
    }

    /**
     * On connection, asks the receiver to launch the app id without relaunching one already
     * running (the false flag). Success continues in launchChromecastApplication, and failure goes
     * to teardown.
     */
    private class ConnectionCallbacks implements
            GoogleApiClient.ConnectionCallbacks {
        @Override
        public void onConnected(Bundle connectionHint) {
            try {
                Cast.CastApi.launchApplication(mApiClient, getUuid(), false)
                        .setResultCallback(
                                new ResultCallback<Cast.ApplicationConnectionResult>() {
                                    @Override
                                    public void onResult(
                                            Cast.ApplicationConnectionResult result) {
                                        Status status = result.getStatus();
                                        if (status.isSuccess()) {
                                            launchChromecastApplication(result);
                                        } else {
                                            teardown();
                                        }
                                    }
                                });
            } catch (Exception e) {
                Log.e(TAG, "Failed to launch application", e);
            }
        }

        @Override
        public void onConnectionSuspended(int cause) { }
    }

    private class ConnectionFailedListener implements
            GoogleApiClient.OnConnectionFailedListener {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Log.e(TAG, "OnConnectionFailed");
            teardown();
        }
    }

    protected void teardown() {

    }

    /**
     * Runs only after a successful launch, so mApiClient is connected. The order matters: the
     * player's namespace callbacks are registered and its status requested before anything else,
     * so status updates reach the player. Next, the license and custom data go out over the custom
     * channel, and only then is the video URL loaded.
     */
    public void launchChromecastApplication(Cast.ApplicationConnectionResult result) {

        mChromecastChannel = new ChromecastChannel(mApiClient);
        mChromecastPlayer = new ChromecastRemotePlayer(mApiClient);

        try {
            Cast.CastApi.setMessageReceivedCallbacks(mApiClient,
                    mChromecastPlayer.getNamespace(), mChromecastPlayer);
        } catch (IOException e) {
            Log.e(TAG, "Exception while creating channel", e);
        }

        // Initiate Media channel
        mChromecastPlayer.requestStatus(mApiClient).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
            @Override
            public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                if (!result.getStatus().isSuccess()) {
                    Log.e(TAG, "Failed to request status.");
                }
            }
        });

        // Send Data to the server
        mChromecastChannel.sendMessage(ChromecastChannel.MESSAGE_TYPE_LICENSE, mLicenseServer);
        mChromecastChannel.sendMessage(ChromecastChannel.MESSAGE_TYPE_CUSTOM_DATA, mCustomData);

        // Send the video URL
        mChromecastPlayer.playVideo(getChromecastUrl());
    }

    /**
     * Rewrites the manifest name in the video URL; for example, a path ending in
     * video/manifest.mpd becomes video/Manifest. Every occurrence is replaced, and a URL without
     * that text is returned unchanged.
     */
    public String getChromecastUrl(){
        String url = mUrlVideo.replace("manifest.mpd", "Manifest");
        Log.e(TAG, "Url to play: " + url);
        return url;
    }

    /**
     * Receiver application id, used both in the route selector category and in launchApplication.
     */
    public String getUuid() {
        return mUuid;
    }
}
