package es.elralor.android.tiviworld.gui.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.gui.SplashActivity;
import es.elralor.android.tiviworld.net.IOnSessionTimeoutManager;

/**
 * Session timeout manager of the screens: when the server reports the session as reset, the local
 * session data is dropped and the user goes back to the login screen. Tasks call it from their
 * worker thread, so the work is posted to the main thread.
 */
public class DefaultSessionTimeoutManager implements IOnSessionTimeoutManager {

    private static final String TAG = DefaultSessionTimeoutManager.class.getSimpleName();

    private final Context mAppContext;

    public DefaultSessionTimeoutManager(Context ctx) {
        mAppContext = ctx.getApplicationContext();
    }

    @Override
    public void onSessionTimeout() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Server session timed out, going back to login screen");
                ClicBlueApp.fromContext(mAppContext).resetSessionData();
                Intent intent = new Intent(mAppContext, SplashActivity.class);
                // Same flags as BaseActivity.checkSessionKey: the old screens are removed
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mAppContext.startActivity(intent);
            }
        });
    }
}
