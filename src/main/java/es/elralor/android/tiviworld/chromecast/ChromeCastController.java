/*
 * Manages the connection to a chosen cast device and the objects that talk to it. connect builds a
 * GoogleApiClient carrying the Cast API and this class's callbacks. When it connects, onConnected
 * launches the receiver application, and on success initializeApplication creates the
 * ChromeCastChannel and the ChromeCastPlayer bound to that client. setContent may come before or
 * after that point: when the player doesn't exist yet, the url and content are stored and
 * pendingContent makes initializeApplication hand them over. A suspension sets a flag so that the
 * next onConnected skips the launch.
 */
package es.elralor.android.tiviworld.chromecast;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.gui.PlayerActivity;
import es.elralor.android.tiviworld.util.Toolbox;

public class ChromeCastController {
    private static final String TAG = ChromeCastController.class.getSimpleName();


    private ConnectionCallbacks mConnectionCallbacks;
    private ConnectionFailedListener mConnectionFailedListener;
    private Cast.Listener mCastClientListener;

    private GoogleApiClient mApiClient;
    private Cast.CastOptions.Builder apiOptionsBuilder;

    private ChromeCastPlayer mChromeCastPlayer;
    private ChromeCastChannel mChromeCastChannel;
    private Context mContext;

    // FLAG de contenido pendiente de enviar cuando el reproductor este listo
    boolean pendingContent = false;
    /**
     * Last url and content given to setContent, kept so they can be delivered later and so
     * isVideoLive can read the type.
     */
    String murl;
    PlayerActivity.ContentInfo mcontent;

    /**
     * Set by onConnectionSuspended and cleared by the next onConnected, which then reconnects
     * instead of launching again.
     */
    private boolean mWaitingForReconnect;


    /**
     * Each call replaces the listener, callbacks and client; the previous mApiClient is
     * disconnected first.
     */
    public void connect(Context context, CastDevice mSelectedDevice) {
        Log.e(TAG, "******Entra en connect");
        mContext = context;
        // Passed into the CastOptions below. Of its callbacks, only an application disconnect
        // leads to any action (teardown); the other two just log.
        mCastClientListener = new Cast.Listener() {

            @Override
            public void onApplicationStatusChanged() {
                Log.d(TAG, "onApplicationStatusChanged");
                if (mApiClient != null) {
                }
            }

            @Override
            public void onVolumeChanged() {
                Log.d(TAG, "onVolumeChanged");
                if (mApiClient != null) {
                    Log.d(TAG, "onVolumeChanged: " + Cast.CastApi.getVolume(mApiClient));
                }
            }

            @Override
            public void onApplicationDisconnected(int errorCode) {
                Log.d(TAG, "onApplicationDisconnected");
                teardown();
            }
        };
        Log.e(TAG, "******Define mCastClientListener");

        // The options tie this client to the one device passed in, so connecting to another device
        // needs a new call to connect.
        apiOptionsBuilder = Cast.CastOptions.builder(mSelectedDevice, mCastClientListener);
        Log.e(TAG, "******Definde apiOptionsBuilder");

        mConnectionCallbacks = new ConnectionCallbacks();
        Log.e(TAG, "******Crea mCOnnectionCallbaxkc");
        mConnectionFailedListener = new ConnectionFailedListener();
        Log.e(TAG, "******Crea mConnectionFailedListener");

        if (mApiClient != null) {
            mApiClient.disconnect();
        }

        mApiClient = new GoogleApiClient.Builder(context)
                .addApi(Cast.API, apiOptionsBuilder.build())
                .addConnectionCallbacks(mConnectionCallbacks)
                .addOnConnectionFailedListener(mConnectionFailedListener)
                .build();
        Log.e(TAG, "******Crea mApiClient");
        Log.e(TAG,"mApiClient es null?"+(mApiClient == null));

        // Connecting is asynchronous: the result arrives later in ConnectionCallbacks.onConnected
        // or in ConnectionFailedListener.onConnectionFailed.
        mApiClient.connect();
        Log.e(TAG, "******Llama mApiClient connect");

    }

    protected void teardown() {
        Log.d(TAG, "teardown");
    }

