/* Stand-in for Google Analytics v3 (com.google.analytics.tracking.android): called members only. */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the fields of one hit.
 */
public class MapBuilder {

    private final Map<String, String> mMap = new HashMap<>();

    public static MapBuilder createAppView() {
        MapBuilder b = new MapBuilder();
        b.mMap.put(Fields.HIT_TYPE, "appview");
        return b;
    }

    public Map<String, String> build() {
        return new HashMap<>(mMap);
    }
}
