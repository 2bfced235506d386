// Stand-in for the Cast SDK (com.google.android.gms.cast.CastMediaControlIntent).
package com.google.android.gms.cast;

public final class CastMediaControlIntent {
    /** The control category of cast routes; a receiver application id may follow after a '/'. */
    public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    public static String categoryForCast(String applicationId) {
        return CATEGORY_CAST + "/" + applicationId;
    }
}
