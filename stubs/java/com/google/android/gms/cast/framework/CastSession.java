// Stand-in for the Cast SDK (com.google.android.gms.cast.framework.CastSession): a session with the
// plain receiver device, whose media player is reached through the RemoteMediaClient.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public class CastSession extends Session {
    private final CastDevice castDevice;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    CastSession(String sessionId, CastDevice castDevice) {
        super(sessionId);
        this.castDevice = castDevice;
    }

    public CastDevice getCastDevice() {
        return castDevice;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    /** The stand-in receiver sends no messages of its own, so the callbacks are never called. */
    public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callbacks) throws IOException {
        if (!isConnected()) throw new IOException("Session not connected: " + namespace);
    }

    public PendingResult<Status> sendMessage(String namespace, String message) {
        return PendingResults.immediatePendingResult(
                new Status(isConnected() ? CommonStatusCodes.SUCCESS : CommonStatusCodes.API_NOT_CONNECTED));
    }
}
