package es.elralor.android.tiviworld.net;

import android.content.Context;
import android.util.Log;

import es.elralor.android.tiviworld.gui.BaseActivity;
import es.elralor.android.tiviworld.net.api.ServerApi;

import java.net.HttpURLConnection;

/**
 * Performs an asynchronous HTTP POST request to change the user's password from the current
 * one to a new one. Calls to the callback methods of the provided listener to indicate success or
 * failure to change the password.
 */
public class ChangePasswordAsyncTask extends HttpPostAsyncTask<Void> {
    /**
     * Exactly one of these is called per task, on the UI thread from onPostExecute.
     */
    public static interface ChangePasswordListener {
        public void onSuccessfulChange();
        public void onFailedChange();
    }

    private static final String TAG = ChangePasswordAsyncTask.class.getSimpleName();
    private BaseActivity mCallingAct = null;
    private String mPwdCurrent;
    private String mPwdNew;
    private ChangePasswordListener mListener;

    public ChangePasswordAsyncTask(BaseActivity act, String pwdCurrent, String pwdNew, ChangePasswordListener listener) {
        super(act, ServerApi.buildChangePasswordUrl(act), null);
        mCallingAct = act;
        mPwdCurrent = pwdCurrent;
        mPwdNew = pwdNew;
        // listener must not be null, because onPostExecute calls it unconditionally.
        mListener = listener;
    }

    @Override
    protected String getPostBody(Context ctx) {
        return ServerApi.buildChangePasswordPostBody(ctx, mPwdCurrent, mPwdNew);
    }

    @Override
    protected void onPostExecute(Integer res) {
        // Only HTTP 200 counts as success. A null result, meaning the request failed, or any other
        // code calls onFailedChange.
        if( res != null && res == HttpURLConnection.HTTP_OK ) {
            Log.d(TAG, "Logout succeeded");
            mListener.onSuccessfulChange();
        }
        else {
            Log.w(TAG, "Logout failed. Response code: " + res);
            mListener.onFailedChange();
        }
    }

    @Override
    public void onElementParsed(Void element) {
        // never called because we're not instantiating this task with a parser
    }
}