    public void setContent(String url, PlayerActivity.ContentInfo content){
        Log.e(TAG, "SE ejecuta setContent en chromeCastController");
        murl = url;

        // Uses mContext, which only connect sets, so connect must have been called before
        // setContent.
        ClicBlueApp app = ClicBlueApp.fromContext(mContext);
        // Saved in the app's current info; ChromeCastPlayer.changeChannel later reads the channel
        // id from getChromeContentInfo().
        app.getCurrentInfo().setCurrentChromeVideoUrl(url);
        app.getCurrentInfo().setChromeContentInfo(content);
        Toolbox.printLog(TAG, "murl es " + murl);

        mcontent = content;
        if(content != null) {
            Log.e(TAG, "mcontent es " + content.title);
        }

        Log.e(TAG,"mChromeCastPlayer es null? "+(mChromeCastPlayer==null));
        // Once the player exists the content goes straight to it; before that the flag defers it
        // to initializeApplication.
        if(mChromeCastPlayer != null){
            Toolbox.printLog(TAG, "setContent: setContent: " + murl + " : " + mcontent.title);
            mChromeCastPlayer.setContent(murl, mcontent);
        } else {
            pendingContent = true;
        }
        Log.e(TAG, "Finaliza setContent");
    }

    public ChromeCastPlayer getPlayer(){
        Log.d(TAG,"------------------> GetPlayer");
        return mChromeCastPlayer;
    }

    public boolean isVideoLive() {
        // False when no content has been set yet.
        return mcontent != null && mcontent.type == PlayerActivity.ContentType.LIVE_CHANNEL;
    }

    private class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
        @Override
        public void onConnected(Bundle connectionHint) {
            Log.e(TAG, "onConnected");

            // After a suspension the receiver application is still running, so the launch is
            // skipped and only reconnectChannels runs.
            if (mWaitingForReconnect) {
                mWaitingForReconnect = false;
                reconnectChannels();

            } else {
                try {
                    // The false argument is relaunchIfRunning: an instance already running on the
                    // device is joined instead of restarted.
                    Cast.CastApi.launchApplication(mApiClient, "CC1AD845", false)
                            .setResultCallback(
                                    new ResultCallback<Cast.ApplicationConnectionResult>() {
                                        @Override
                                        public void onResult(Cast.ApplicationConnectionResult result) {
                                            Status status = result.getStatus();
                                            Log.d(TAG, "onResult: " + status);
                                            if (status.isSuccess()) {
                                                initializeApplication(result);


                                            } else {
                                                teardown();
                                            }
                                        }
                                    });

                } catch (Exception e) {
                    Log.e(TAG, "Failed to launch application", e);
                }
            }
        }

        /**
         * The order matters: the channel is built first because the player's constructor takes it.
         * createChannel then registers the player and requests status before any pending content
         * is passed on. isLive comes from the stored content and is false when nothing has been
         * set yet.
         */
        private void initializeApplication(Cast.ApplicationConnectionResult result) {

            Log.e(TAG,"Se ejecuta initializeApplication");
            mChromeCastChannel = new ChromeCastChannel(mApiClient);
            mChromeCastPlayer = new ChromeCastPlayer(mChromeCastChannel);

            if (mcontent != null) {
                mChromeCastPlayer.createChannel(mApiClient, mcontent.type == PlayerActivity.ContentType.LIVE_CHANNEL);
            } else {
                mChromeCastPlayer.createChannel(mApiClient, false);
            }

            // The flag is cleared before delivery, so content stored while waiting is handed to
            // the player once.
            if( pendingContent ){
                pendingContent = false;
                Toolbox.printLog(TAG, "initializeApplication: setContent: " + murl);
                if(mcontent != null) {
                    Log.d(TAG,"initializeApplication: setContent: " + mcontent.title);
                }
                mChromeCastPlayer.setContent(murl, mcontent);
            }

        }

        private void reconnectChannels() {
            Log.d(TAG, "reconnectChannels");
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Log.d(TAG, "onConnectionSuspended");
            // Only records the suspension; the client's own reconnection ends in onConnected,
            // which reads this flag.
            mWaitingForReconnect = true;
        }
    }

    private class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Log.d(TAG, "onConnectionFailed");

            // Any connection failure goes to teardown, the same path as a failed launch or an
            // application disconnect.
            teardown();
        }
    }

}
