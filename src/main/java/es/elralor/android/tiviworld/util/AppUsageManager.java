/*
 * Sends screen-view hits and activity start and stop events to Google Analytics through
 * EasyTracker. Activities call trackActivityStart, optionally also recording a view, and later
 * trackActivityStop for the same activity. Fragments call trackView, which reaches the tracker
 * through their host activity. Every view is named by the simple class name of the activity or
 * fragment.
 */
package es.elralor.android.tiviworld.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class AppUsageManager {
	
	private static final String TAG = AppUsageManager.class.getSimpleName();

    public static void trackView(Fragment fragment) {
    	// getActivity returns null when the fragment is not attached, so no hit is sent then.
    	final Context ctx = fragment.getActivity();
    	if (ctx != null) {
    		internalTrackView(EasyTracker.getInstance(ctx), fragment);
    	} else {
    		Log.w(TAG, "WARNING: onStartFragment called without context");
    	}
    }
    
    public static void trackActivityStart(Activity act, boolean setViewEnter) {
		final EasyTracker tracker = EasyTracker.getInstance(act);
		tracker.activityStart(act);
		if (setViewEnter) {
			internalTrackView(tracker, act);
		}
    }
    
    public static void trackActivityStop(Activity act) {
    	final EasyTracker tracker = EasyTracker.getInstance(act);
    	tracker.activityStop(act);
    }
    
    private static void internalTrackView(Tracker tracker, Object obj) {
    	tracker.set(Fields.SCREEN_NAME, obj.getClass().getSimpleName());
    	tracker.send(MapBuilder
    			.createAppView()
    			.build());
    }

}
