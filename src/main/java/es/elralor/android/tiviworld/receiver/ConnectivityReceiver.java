/*
 * Broadcast receiver that logs airplane-mode changes and, for any other broadcast action, tells
 * the app-wide ConnectivityListener whether Toolbox reports an internet connection.
 */
package es.elralor.android.tiviworld.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.listener.ConnectivityListener;
import es.elralor.android.tiviworld.util.Toolbox;

public class ConnectivityReceiver extends BroadcastReceiver {

    private static final String TAG = "ConnectivityReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "Intent es " + intent.getAction());

        // Airplane-mode broadcasts are only logged; the listener is notified only for other
        // actions.
        if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
            Log.e(TAG, "Airplane mode: " + Toolbox.isAirplaneModeOn(context));
        } else {
            Log.e(TAG, "onConnectivityChanged");
            ConnectivityListener conListener = ClicBlueApp.fromContext(context).getConnectivityListener();
            // The app may have no listener registered, and then the change is ignored.
            if (conListener != null) {
                if (Toolbox.isInternetConnected(context)) {
                    conListener.onNetworkConnected();
                } else {
                    conListener.onNetworkDisconnected();
                }
            }
        }
    }
}
