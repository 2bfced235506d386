package es.elralor.android.tiviworld.net;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import es.elralor.android.tiviworld.util.Toolbox;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

/**
 * Base Http GET task class to execute requests in background.
 * Handles most common and generic activities: opening an HTTP connection, handling common errors,
 * etc.
 * Leaves the actual body connection reading to overridable methods so it can be implemented
 * based on the semantics handled at such API call 
 */
public class SimpleHttpGetAsyncTask extends AsyncTask<String, Void, Integer> {

	/** Specification for who listens to this HTTP event */
	public interface IOnHttpResponseListener { 
		/** To be called on the HTTP transaction end
		 * 
		 * @param responseCode the HTTP code in integer form. Might be null if there's any error
		 */
		void onHttpResponseStatus(Integer responseCode);
	}
	
	/** Instance counter, used to build the logging tag */
	protected static int mNumInstances = 0;

	/** Tag for logging */
	protected String TAG = null;
	
	/** The URL to open on this request */
	private String mUrl = null;
	
	/** The finished callback */
	private IOnHttpResponseListener mListener = null;
	/** weak reference to the callback */
	private WeakReference<IOnHttpResponseListener> mWeakListener = null;
	/** Will be set to true when listener is registered with the builder */
	private boolean isListenerRegistered = false;
	
	/** The session manager to be called on session timeout */
	protected IOnSessionTimeoutManager mSessionManager = null;
	
	/** Constructor
	 * 
	 * @param urlToOpen the URL to open on a GET request
	 */
	public SimpleHttpGetAsyncTask(String urlToOpen) {
		mUrl = urlToOpen;
		// The counter is static in this base class, so all subclasses share it. For example, the
		// third task created of any kind gets the suffix "-3", whatever its class.
		TAG = this.getClass().getSimpleName() + "-" + (++mNumInstances);
	}
	
	/** Execute the request using local private fields */
	public void execute() {
		// Runs on the parallel pool rather than the default serial executor, so one slow request
		// does not hold up the others. mUrl arrives as params[0].
		this.executeOnExecutor(THREAD_POOL_EXECUTOR, mUrl);
	}
	
	public SimpleHttpGetAsyncTask setListener(IOnHttpResponseListener listener) {
		// Context and Fragment listeners are held weakly so a pending request does not keep a
		// screen alive. Other listeners are held strongly, because a weakly held anonymous
		// listener could be collected before the result arrives.
		if (!(listener instanceof Context) && !(listener instanceof Fragment)) {
			Log.d(TAG, "Listener isn't context, creating hard reference");
			mListener = listener;
		} else {
			Log.d(TAG, "Listener is context or fragment, creating weak reference");
			mWeakListener = new WeakReference<SimpleHttpGetAsyncTask.IOnHttpResponseListener>(listener);
		}
		// Lets onPostExecute tell a collected weak listener apart from a task that never had a
		// listener.
		isListenerRegistered = true;
		return this;
	}
	
	/** Gets the listener to call when the operation ends, either regular or weak */
	protected IOnHttpResponseListener getListener() {
		// A hard reference, when set, wins over the weak one.
		IOnHttpResponseListener res = mListener;
		if (res == null && mWeakListener != null) {
			res = mWeakListener.get();
		}
		return res;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		Thread currentThread = Thread.currentThread();
		String oldName = currentThread.getName();
		// Pool threads are reused, so the old name is put back before returning.
		currentThread.setName(TAG);
		Integer res = null;
		String targetUrl = params[0];
		HttpURLConnection conn = null;
		InputStream inStream = null;
		try {
			// Open connection
			Log.d(TAG, "Opening HTTP GET connection to " + targetUrl);
			conn = Toolbox.createHttpGetConnection(targetUrl);
			
			// Get and check response code
			try {
				// Only one retry: a second IOException goes to the outer catch.
				res = conn.getResponseCode();
			} catch (IOException e) {
				// Retry once on failure
				res = conn.getResponseCode();
			}
			if (res == HttpURLConnection.HTTP_OK) {
				Log.d(TAG, "Connection opened. Res: " + res);
				
				// Processing input stream
				inStream = conn.getInputStream();
				// Only called on 200. A failure while processing is caught below, and the task
				// still returns 200.
				processConnectionInputStream(inStream);
			} else if (res == 412) {
				// Manage session timeout call
				if (mSessionManager != null) {
					Log.d(TAG, "Session timeout, calling manager");
					mSessionManager.onSessionTimeout();
				} else {
					Log.w(TAG, "Session timed out but no session manager registered");
				}
			} else {
				// Any other HTTP response code is an error
				throw new IOException("Received HTTP response code " + res);
			}
		} catch (Exception e) {
			// res stays null if the connection or status could not be obtained. Otherwise it keeps
			// the code that was read, including 412 and other error codes.
			Log.e(TAG, "Couldn't retrieve data from " + targetUrl, e);
		} finally {
			Toolbox.closeStream(inStream);
			if (conn != null) {
				conn.disconnect();
			}
		}
		currentThread.setName(oldName);
		return res;
	}
	
	/** Processes the data returned from a GET operation. By default prints the raw text
	 * to console.
	 * 
	 * @param inputStream input stream with raw HTTP response data, as it's not read yet
	 */
	protected void processConnectionInputStream(InputStream inputStream) {
		// Subclasses override this to parse the body. This default only logs it.
		printServerResponse(inputStream);
	}
	
	/** Read and print to logcat the raw server response
	 * 
	 * @param inputStream the stream with the server response
	 */
	private void printServerResponse(InputStream inputStream) {
		try {
			BufferedReader inReader = new BufferedReader(new InputStreamReader(inputStream));
			Log.d(TAG, "Input stream obtained");
			String inLine = inReader.readLine();
			while (inLine != null) {
				Log.d(TAG, "Response line received: " + inLine);
				inLine = inReader.readLine();
			}
		} catch (Exception e) {
			Log.w(TAG, "Error while printing server response", e);
		}
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		// Runs on the UI thread. The listener may receive null when no status code was read.
		IOnHttpResponseListener listener = getListener(); 
		if (listener != null) {
			Log.d(TAG, "Listener registered, sending result code " + result);
			listener.onHttpResponseStatus(result);
		} else if (isListenerRegistered) {
			Log.w(TAG, "Listener already released, can't send result: " + result);
		} // else Listener-less HTTP call
		super.onPostExecute(result);
	}
	
	/** Sets the manager to be called on session timeouts
	 * 
	 * @param onSessionManager the manager
	 * @return this
	 */
	public SimpleHttpGetAsyncTask setSessionTimeoutManager(IOnSessionTimeoutManager onSessionManager) {
		mSessionManager = onSessionManager;
		return this;
	}
}
