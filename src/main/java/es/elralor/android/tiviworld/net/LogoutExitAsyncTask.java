/*
 * Logs out before the application closes by posting the logout body. On a 200 result it resets
 * session data and shows a toast, without opening any screen.
 */
package es.elralor.android.tiviworld.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.net.api.ServerApi;

import java.net.HttpURLConnection;

/**
 * Asynchronous task to log out at the remote server before closing the
 * application.
 */
public class LogoutExitAsyncTask extends HttpPostAsyncTask<Void> {
	private static final String TAG = LogoutExitAsyncTask.class.getSimpleName();

	/**
	 * Strong reference to the context exactly as passed in. onPostExecute uses it instead of the
	 * weak application context, and it is set in the constructor and never cleared.
	 */
	private Context mContext = null;

	public LogoutExitAsyncTask(Context context) {
        super(context, ServerApi.buildLogoutUrl(context), null);
        mContext = context;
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

            if (mContext != null) {
                ClicBlueApp.fromContext(mContext).resetSessionData();

                Toast.makeText(mContext, R.string.logout_success, Toast.LENGTH_SHORT).show();
                Log.d(TAG, "Logout at exit");
                Log.d(TAG, "Going back to login screen");
            }
        } else {
            Log.w(TAG, "Logout failed. Response code: " + result);
        }
    }

	/**
	 * Empty because the task has no parser to call it.
	 */
	@Override
	public void onElementParsed(Void element) {}
}
