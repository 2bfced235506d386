/*
 * Follows one level of HTTP redirection for an image URL, then loads the image into an ImageView.
 * doInBackground sends a GET, and when the reply is 301, 302 or 303 it returns the Location header
 * in place of the URL. In every other case, errors included, it keeps the original URL.
 * onPostExecute hands the result to the app's Volley ImageLoader, which shows the loading drawable
 * until the image arrives and the error drawable if the load fails.
 */
package es.elralor.android.tiviworld.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.util.Toolbox;

import java.net.HttpURLConnection;

public class CheckImageUrlTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = CheckImageUrlTask.class.getSimpleName();
    private Context mContext;
    private ImageView mImageView;
    private String mUrl;
    private int mResourceLoading;
    private int mResourceError;

    public CheckImageUrlTask(Context ctx, String url, ImageView image, int resourceLoading, int resourceError) {
        mContext = ctx;
        mUrl = url;
        mImageView = image;
        mResourceLoading = resourceLoading;
        mResourceError = resourceError;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The default result. It survives unchanged for a 200, for a non-redirect code such as
        // 404, and for an exception.
        String newUrl = mUrl;
        Toolbox.printLog(TAG, "Antes de checkear, URL: " + newUrl);
        HttpURLConnection conn = null;

        try {
            boolean isRedirect = false;
            conn = Toolbox.createHttpGetConnection(mUrl);
            int responseCode = conn.getResponseCode();

            Toolbox.printLog(TAG, "Al checkear, Response: " + responseCode);

            // normally, 3xx is redirect
            if(responseCode != HttpURLConnection.HTTP_OK) {
                // Only these three codes count as redirects, so 307 and 308 are not followed.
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
            // The connection is only checked for redirection, never read, so it is closed here on
            // every path.
            if (conn != null) {
                conn.disconnect();
            }
        }

        Toolbox.printLog(TAG, "Despues de checkear, URL: " + newUrl);

        return newUrl;
    }

    @Override
    public void onPostExecute(String outputUrl) {
        // after knowing the real URL, populate image view
        ClicBlueApp.fromContext(mContext).getImageLoader().get(
                outputUrl,
                ImageLoader.getImageListener(
                        mImageView, mResourceLoading,
                        mResourceError));
    }
}
