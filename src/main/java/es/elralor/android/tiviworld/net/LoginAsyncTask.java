/*
 * Logs in by posting the user's credentials to the login URL and running a 200 response through
 * LoginParser. The parser passes each parsed record to onElementParsed on the background thread,
 * which keeps the last one. onPostExecute reports success only when the code was 200 and a record
 * was kept, and failure otherwise. An error body published while the request fails is shown as a
 * toast.
 */
package es.elralor.android.tiviworld.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import es.elralor.android.tiviworld.database.dbjo.LoginDbjo;
import es.elralor.android.tiviworld.net.api.ServerApi;
import es.elralor.android.tiviworld.net.api.parser.LoginParser;
import es.elralor.android.tiviworld.util.Toolbox;

import java.net.HttpURLConnection;

/**
 * Asynchronous task to log in at the remote server.
 */
public class LoginAsyncTask extends HttpPostAsyncTask<LoginDbjo> {
    /**
     * Hides the inherited TAG field, but both hold the class's simple name, so logs from here and
     * from the base task share one tag.
     */
    private static final String TAG = LoginAsyncTask.class.getSimpleName();

    /* Login information */
    private final String mLogin;
    private final String mPassword;

    /* Result listener */
    private final LoginListener mListener;

    /* LoginDbjo information obtained after login */
    private LoginDbjo mLoginData = null;

    public LoginAsyncTask(Context context, String login, String password, LoginListener listener) {
    	// Whether the server address is secure picks the HTTPS or the plain login URL, and
    	// getConnection below makes the matching choice from the URL itself.
    	super(context, ServerApi.isServerUrlSecure(context) ? ServerApi.buildSecureLoginUrl(context) : ServerApi.buildInsecureLoginUrl(context), new LoginParser());
    	mLogin = login;
        mPassword = password;
        mListener = listener;
    }

    @Override
    protected HttpURLConnection getConnection(String url) throws Exception {
        HttpURLConnection res;

        // Perform a simple or a secure (HTTPS) POST request depending on the URL
        if (ServerApi.isUrlSecure(url)) {
            Log.d(TAG, "Opening HTTPS POST connection to " + url);
            res = Toolbox.createHttpsPostConnection(url);
        } else {
            res = super.getConnection(url);
        }
        return res;
    }

    @Override
    protected String getPostBody(Context context) {
        return ServerApi.buildLoginPostBody(context, mLogin, mPassword);
    }

    @Override
    public void onElementParsed(LoginDbjo element) {
        Log.d(TAG, "Received login response: " + element);
        mLoginData = element;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The null check comes first so a null result is never unboxed. On any non-200 code the
        // parser never runs, so mLoginData stays null; for example, a 412 calls onFailedLogin with
        // null.
        if (result != null
                && result == HttpURLConnection.HTTP_OK
                && mLoginData != null) {
            Log.d(TAG, "Login succeeded. Response code: " + result);
            mListener.onSuccessfulLogin(mLoginData);
        } else {
            Log.w(TAG, "Login failed. Response code: " + result +
                    ", login response: " + mLoginData);
            mListener.onFailedLogin(mLoginData);
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        Toast.makeText(mWeakContext.get(), values[0], Toast.LENGTH_SHORT).show();
    }

    /**
     * Listener for successful or failed logins.
     */
    public interface LoginListener {
        void onSuccessfulLogin(LoginDbjo data);
        void onFailedLogin(LoginDbjo data);
    }
}
