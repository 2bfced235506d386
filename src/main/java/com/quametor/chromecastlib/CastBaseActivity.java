/*
 * Abstract activity base that connects a screen to the Cast framework. onCreate picks a layout and
 * a cast button from the subclass's abstract getters, where -1 means use the library default. On
 * each resume, except in TV UI mode, initChromecast gets the shared CastContext and registers this
 * activity as session listener, adds a cast-state listener and adds a media-router discovery
 * callback; then the current CastSession is cached and the message channel is registered on it.
 * onPause removes those listeners and clears the cached session. Cast-state transitions reach an
 * optional ChromecastListener as connect or disconnect events, and strings travel on the
 * subclass's namespace through the cached session.
 */
package com.quametor.chromecastlib;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.quametor.chromecastlib.listener.ChromecastListener;

import java.io.IOException;

public abstract class CastBaseActivity extends FragmentActivity implements SessionManagerListener, RemoteMediaClient.Listener {

    private static final String TAG = CastBaseActivity.class.getSimpleName();

    public static final String CHROMECAST_UUID = "CC1AD845";

    private int contentView;
    private int castButtonId;

    private MediaRouteButton mediaRouteButton;

    /**
     * Last route the user selected. It is kept after unselection while there is no network, so
     * onRouteAdded can reselect a route with the same name when it is discovered again.
     */
    private MediaRouter.RouteInfo mConnectionInfo;

    /**
     * API client built per selected route in connectChromecast. The previous one is disconnected
     * before each new selection, and onStop disconnects it.
     */
    private GoogleApiClient client;

    private CastDevice mCastDevice;

    private IntroductoryOverlay mIntroductoryOverlay;
    private CastStateListener mCastStateListener;

    private RemoteMediaClient remoteMediaClient;

    private Cast.MessageReceivedCallback mChannel;

    /**
     * Static, so the last known cast state is shared by every instance of every subclass and
     * survives activity recreation. The cast-state listener compares each new state against it to
     * detect transitions.
     */
    private static int mCastState = CastState.NO_DEVICES_AVAILABLE;

    private SessionManager mSessionManager;
    private CastContext castContext;
    private CastSession mCastSession;

    private MediaRouter mMediaRouter;
    private MediaRouteSelector mMediaRouteSelector;
    private MediaRouter.Callback mMediaRouterCallback;

    private ChromecastListener mChromecastListener;

    private MenuItem mediaRouteMenuItem;

    private IntroductoryOverlay.OnOverlayDismissedListener onOverlayDismissedListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A getter returning -1 means the subclass supplies nothing, so the library's default
        // layout and menu item id are used. For example, getFullLayoutId() == -1 with
        // getContentLayoutId() == X gives default_layout with X inflated into its stub.
        contentView = getFullLayoutId() == -1 ? R.layout.default_layout : getFullLayoutId();
        castButtonId = getCastButtonId() == -1 ? R.id.media_route_menu_item: getCastButtonId();

        setContentView(contentView);

