/*
 * Downloads a document over HTTP GET, streams it through a Parser and passes each parsed item to a
 * listener on the main thread, then reports completion with an item count. The task is its own
 * parser listener: onElementParsed runs on the worker thread during parsing, counts the item and
 * calls publishProgress, and onProgressUpdate then delivers the item. The setters return the task
 * for chaining and take effect when set before execute, which starts the work on the thread pool
 * executor with the stored URL. A 412 reply is treated as an expired session and goes to an
 * optional manager rather than being raised as an error.
 */
package es.elralor.android.tiviworld.net;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import es.elralor.android.tiviworld.net.api.parser.Parser;
import es.elralor.android.tiviworld.util.Toolbox;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

/**
 * Class for downloading a set of items asynchronously from a given url,
 * parsing them and notifying the main thread via callback.
 */
public class HttpItemDownloadTask<T> extends AsyncTask<String, T, Boolean> implements Parser.IParserListener<T> {

    protected static final boolean LOG_CALLBACKS = false;
    /**
     * 1*1024*1024 = 1,048,576 bytes of buffering wrapped around the connection stream that the
     * parser reads.
     */
    protected static final int PARSER_BUFFER_SIZE = 1*1024*1024;  // 1 Mbyte


    public static interface IItemRxListener<T> {
        /**
         * To be called when all items originated from source retrieval have been received.
         * @param success true if the task finished successfully, false if there was an error
         */
        public void onFinishReceivingItems(boolean success, int itemCount, AsyncTask<?, ?, ?> task);
        public void onItemReceived(T item);
    }

    /**
     * A static counter shared by all instances and subclasses, used only to make tags unique.
     */
    protected static int mNumInstances = 0;
    protected Parser<T> mParser = null;
    protected String mUrl = null;
    protected String TAG = null;
    /**
     * Each call to setListener fills one of these two fields; getListener checks the strong
     * reference first.
     */
    private WeakReference<IItemRxListener<T>> mWeakListener = null;
    private IItemRxListener<T> mListener = null;
    private IOnSessionTimeoutManager mSessionManager = null;
    /**
     * Set to zero just before parsing, incremented once per parsed element, and reported when the
     * task finishes or is cancelled.
     */
    protected int mItemCount = 0;


    public HttpItemDownloadTask(String url, Parser<T> parser) {
        mUrl = url;
        mParser = parser;
        // For example, the third task created gets the tag "HttpItemDownloadTask-3", or the
        // subclass name with its number.
        TAG = getClass().getSimpleName() + "-" + (++mNumInstances);
    }

    public HttpItemDownloadTask<T> setListener(IItemRxListener<T> listener) {
        // save a weak reference if this is a context or a fragment, to prevent possible leaks
        if( listener instanceof Context || listener instanceof Fragment)
            mWeakListener = new WeakReference<IItemRxListener<T>>(listener);
        else
            mListener = listener;
        return this;
    }

    public HttpItemDownloadTask<T> setUrl(String url) {
        mUrl = url;
        return this;
    }

    /**
     * Returns null once a weakly held listener has been garbage collected, which is why every
     * callback checks for null.
     */
    public IItemRxListener<T> getListener() {
        IItemRxListener<T> res = mListener;
        if( res == null && mWeakListener != null)
            res = mWeakListener.get();
        return res;
    }

    public HttpItemDownloadTask<T> execute() {
        // The thread pool executor lets several downloads run in parallel instead of queuing
        // behind each other.
        executeOnExecutor(THREAD_POOL_EXECUTOR, mUrl);
        return this;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        Thread currentThread = Thread.currentThread();
        String oldName = currentThread.getName();
        // The worker is renamed to the task tag while it runs. Pool threads are reused, so the old
        // name is restored on every return.
        currentThread.setName(TAG);

        InputStream iStream = null;
        boolean res = false;
        // Only the first URL is used; execute always passes exactly one.
        String targetUrl = urls[0];
        HttpURLConnection conn = null;

        // This check avoids opening a connection for a task that was cancelled before it started.
        if( isCancelled() ) {
            currentThread.setName(oldName);
            return false;
        }

        try {
            Log.d(TAG, "Opening HTTP GET connection to " + targetUrl);
            conn = Toolbox.createHttpGetConnection(targetUrl);
            int responseCode;

            // retry once if reading the response code fails the first time
            try {
                responseCode = conn.getResponseCode();
            } catch (IOException e) {
                // A second IOException goes to the outer catch, and the task returns false.
                responseCode = conn.getResponseCode();
            }

            if( responseCode != HttpURLConnection.HTTP_OK ) {
                switch( responseCode ) {
                    // Returns false without throwing, so no "couldn't retrieve" error is logged
                    // for an expired session.
                    case HttpURLConnection.HTTP_PRECON_FAILED:
                        // session timed out
                        if( mSessionManager != null ) {
                            Log.d(TAG, "Session timeout, calling manager");
                            mSessionManager.onSessionTimeout();
                        }
                        else
                            Log.w(TAG, "Session timed out but no session manager registered");
                        currentThread.setName(oldName);
                        return res;

                    // Any other non-200 code becomes an exception, which the catch below logs; res
                    // stays false.
                    default:
                        // error in response
                        throw new IOException("Received HTTP response code " + responseCode);
                }
            }
            iStream = new BufferedInputStream(conn.getInputStream(), PARSER_BUFFER_SIZE);
            // With no parser, the stream is opened but never read, and the result stays false.
            if( mParser != null ) {
                mParser.setListener(this);
                Log.d(TAG, "Sending input stream to parser");
                mItemCount = 0;
                if( isCancelled() ) {
                    currentThread.setName(oldName);
                    return false;
                }
                // Blocks until the stream ends or stopParsing is called; each element comes back
                // through onElementParsed on this worker thread.
                mParser.parse(iStream);
                // Reached only when parse returns normally, including after a
                // cancellation-triggered stop.
                res = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Couldn't retrieve data from " + targetUrl, e);
        } finally {
            // The stream and the connection are released on every path once the connection exists.
            Toolbox.closeStream(iStream);
            if (conn != null)
                conn.disconnect();
        }

        currentThread.setName(oldName);
        return res;
    }

    @Override
    protected void onProgressUpdate(T... values) {
        IItemRxListener<T> listener = getListener();
        if( listener != null )
            listener.onItemReceived(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        IItemRxListener<T> listener = getListener();
        if( listener != null )
            listener.onFinishReceivingItems(result, mItemCount, this);
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled(Boolean result) {
        IItemRxListener<T> listener = getListener();
        if( listener != null )
            listener.onFinishReceivingItems(Boolean.TRUE.equals(result), mItemCount, this);
        super.onCancelled(result);
    }

    @Override
    public void onElementParsed(T item) {
        mItemCount++;
        publishProgress(item);
        // Cancellation is checked after each item, so at most the item just published is handled
        // after cancel.
        if( isCancelled() ) {
            // request parser to stop if this task has been cancelled
            Log.d(TAG, "Stopping parser");
            mParser.stopParsing();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if( !isCancelled() )
            cancel(true);
        super.finalize();
    }

    /**
     * Optional: without a manager, a 412 reply is only logged as a warning.
     */
    public HttpItemDownloadTask<T> setSessionTimeoutManager(IOnSessionTimeoutManager onSessionManager) {
        mSessionManager = onSessionManager;
        return this;
    }
}
