/* Stand-in for Google Analytics v3 (com.google.analytics.tracking.android): called members only. */
package com.google.analytics.tracking.android;

/**
 * Hit field names.
 */
public class Fields {
    public static final String SCREEN_NAME = "&cd";
    public static final String HIT_TYPE = "&t";
}