        // In TV UI mode no stub is inflated and no route button is wired.
        if(!isAndroidTV()) {
            // A content layout is inflated only into the default layout's ViewStub; when a full
            // layout is given, the content id is ignored.
            if (getFullLayoutId() == -1 && getContentLayoutId() != -1) {
                ViewStub stub = (ViewStub) findViewById(R.id.contentWrapper);
                stub.setLayoutResource(getContentLayoutId());
                stub.inflate();
            }

            // Only a custom button id is wired here; with the default id the button lives in the
            // options menu instead. If the layout lacks the id, findViewById returns null and the
            // button stays unset.
            if (getCastButtonId() != -1) {
                mediaRouteButton = (MediaRouteButton) findViewById(castButtonId);
                if (mediaRouteButton != null)
                    CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton);
            }
        }
    }

    /**
     * Makes the route button visible whenever devices are available; nothing here ever hides it.
     * Listener events fire only on edges: entering CONNECTED calls onChromecastConnected and
     * leaving it calls onChromecastDisconnected. For example, CONNECTING to CONNECTED fires once,
     * while CONNECTED to CONNECTED fires nothing.
     */
    private void checkState(int newState, int oldState) {

        if(newState != CastState.NO_DEVICES_AVAILABLE) {
            if(mediaRouteButton != null)
                mediaRouteButton.setVisibility(View.VISIBLE);

            showIntroductoryOverlay();
        }

        if(mChromecastListener != null) {

            if(oldState != CastState.CONNECTED) {

                if(newState == CastState.CONNECTED)
                    mChromecastListener.onChromecastConnected();

            } else if(newState != CastState.CONNECTED) {
                mChromecastListener.onChromecastDisconnected();
            }
        }
    }

    public void setChromecastListener(ChromecastListener listener) {
        this.mChromecastListener = listener;
    }

    private void showIntroductoryOverlay() {
    }

    /**
     * Attaches this activity to the current session's media client. It is called after a session
     * starts or resumes so the media callbacks follow that session; onPause detaches the client
     * and clears it.
     */
    private void updateRemoteMediaClient() {
        if(mCastSession != null) {
            remoteMediaClient = mCastSession.getRemoteMediaClient();
            remoteMediaClient.addListener(this);
        }
    }

    @Override
    protected void onResume() {
        // The session lookup runs after initChromecast creates mSessionManager, so an already
        // active session is cached and the channel is registered on it.
        if(!isAndroidTV()) {
            // Runs on every resume, creating new listeners each time. onPause removes the session,
            // cast-state and media router listeners.
            initChromecast();
            updateCastSession();
            addChannel();
        }

        super.onResume();
    }

    /**
     * Does nothing until both a channel and a session exist. Called on the transition to
     * CONNECTED and when a channel is set.
     */
    private void addChannel() {
        if(mChannel != null) {
            if(mCastSession != null) {
                try {
                    // Registers the callback under getNamespace(). An IOException is only logged,
                    // which leaves that session without the channel.
                    mCastSession.setMessageReceivedCallbacks(getNamespace(), mChannel);
                } catch (IOException e) {
                    Log.e(TAG, "Exception while creating channel", e);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Removes the session, cast-state and media-router listeners added in initChromecast, plus
        // the media client listener. Clearing the cached session makes sendChromecastMessage do
        // nothing until the next resume.
        super.onPause();

        if(mSessionManager != null)
            mSessionManager.removeSessionManagerListener(this);

        if(castContext != null)
            castContext.removeCastStateListener(mCastStateListener);

        if(mMediaRouter != null)
            mMediaRouter.removeCallback(mMediaRouterCallback);

        if(remoteMediaClient != null) {
            remoteMediaClient.removeListener(this);
            remoteMediaClient = null;
        }

        mCastSession = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        try {
            // The menu-based button is used only when no custom button id is given. Any inflation
            // or setup failure is logged, and the method still returns true so the menu is shown.
            if(getCastButtonId() == -1) {
                getMenuInflater().inflate(R.menu.menu_default, menu);

                CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error creating options menu");
        }

        return true;
    }

    @Override
    public void onSessionStarting(Session session) {}

    @Override
    public void onSessionStarted(Session session, String s) {
        // Refreshes the cached session and media client so messages and media callbacks target the
        // session that just started.
        updateCastSession();
        updateRemoteMediaClient();
    }

    @Override
    public void onSessionStartFailed(Session session, int i) {}

    @Override
    public void onSessionEnding(Session session) {}

    @Override
    public void onSessionEnded(Session session, int error) {
        Log.w(TAG, "Session[" + session.getSessionId() + "] ended...");
    }

    @Override
    public void onSessionResuming(Session session, String s) {}

    @Override
    public void onSessionResumed(Session session, boolean b) {
        // Same refresh as on start, for a session picked up again after suspension or restart.
        updateCastSession();
        updateRemoteMediaClient();
    }

    @Override
    public void onSessionResumeFailed(Session session, int i) {
        Toast.makeText(this, "Failed to resume Cast session", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSessionSuspended(Session session, int error) {
        Log.w(TAG, "Session[" + session.getSessionId() + "] suspended...");
    }

    /**
     * Reads the session manager's current session. Before initChromecast has run, and in TV mode,
     * the manager is null and the cache is cleared.
     */
    private void updateCastSession() {
        if(mSessionManager != null)
            mCastSession = mSessionManager.getCurrentCastSession();
        else {
            Log.e(TAG, "mSessionManager == null");
            mCastSession = null;
        }
    }

    /**
     * Queries the session manager again on every call, so it can return a session even after
     * onPause cleared the cached field.
     */
    @Nullable
    public CastSession getCastSession() {
        updateCastSession();
        return mCastSession;
    }

    @Nullable
    public CastContext getCastContext() {
        return castContext;
    }

    @Override
    public void onStatusUpdated() {
        Log.e(TAG, "onStatusUpdated()");
    }

    @Override
    public void onMetadataUpdated() {
        Log.e(TAG, "onMetadataUpdated()");
    }

    @Override
    public void onQueueStatusUpdated() {
        Log.e(TAG, "onQueueStatusUpdated()");
    }

    @Override
    public void onPreloadStatusUpdated() {
        Log.e(TAG, "onPreloadStatusUpdated()");
    }

    @Override
    public void onSendingRemoteMediaRequest() {
        Log.e(TAG, "onSendingRemoteMediaRequest()");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Outside TV mode the Cast context first gets a chance to consume volume keys; only events
        // it does not consume reach the normal dispatch.
        return isAndroidTV() ? super.dispatchKeyEvent(event) :
                CastContext.getSharedInstance(this).onDispatchVolumeKeyEventBeforeJellyBean(event)
                        || super.dispatchKeyEvent(event);
    }

    /**
     * Returns the static state last stored by the cast-state listener, or NO_DEVICES_AVAILABLE if
     * no change has been reported in this process.
     */
    public int getChromecastState() {
        Log.e(TAG, "Se pide el castState, y es " + mCastState);
        return mCastState;
    }

    /**
     * Subclass hooks: the three id getters return -1 to select the defaults. getNamespace names
     * the message channel, and getChromecastUuid is the receiver application id used to filter
     * discovered routes.
     */
    public abstract int getFullLayoutId();
    public abstract int getContentLayoutId();
    public abstract int getCastButtonId();
    public abstract String getNamespace();
    public abstract String getChromecastUuid();

    /**
     * The channel is registered on the current session at once, and on later sessions at the
     * transition to CONNECTED.
     */
    public void setChromecastChannel(Cast.MessageReceivedCallback channel) {
        this.mChannel = channel;
        addChannel();
    }

    /**
     * Sends only when a channel has been set and a session is cached; otherwise the message is
     * dropped without notice. A failure thrown during sending or reported through the result
     * callback is only logged.
     */
    public void sendChromecastMessage(String message) {
        if(mChannel != null) {
            if(mCastSession != null) {
                try {
                    mCastSession.sendMessage(getNamespace(), message)
                            .setResultCallback(
                                    new ResultCallback<Status>() {
                                        @Override
                                        public void onResult(@NonNull Status result) {
                                            if (!result.isSuccess()) {
                                                Log.e(TAG, "Sending message failed");
                                            }
                                        }
                                    });
                } catch (Exception e) {
                    Log.e(TAG, "Exception while sending message", e);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The per-route client is rebuilt only on the next route selection, not when the activity
        // restarts.
        if(!isAndroidTV())
            if(client != null)
                client.disconnect();
    }

    /**
     * Builds a fresh API client for mCastDevice with a CastListener. Any previous client is
     * disconnected first, so at most one is held.
     */
    private void connectChromecast() {
        if(!isAndroidTV()) {
            Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions
                    .builder(mCastDevice, new CastListener());

            if (client != null)
                client.disconnect();

            client = new GoogleApiClient.Builder(this)
                    .addApi(Cast.API, apiOptionsBuilder.build())
                    .build();

            client.connect();
        }
    }

    private void initChromecast() {
        if(!isAndroidTV()) {
            try {
                // Any exception from here on stops the remaining registrations; it is logged and
                // the activity continues without those listeners.
                castContext = CastContext.getSharedInstance(this);
                mSessionManager = castContext.getSessionManager();

                mCastStateListener = new CastStateListener() {
                    @Override
                    public void onCastStateChanged(int newState) {

                        Log.e(TAG, "castState Changed to " + newState);

                        // Keeps the previous state before the static field is overwritten, so
                        // checkState can see the transition.
                        int tmpState = mCastState;

                        // The channel is registered on entering CONNECTED, before the new state is
                        // stored and the listener is told.
                        if (newState == CastState.CONNECTED) {
                            addChannel();
                        }

                        mCastState = newState;
                        checkState(newState, tmpState);
                    }
                };

                mMediaRouter = MediaRouter.getInstance(this);

                mMediaRouterCallback = new PlayerMediaRouterCallback();

                mMediaRouteSelector = new MediaRouteSelector.Builder()
                        .addControlCategory(
                                CastMediaControlIntent.categoryForCast(getChromecastUuid()))
                        .build();

                // Requests active discovery of routes that match the receiver id. The callback
                // records each selected route so it can be reconnected later.
                mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);

                // Passing the same state twice shows the button when devices are already known,
                // but fires no connect or disconnect event.
                checkState(mCastState, mCastState);

                mSessionManager.addSessionManagerListener(this);

                castContext.addCastStateListener(mCastStateListener);
            } catch (Exception e) {
                Log.e(TAG, "Error initializing chromecast");
                e.printStackTrace();
            }
        }
    }

    /**
     * TV mode is detected from the current UI mode type; onCreate, resume, stop and key dispatch
     * branch on it.
     */
    private boolean isAndroidTV() {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Callbacks for the per-route API client: a status change is logged only while a client
     * exists, and volume and disconnect events are ignored.
     */
    private class CastListener extends Cast.Listener {

        @Override
        public void onApplicationStatusChanged() {
            if (client != null) {
                Log.d(TAG, "callback => " + this);
            }
        }

        @Override
        public void onVolumeChanged() { }

        @Override
        public void onApplicationDisconnected(int errorCode) { }
    }

    /**
     * Looks the custom button up again by the id stored in onCreate and wires it, so a button
     * added after onCreate can be hooked. With no custom id (-1) it does nothing.
     */
    public void checkChromecastButton() {
        if (getCastButtonId() != -1) {
            mediaRouteButton = (MediaRouteButton) findViewById(castButtonId);
            if (mediaRouteButton != null)
                CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton);
        }
    }

    public void connectToLastChromecast() {
        if (mMediaRouter != null && mConnectionInfo != null)
            mMediaRouter.selectRoute(mConnectionInfo);
    }

    /**
     * A network that is still connecting counts as connected, and having no active network gives
     * false.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        boolean isConnected = false;

        if(activeNetwork != null)
            isConnected = activeNetwork.isConnectedOrConnecting();

        return isConnected;
    }

    public class PlayerMediaRouterCallback extends MediaRouter.Callback {

        @Override
        public void onRouteAdded(@NonNull MediaRouter router, @NonNull MediaRouter.RouteInfo route) {
            // Reselects a newly discovered route whose name matches the remembered one. The stored
            // info is first replaced by the new route object so selectRoute gets the current
            // instance.
            if (mConnectionInfo != null && mConnectionInfo.getName().equals(route.getName())) {
                mConnectionInfo = route;
                connectToLastChromecast();
            }
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {}

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            // connectChromecast reads mCastDevice, so the device must be taken from the route's
            // extras before the call.
            mCastDevice = CastDevice.getFromBundle(route.getExtras());
            connectChromecast();
            mConnectionInfo = route;
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            // The remembered route is cleared only when a network is available. If the device was
            // lost together with the network, onRouteAdded can reselect it later.
            mCastDevice = null;
            if (isInternetConnected())
                mConnectionInfo = null;
        }
    }
}
