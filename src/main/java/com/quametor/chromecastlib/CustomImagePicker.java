/*
 * Chooses which of a media item's images the Cast framework shows, based on the requested type.
 * Type 0 prefers the second image and otherwise takes the first. Type 1 prefers the third image
 * and falls back to the last one available. Type 2 takes the first image. It returns null when the
 * metadata has no images or the type is none of these.
 */
package com.quametor.chromecastlib;

import android.util.Log;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.common.images.WebImage;

import java.util.List;

public class CustomImagePicker extends ImagePicker {

    private static final String TAG = CustomImagePicker.class.getSimpleName();

    /**
     * Holds the image list from the latest call; each call with images overwrites it.
     */
    private List<WebImage> images;

    @Override
    public WebImage onPickImage(MediaMetadata mediaMetadata, int type) {

        super.onPickImage(mediaMetadata, type);

        WebImage image = null;

        if(mediaMetadata.hasImages()) {

            images = mediaMetadata.getImages();
            int size = images.size();

            // Example: with three images, type 0 returns images[1] and type 1 returns images[2];
            // with one image, both return images[0].
            switch(type) {
                case 0:
                    if(size >= 2) {
                        Log.w(TAG, "IMAGE_TYPE_MEDIA_ROUTE_CONTROLLER_DIALOG_BACKGROUND setted img 2");
                        image = images.get(1);
                    } else if(size == 1) {
                        Log.w(TAG, "IMAGE_TYPE_MEDIA_ROUTE_CONTROLLER_DIALOG_BACKGROUND setted img 1");
                        image = images.get(0);
                    }
                    break;
                case 1:
                    if(size >= 3) {
                        Log.w(TAG, "IMAGE_TYPE_NOTIFICATION_THUMBNAIL setted img 3");
                        image = images.get(2);
                    } else if(size == 2) {
                        Log.w(TAG, "IMAGE_TYPE_NOTIFICATION_THUMBNAIL setted img 2");
                        image = images.get(1);
                    } else if(size == 1) {
                        Log.w(TAG, "IMAGE_TYPE_NOTIFICATION_THUMBNAIL setted img 1");
                        image = images.get(0);
                    }
                    break;
                case 2:
                    // This branch runs only when hasImages() is true, so index 0 exists.
                    image = images.get(0);
                    break;
            }
        }

        return image;
    }
}
