/*
 * Logs out by posting the logout body with no parser, so a 200 response is only written to the
 * debug log. On a 200 result, while the application context is still alive, onPostExecute clears
 * session data, shows a toast, finishes the calling activity and opens the splash screen in a
 * fresh task.
 */
package es.elralor.android.tiviworld.net;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.gui.BaseActivity;
import es.elralor.android.tiviworld.gui.SplashActivity;
import es.elralor.android.tiviworld.net.api.ServerApi;

import java.net.HttpURLConnection;

/**
 * Asynchronous task to log out at the remote server and go back to the
 * splash screen.
 */
public class LogoutAsyncTask extends HttpPostAsyncTask<Void> {
	private static final String TAG = LogoutAsyncTask.class.getSimpleName();

	/* Activity to finish after logout */
	private BaseActivity mCallingAct = null;

	public LogoutAsyncTask(BaseActivity act) {
        super(act, ServerApi.buildLogoutUrl(act), null);
        mCallingAct = act;
    }

    @Override
    protected String getPostBody(Context context) {
        return ServerApi.buildLogoutPostBody(context);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result != null
                && result == HttpURLConnection.HTTP_OK) {
            Log.d(TAG, "Logout succeeded");
            Context context = mWeakContext.get();

            if (context != null) {
                ClicBlueApp.fromContext(context).resetSessionData();

                Toast.makeText(context, R.string.logout_success, Toast.LENGTH_SHORT).show();
                Log.d(TAG, "Going back to login screen");

                // CLEAR_TASK together with NEW_TASK removes the existing back stack, so Back
                // cannot return to screens from the ended session. Nulling mCallingAct afterwards
                // drops the activity reference and keeps a repeated call from relaunching.
                if (mCallingAct != null) {
					mCallingAct.finish();
					Intent intent = new Intent(mCallingAct, SplashActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					mCallingAct.startActivity(intent);
					mCallingAct = null;
				}
            } else {
                // If there is no context, the login state will remain as it is and the finishing process won't run
                Log.e(TAG, "ERROR: Context was released before nulling session data");
            }
        } else {
            Log.w(TAG, "Logout failed. Response code: " + result);
        }
    }

	/**
	 * Left empty because no parser is set, so nothing calls it.
	 */
	@Override
	public void onElementParsed(Void element) {}
}
