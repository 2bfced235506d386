// Stand-in for the Cast SDK (com.google.android.gms.cast.framework.SessionManager): selecting the
// cast route starts a session (connected on the next main-looper turn), unselecting it ends it.
package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import java.util.concurrent.CopyOnWriteArraySet;

public class SessionManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<SessionManagerListener> listeners = new CopyOnWriteArraySet<>();
    private final CastContext castContext;
    private CastSession currentSession;
    private int sessionCount;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public void addSessionManagerListener(SessionManagerListener listener) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    void startSession(MediaRouter.RouteInfo route) {
        final CastSession session = new CastSession("session-" + (++sessionCount), CastDevice.getFromBundle(route.getExtras()));
        currentSession = session;
        for (SessionManagerListener l : listeners) l.onSessionStarting(session);
        castContext.updateCastState();
        // Connecting always succeeds a main-looper turn later; unlike the SDK, nothing here calls
        // onSessionStartFailed, the resume callbacks or onSessionSuspended.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentSession != session) return;
                session.connected = true;
                for (SessionManagerListener l : listeners) l.onSessionStarted(session, session.getSessionId());
                castContext.updateCastState();
            }
        });
    }

    @SuppressWarnings("unchecked")
    void endSession() {
        CastSession session = currentSession;
        if (session == null) return;
        for (SessionManagerListener l : listeners) l.onSessionEnding(session);
        currentSession = null;
        session.connected = false;
        castContext.updateCastState();
        for (SessionManagerListener l : listeners) l.onSessionEnded(session, 0);
    }
}
