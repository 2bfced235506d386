// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.drm.StreamingDrmSessionManager). The
// stand-in player decrypts nothing: the manager only checks that the device offers Widevine.
package com.google.android.exoplayer2.drm;

import android.media.MediaDrm;
import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

/**
 * setPropertyString drops its value, and the callback and listener are ignored, where ExoPlayer
 * passes them on to MediaDrm.
 */
public final class StreamingDrmSessionManager<T> {
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    public static StreamingDrmSessionManager<FrameworkMediaCrypto> newWidevineInstance(MediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler, EventListener eventListener)
            throws UnsupportedDrmException {
        if (!MediaDrm.isCryptoSchemeSupported(WIDEVINE_UUID)) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        }
        return new StreamingDrmSessionManager<>();
    }

    public void setPropertyString(String key, String value) {
    }

    public interface EventListener {
        void onDrmSessionManagerError(Exception e);
    }
}
