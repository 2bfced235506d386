/*
 * Deletes a bookmark by sending an HTTP DELETE that carries a body to the same bookmarks URL used
 * for creation. doInBackground builds the body from the bookmark id through getPostBody, runs the
 * request with an Apache HttpClient and returns the status code. onPostExecute only logs that
 * code.
 */
package es.elralor.android.tiviworld.net;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import es.elralor.android.tiviworld.net.api.HttpDeleteWithBody;
import es.elralor.android.tiviworld.net.api.ServerApi;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.net.HttpURLConnection;

public class BookmarkDeleteTask extends AsyncTask<Void, Void, Integer> {
    private static final String TAG = BookmarkDeleteTask.class.getSimpleName();
    private Activity mCallingAct = null;

    private long mBookmarkId;


    public BookmarkDeleteTask(Activity act, long bookmarkId) {
        mCallingAct = act;
        mBookmarkId = bookmarkId;
    }

    protected String getPostBody(Context ctx) {
        return ServerApi.buildBookmarkDeletePostBody(mCallingAct,mBookmarkId);
    }

    @Override
    public Integer doInBackground(Void... params) {
        HttpParams httpParameters;
        HttpClient httpclient = null;
        // Stays null if any step throws, so onPostExecute then logs a null response code.
        Integer res = null;

        try {
            String url = ServerApi.buildPostVodBookmarksUrl(mCallingAct);
            Log.e(TAG, "DELETE -- La url es: " +url );
            httpParameters = new BasicHttpParams();
            // 40000 ms bounds only the connection attempt; no socket read timeout is set here.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 40000);
            httpclient = new DefaultHttpClient(httpParameters);

            // A DELETE with a body is used because the bookmark id is sent in the body, not in the
            // URL, which is built from the activity alone.
            HttpDeleteWithBody httpdelete = new HttpDeleteWithBody(url);

            StringEntity se = new StringEntity(getPostBody(mCallingAct));
            httpdelete.setEntity(se);

            // Execute HTTP Delete Request
            HttpResponse response = httpclient.execute(httpdelete);
            res = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            Log.e(TAG, "Error deleting bookmark");
            e.printStackTrace();
        } finally {
            // Runs on both the success and the failure path to release the client's connections.
            // httpclient is still null only if the failure came before it was built.
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }

        return res;
    }

    @Override
    protected void onPostExecute(Integer res) {
        if( res != null && res == HttpURLConnection.HTTP_OK ) {
            Log.e(TAG, "Bookmark deleted");
        }
        else {
            Log.e(TAG, "Bookmark delete failed. Response code: " + res);
        }
    }
}
