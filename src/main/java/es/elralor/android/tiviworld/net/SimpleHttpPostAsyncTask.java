package es.elralor.android.tiviworld.net;

import android.util.Log;

import es.elralor.android.tiviworld.util.Toolbox;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

/**
 * Class to execute HTTP POST requests in background.
 */
public class SimpleHttpPostAsyncTask extends SimpleHttpGetAsyncTask {

	/** What to send on the POST body */
	private final String mPostBody;
	
	/** Constructor
	 * 
	 * @param urlToOpen url of the endpoint to POST to
	 * @param postBody text to send on the POST requests
	 */
	public SimpleHttpPostAsyncTask(String urlToOpen, String postBody) {
		super(urlToOpen);
		mPostBody = postBody;
	}

	/**
	 * Same flow as the GET task, but the body is written before the status is read. params[0] is
	 * the URL.
	 */
	@Override
	protected Integer doInBackground(String... params) {
		Thread currentThread = Thread.currentThread();
		String oldName = currentThread.getName();
		currentThread.setName(TAG);
		Integer res = null;
		String targetUrl = params[0];
		HttpURLConnection conn = null;
		InputStream inStream = null;
		OutputStream outStream = null;
		try {
			// Open connection and send body
			Log.d(TAG, "Opening HTTP POST connection to " + targetUrl);
			conn = Toolbox.createHttpPostConnection(targetUrl);
			// The full body goes to the log.
			Log.d(TAG, "Sending body: " + mPostBody);
			outStream = conn.getOutputStream();
			// The body is always sent as UTF-8.
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));
			writer.write(mPostBody);
			// Flushing pushes the buffered text to the connection before getResponseCode sends the
			// request. The writer itself is never closed; outStream is closed in finally.
			writer.flush();
			
			// Get and check response code
			try {
				res = conn.getResponseCode();
			} catch (IOException e) {
				// Retry once on failure
				res = conn.getResponseCode();
			}
			if (res == HttpURLConnection.HTTP_OK) {
				Log.d(TAG, "Connection opened. Res: " + res);
				
				// Processing input stream
				inStream = conn.getInputStream();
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
			Log.e(TAG, "Couldn't send or retrieve data to/from " + targetUrl, e);
		} finally {
			Toolbox.closeStream(inStream);
			// Both streams are closed even when either is null or the request failed.
			Toolbox.closeStream(outStream);
			if (conn != null) {
				conn.disconnect();
			}
		}
		currentThread.setName(oldName);
		return res;
	}
}
