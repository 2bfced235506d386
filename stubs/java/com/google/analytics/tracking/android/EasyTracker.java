/* Stand-in for Google Analytics v3 (com.google.analytics.tracking.android): called members only. */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * The application's tracker. activityStart sends a screen view of the activity.
 */
public class EasyTracker extends Tracker {

    private static EasyTracker sInstance;

    public static synchronized EasyTracker getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity act) {
        set(Fields.SCREEN_NAME, act.getClass().getCanonicalName());
        send(MapBuilder.createAppView().build());
    }

    /**
     * Nothing is pending: every hit is written when it is sent.
     */
    public void activityStop(Activity act) {
    }
}
