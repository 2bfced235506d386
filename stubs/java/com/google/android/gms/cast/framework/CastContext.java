// Stand-in for the Cast SDK (com.google.android.gms.cast.framework.CastContext): one per
// application. It offers one plain receiver device as a cast route to the MediaRouter (found on
// the next main-looper turn, as discovery would), runs the session manager on that route's
// selection, and tells the cast state to its listeners.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.KeyEvent;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.concurrent.CopyOnWriteArraySet;

public class CastContext {
    private static final String DEVICE_NAME = "Chromecast";
    private static CastContext sInstance;

    private final Context appContext;
    private final MediaRouter router;
    private final MediaRouteSelector selector =
            new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.CATEGORY_CAST).build();
    private final SessionManager sessionManager = new SessionManager(this);
    private final CopyOnWriteArraySet<CastStateListener> castStateListeners = new CopyOnWriteArraySet<>();
    private int castState;

    private CastContext(Context appContext) {
        this.appContext = appContext;
        router = MediaRouter.getInstance(appContext);
        router.addCallback(selector, new MediaRouter.Callback() {
            @Override
            public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                updateCastState();
            }

            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                sessionManager.startSession(route);
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
                sessionManager.endSession();
            }
        }, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        final Bundle extras = new Bundle();
        new CastDevice("receiver-1", DEVICE_NAME).putInBundle(extras);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This single route is added once and never removed, so a device stays available;
                // the SDK finds devices by network discovery.
                router.addRoute(new MediaRouter.RouteInfo(DEVICE_NAME, CastMediaControlIntent.CATEGORY_CAST, extras));
            }
        });
        castState = computeCastState();
    }

    public static CastContext getSharedInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context gets a fresh instance with its own route and sessions;
        // the SDK keeps one.
        if (sInstance == null || sInstance.appContext != app) {
            sInstance = new CastContext(app);
        }
        return sInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /** The selector of the routes this context casts to. */
    public MediaRouteSelector getMergedSelector() {
        return selector;
    }

    public void addCastStateListener(CastStateListener listener) {
        castStateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    /** Volume keys control the receiver only on old platforms; the stand-in leaves them to the app. */
    public boolean onDispatchVolumeKeyEventBeforeJellyBean(KeyEvent event) {
        return false;
    }

    private int computeCastState() {
        CastSession session = sessionManager.getCurrentCastSession();
        // A session still starting counts as NOT_CONNECTED; the SDK reports CastState.CONNECTING,
        // which this stub never gives.
        if (session != null && session.isConnected()) return CastState.CONNECTED;
        for (MediaRouter.RouteInfo route : router.getRoutes()) {
            if (route.matchesSelector(selector)) return CastState.NOT_CONNECTED;
        }
        return CastState.NO_DEVICES_AVAILABLE;
    }

    void updateCastState() {
        int newState = computeCastState();
        if (newState != castState) {
            castState = newState;
            for (CastStateListener l : castStateListeners) l.onCastStateChanged(newState);
        }
    }
}
