/* Stand-in for Google Analytics v3 (com.google.analytics.tracking.android): called members only.
 * Hits are written to the log instead of being sent. */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends hits carrying the fields set on the tracker plus the hit's own fields.
 */
public class Tracker {

    private static final String TAG = "GAv3";

    private final Map<String, String> mFields = new HashMap<>();

    public synchronized void set(String key, String value) {
        mFields.put(key, value);
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mFields);
        hit.putAll(params);
        Log.i(TAG, "Hit: " + hit);
    }
}
