// Stand-in for the Cast SDK (com.google.android.gms.cast.Cast): the GoogleApiClient API of the
// old sender interface. Its client stands for a connection to the one plain receiver device.
package com.google.android.gms.cast;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Set;

public final class Cast {
    private static final Api.ClientKey<CastClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<CastOptions> API = new Api<>("Cast.API",
            new Api.AbstractClientBuilder<CastClient, CastOptions>() {
                @Override
                public CastClient buildClient(Context context, Looper looper, ClientSettings settings, CastOptions options,
                        GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new CastClient(options, looper, callbacks);
                }
            }, CLIENT_KEY);

    public static final CastApi CastApi = new CastApi() {
        @Override
        public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException {
            // Only the connection is checked and the callbacks are not kept, so no message ever
            // arrives, while the SDK delivers the receiver's messages to them.
            if (!client.isConnected()) throw new IOException("Not connected to " + namespace);
        }

        @Override
        public PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
            // The message goes nowhere, and the result succeeds exactly when connected, while the
            // SDK sends it to the receiver.
            return PendingResults.immediatePendingResult(status(client));
        }

        @Override
        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, boolean relaunchIfRunning) {
            // Launching is immediate here and relaunchIfRunning is ignored: when connected, the id
            // is recorded and onApplicationStatusChanged runs synchronously before returning,
            // while the SDK asks the receiver and reports later.
            final Status status = status(client);
            if (status.isSuccess()) {
                CastClient c = client.getClient(CLIENT_KEY);
                c.applicationId = applicationId;
                c.options.listener.onApplicationStatusChanged();
            }
            return PendingResults.immediatePendingResult((ApplicationConnectionResult) new ApplicationConnectionResult() {
                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }

        @Override
        public double getVolume(GoogleApiClient client) {
            // This stays at 1.0, because nothing in this stub changes the volume.
            return client.getClient(CLIENT_KEY).volume;
        }

        @Override
        public String getApplicationStatus(GoogleApiClient client) {
            // This gives the launched application id, while the SDK returns the receiver's status
            // text.
            return client.getClient(CLIENT_KEY).applicationId;
        }
    };

    private static Status status(GoogleApiClient client) {
        return new Status(client.isConnected() ? CommonStatusCodes.SUCCESS : CommonStatusCodes.API_NOT_CONNECTED);
    }

    public interface CastApi {
        void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callbacks) throws IOException;

        PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message);

        PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId, boolean relaunchIfRunning);

        double getVolume(GoogleApiClient client);

        /** The id of the receiver application running, or null. */
        String getApplicationStatus(GoogleApiClient client);
    }

    public interface ApplicationConnectionResult extends Result {
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public static class Listener {
        public void onApplicationStatusChanged() {
        }

        public void onVolumeChanged() {
        }

        public void onApplicationDisconnected(int statusCode) {
        }
    }

    public static final class CastOptions implements Api.ApiOptions.HasOptions {
        final CastDevice castDevice;
        final Listener listener;

        private CastOptions(CastDevice castDevice, Listener listener) {
            this.castDevice = castDevice;
            this.listener = listener;
        }

        public static Builder builder(CastDevice castDevice, Listener listener) {
            return new Builder(castDevice, listener);
        }

        public static final class Builder {
            private final CastDevice castDevice;
            private final Listener listener;

            private Builder(CastDevice castDevice, Listener listener) {
                this.castDevice = castDevice;
                this.listener = listener;
            }

            public CastOptions build() {
                return new CastOptions(castDevice, listener);
            }
        }
    }

    /** The connection to the device: it needs no Play services app. */
    private static final class CastClient implements Api.Client {
        final CastOptions options;
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
        String applicationId;
        double volume = 1.0;
        private volatile boolean connected;

        CastClient(CastOptions options, Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
            this.options = options;
            this.handler = new Handler(looper);
            this.connectionCallbacks = connectionCallbacks;
        }

        /** Reports the connection on the client's looper, as GoogleApiClient requires. */
        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            connected = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                    connectionCallbacks.onConnected(null);
                }
            });
        }

        @Override
        public void disconnect() {
            if (connected && applicationId != null) options.listener.onApplicationDisconnected(CommonStatusCodes.SUCCESS);
            connected = false;
            applicationId = null;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
