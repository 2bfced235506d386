// Stand-in for the Cast SDK (com.google.android.gms.cast.framework.media.ImagePicker): picks the
// image of a media item to show in a given place; by default the first one.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

public class ImagePicker {
    public WebImage onPickImage(MediaMetadata mediaMetadata, int type) {
        return mediaMetadata == null || !mediaMetadata.hasImages() ? null : mediaMetadata.getImages().get(0);
    }
}
