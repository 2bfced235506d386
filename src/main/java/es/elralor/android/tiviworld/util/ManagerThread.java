/*
 * Base for a HandlerThread whose Handler is created on the thread itself once its Looper is ready,
 * so work posted through mHandler runs on that thread; until then mHandler is null. quit also
 * drops any queued messages and callbacks.
 */
package es.elralor.android.tiviworld.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public abstract class ManagerThread extends HandlerThread {
	
	protected final String TAG;
	
	protected final Object mHandlerLock = new Object();
	
	protected Handler mHandler = null;
		
	public  ManagerThread(String threadName, int priority) {
		super(threadName, priority);
		TAG = getName();
	}
	
	@Override
	protected void onLooperPrepared() {
		// The no-argument Handler binds to the calling thread's Looper, which here is this
		// thread's own.
		mHandler = new Handler();
		final Thread me = Thread.currentThread();
    	Log.d(TAG, "Looper ready. Handler created with thread " + me.getName() 
    			+ ", priority: " + me.getPriority()
    			+ ", process prio: " + android.os.Process.getThreadPriority(getThreadId()));
		// Wakes any thread waiting for mHandler. Waiters check mHandler under the lock, because
		// this notify can come before they start waiting.
		synchronized (mHandlerLock) {
			mHandlerLock.notifyAll();
		}
	}
	
	@Override
	public boolean quit() {
        Log.d(TAG, "Quitting thread and removing pending messages");
		final boolean res = super.quit();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		return res;
	}

}
