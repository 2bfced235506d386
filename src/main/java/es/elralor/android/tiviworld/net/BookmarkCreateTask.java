/*
 * Sends a POST that creates a bookmark for a VOD item at a playback position, then tells the user
 * when it worked. The constructor passes the bookmarks URL to HttpPostAsyncTask and stores the
 * item id and the time string, which getPostBody later turns into the request body. onPostExecute
 * shows a short toast only on HTTP 200.
 */
package es.elralor.android.tiviworld.net;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.net.api.ServerApi;

import java.net.HttpURLConnection;

public class BookmarkCreateTask extends HttpPostAsyncTask<Void> {
    private static final String TAG = BookmarkCreateTask.class.getSimpleName();
    private Activity mCallingAct = null;

    private String mTime;

    private long mVodId;


    public BookmarkCreateTask(Activity act, long vodId, String time) {
        super(act, ServerApi.buildPostVodBookmarksUrl(act), null);
        mCallingAct = act;
        mVodId = vodId;
        mTime = time;
    }

    @Override
    protected String getPostBody(Context ctx) {
        Log.e(TAG, "Creating bookmark for "+mVodId +" in position "+ mTime);
        return ServerApi.buildBookmarkCreatePostBody(mCallingAct,mVodId,mTime);
    }

    @Override
    protected void onPostExecute(Integer res) {
        // A null result and any code other than 200 take the same path: they are logged and no
        // toast is shown.
        if( res != null && res == HttpURLConnection.HTTP_OK ) {
            Log.e(TAG, "Bookmark created");
            Toast.makeText(mCallingAct, R.string.bookmark_created, Toast.LENGTH_SHORT).show();
        }
        else {
            Log.e(TAG, "Bookmark created error. Response code: " + res);
        }
    }

    @Override
    public void onElementParsed(Void element) {
        // never called because we're not instantiating this task with a parser
    }
}
