/*
 * Works out the address to play for a video and gives it to a CheckVideoUrlListener on the main
 * thread. With a context, the starting result comes from ServerApi.buildCheckVideoUrl; without
 * one, it is the URL as given. A GET on the given URL then decides whether a 301, 302 or 303
 * Location header replaces that result.
 */
package es.elralor.android.tiviworld.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import es.elralor.android.tiviworld.net.api.ServerApi;
import es.elralor.android.tiviworld.net.listener.CheckVideoUrlListener;
import es.elralor.android.tiviworld.util.Toolbox;

import java.net.HttpURLConnection;

public class CheckVideoUrlTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = "CheckVideoUrlTask";
    private Context mContext;
    private String mUrl;
    private CheckVideoUrlListener mListener;

    public CheckVideoUrlTask(Context ctx, String url, CheckVideoUrlListener listener) {
        mContext = ctx;
        mUrl = url;
        mListener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Keeps its value from before the check when the reply is not a redirect or when any step
        // throws.
        String newUrl;

        // without a context the URL is used as given
        if(mContext == null) {
            newUrl = mUrl;
        }
        else {
            newUrl = ServerApi.buildCheckVideoUrl(mContext, mUrl);
        }

        Toolbox.printLog("CheckVideoUrlTask", "Antes de checkear, URL: " + newUrl);

        HttpURLConnection conn = null;
        try {
            boolean isRedirect = false;
            // The connection is opened with mUrl as passed to the constructor, not with newUrl.
            conn = Toolbox.createHttpGetConnection(mUrl);
            int responseCode = conn.getResponseCode();

            Toolbox.printLog(TAG, "Al checkear, Response: " + responseCode);

            // normally, 3xx is redirect
            if(responseCode != HttpURLConnection.HTTP_OK) {
                // Other 3xx codes, such as 307, are treated like a 200 and leave newUrl unchanged.
                if(responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER)
                    isRedirect = true;
            }
            if (isRedirect) {
                // get redirect url from "location" header field
                newUrl = conn.getHeaderField("Location");
            }

        }
        catch (Exception e) {
            Log.e(TAG, "Error checking url video redirection");
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        Toolbox.printLog(TAG, "Despues de checkear, URL: " + newUrl);


        return newUrl;
    }

    /**
     * Runs on the UI thread. The URL can be null when a redirect came without a Location header.
     */
    @Override
    public void onPostExecute(String outputUrl) {
        // after knowing the real URL, pass it to the listener
        mListener.onVideoUrlCheched(outputUrl);
    }
}
