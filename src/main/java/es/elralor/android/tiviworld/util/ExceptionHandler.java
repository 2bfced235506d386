/*
 * Handles exceptions that reach a thread's uncaught-exception hook. It logs the full stack trace,
 * then starts the logout task when the session still has a key, or kills the app's own process
 * when it does not. All of this runs on whichever thread failed.
 */
package es.elralor.android.tiviworld.util;

import android.content.Context;
import android.util.Log;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.net.LogoutExitAsyncTask;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    
    private final static String TAG = "ExceptionHandler";
     
    private Context context;
    private String packageName;
    @SuppressWarnings("unused")
	private String name;
     
    public ExceptionHandler(Context context, String name, String packageName) {
        this.context = context;
        this.name = name;
        this.packageName = packageName;
    }
 
    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
    		
    		final StringWriter stackTrace = new StringWriter();
            // printStackTrace into a StringWriter turns the trace, including causes, into one
            // string for a single log entry.
            exception.printStackTrace(new PrintWriter(stackTrace));
            Log.e(TAG, "************ CAUSE OF ERROR ************\n\n" + stackTrace.toString());
            
            final ClicBlueApp app = ClicBlueApp.fromContext(context);
            if (app.getSessionData().getSessionKey() != null) {
            	Log.d(TAG, "Close session pressed, launching logout task");
            	new LogoutExitAsyncTask(context).execute();
            } else {
            	// Without a session there is nothing to close, so the process ends at once.
            	System.runFinalization();
 		        android.os.Process.killProcess(android.os.Process.myPid());
            }
    }
}
