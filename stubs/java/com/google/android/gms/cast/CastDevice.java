// Stand-in for the Cast SDK (com.google.android.gms.cast.CastDevice): the receiver device a media
// route stands for, carried in the route's extras.
package com.google.android.gms.cast;

import android.os.Bundle;

public final class CastDevice {
    private static final String EXTRA_DEVICE_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID";
    private static final String EXTRA_FRIENDLY_NAME = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_NAME";

    /**
     * Only the id and the friendly name are kept, while the SDK's device also carries address,
     * model and capabilities.
     */
    private final String deviceId;
    private final String friendlyName;

    public CastDevice(String deviceId, String friendlyName) {
        this.deviceId = deviceId;
        this.friendlyName = friendlyName;
    }

    public static CastDevice getFromBundle(Bundle extras) {
        if (extras == null || extras.getString(EXTRA_DEVICE_ID) == null) return null;
        return new CastDevice(extras.getString(EXTRA_DEVICE_ID), extras.getString(EXTRA_FRIENDLY_NAME));
    }

    public void putInBundle(Bundle bundle) {
        bundle.putString(EXTRA_DEVICE_ID, deviceId);
        bundle.putString(EXTRA_FRIENDLY_NAME, friendlyName);
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
