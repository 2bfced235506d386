// Stand-in for the Cast SDK (com.google.android.gms.cast.framework.Session).
package com.google.android.gms.cast.framework;

public abstract class Session {
    private final String sessionId;
    boolean connected;

    /**
     * Takes only the session id, unlike the Cast SDK's constructor, which also takes a context and
     * a category.
     */
    protected Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final boolean isConnected() {
        return connected;
    }
}
