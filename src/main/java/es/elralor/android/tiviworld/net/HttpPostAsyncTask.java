package es.elralor.android.tiviworld.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import es.elralor.android.tiviworld.net.api.parser.Parser;
import es.elralor.android.tiviworld.util.Toolbox;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

/**
 * Asynchronous task that performs an HTTP post to a given server endpoint and
 * processes the server response.
 *
 * @param <T> Type of element to parse from the response.
 */
public abstract class HttpPostAsyncTask<T> extends
        AsyncTask<Void, String, Integer> implements Parser.IParserListener<T> {

    /* Application context hook */
    protected final WeakReference<Context> mWeakContext;

    /* Remote server address */
    protected final String mUrl;

    /* Response parser */
    protected final Parser<T> mParser;

    /* Session timeout manager */
    private IOnSessionTimeoutManager mSessionManager = null;

    /* Class tag for logging */
    protected final String TAG;

    public HttpPostAsyncTask(Context context, String url, Parser<T> parser) {
        super();

        mWeakContext = new WeakReference<Context>(context.getApplicationContext());
        mUrl = url;
        mParser = parser;

        TAG = getClass().getSimpleName();
    }

    /**
     * Executes the current task on the multiple thread pool.
     */
    public void execute() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(TAG);

        Context context = mWeakContext.get();
        Integer res = HttpURLConnection.HTTP_PRECON_FAILED;
        HttpURLConnection conn = null;
        InputStream inStream = null;
        OutputStream outStream = null;
        BufferedReader brError = null;

        try {
            if (context != null && mUrl != null) {
                // Create a connection and send the post data
                conn = getConnection(mUrl);

                // Get the connection's output stream and send post data
                outStream = conn.getOutputStream();
                sendPostBody(outStream, getPostBody(context));

                try{
                	res = conn.getResponseCode();
                }catch(IOException e){
                	res = conn.getResponseCode();
                }

                // Get the server's response. For an error status other than 412 this throws, and
                // the catch below publishes the error body.
                if (res != HttpURLConnection.HTTP_PRECON_FAILED) {
                    inStream = new BufferedInputStream(conn.getInputStream());
                }
                
                Log.e(TAG, "El mensaje de respuesta es " + conn.getResponseMessage());
                if (res == HttpURLConnection.HTTP_OK) {
                    Log.d(TAG, "Response code: " + res);
                    if (mParser != null) {
                        mParser.setListener(HttpPostAsyncTask.this);
                        Log.d(TAG, "Sending input stream to parser");
                        if (isCancelled()) {
                            Log.w(TAG,"Task cancelled");
                            // A cancelled task reports no response code
                            Thread.currentThread().setName(oldName);
                            return null;
                        } else {
                            // Run the parser on the input stream until it is fully processed
                            mParser.parse(inStream);
                        }
                    } else {
                        Log.d(TAG, "No parser registered. Server response:");
                        printServerResponse(inStream);
                    }
                } else {
                    // Run the session manager on a server-side session timeout
                    if (res == HttpURLConnection.HTTP_PRECON_FAILED) {
                        if (mSessionManager != null) {
                            Log.d(TAG, "Session timeout, calling manager");
                            mSessionManager.onSessionTimeout();
                        } else {
                            Log.w(TAG, "Session timed out but no session manager registered");
                        }
                    } else {
                        // Print out the response for debugging
                        Log.w(TAG, "Response code: " + res);
                        printServerResponse(inStream);
                    }
                }
            } else {
                Log.e(TAG, "ERROR: Couldn't perform task, context was released");
            }
        } catch (Exception e) {
            Log.e(TAG, "Couldn't send / retrieve data to / from " + mUrl, e);
            if(conn != null){
            	try{
            		brError = new BufferedReader(
        					new InputStreamReader(conn.getErrorStream()));


        			StringBuilder sb = new StringBuilder();
        			String output;
        			while ((output = brError.readLine()) != null) {
        				sb.append(output);
        			}
        			String body = sb.toString();
        			publishProgress(body);
        			Log.e(TAG, "El mensaje de respuesta es " + conn.getResponseMessage() + ", el codigo es " + conn.getResponseCode() + " y body es "+body);
        		}catch(Exception e2){
        			Log.e(TAG, "Error procesando la respuesta", e2);
        		}
			}
        } finally {
            Toolbox.closeStream(inStream);
            Toolbox.closeStream(outStream);
            Toolbox.closeStream(brError);
            if (conn != null) {
                conn.disconnect();
            }
        }

        Thread.currentThread().setName(oldName);
        return res;
    }

    private void sendPostBody(OutputStream outStream, String body) throws Exception {
        Log.d(TAG, "Sending post body");
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(outStream, "UTF-8"));
        writer.write(body);
        writer.flush();
        Log.d(TAG, "Post body sent");
    }

    /**
     * Prints server response to a stream, line by line. Used for debugging.
     *
     * @param inputStream Input stream to be read
     */
    protected void printServerResponse(InputStream inputStream) {
        try {
            BufferedReader inReader = new BufferedReader(
                    new InputStreamReader(inputStream));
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

    /**
     * Returns an HttpURLConnection already set to be of POST type.
     *
     * @param url URL to connect to
     */
    protected HttpURLConnection getConnection(String url) throws Exception {
        Log.d(TAG, "Opening HTTP POST connection to " + url);
        return Toolbox.createHttpPostConnection(url);
    }

    /**
     * Sets the session manager to deal with server-side session timeouts. If no
     * manager is set, session timeouts will not be handled.
     *
     * @param timeoutManager New implementation of the manager interface
     * @return The current HttpPostAsyncTask instance
     */
    public HttpPostAsyncTask<T> setSessionTimeoutManager(IOnSessionTimeoutManager timeoutManager) {
        mSessionManager = timeoutManager;

        return this;
    }

    /**
     * Returns the HTTP post body to be sent to the server.
     *
     * @return Post body string to be sent
     */
    protected abstract String getPostBody(Context context);
}
