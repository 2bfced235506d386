package es.quametor.remotecontrol.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.example.androidplayer.VideoManager;

public class Toolbox {

    /**
     * setBackgroundResource resets the padding to the drawable's; the view's own padding is put
     * back afterwards.
     */
    public static void setViewBackgroundWithoutResettingPadding(View v, int drawableRes) {
        int left = v.getPaddingLeft(), top = v.getPaddingTop();
        int right = v.getPaddingRight(), bottom = v.getPaddingBottom();
        v.setBackgroundResource(drawableRes);
        v.setPadding(left, top, right, bottom);
    }

    /**
     * Folder of a PVOD playlist, ending in "/": http://gw:19127/42/42.m3u8 gives http://gw:19127/42/
     */
    public static String getPVODFolder(String url) {
        return url.substring(0, url.lastIndexOf('/') + 1);
    }

    /**
     * Id of a PVOD playlist, its file name without extension: .../42/42.m3u8 gives 42.
     */
    public static String getPVODid(String url) {
        String file = url.substring(url.lastIndexOf('/') + 1);
        int dot = file.lastIndexOf('.');
        return dot < 0 ? file : file.substring(0, dot);
    }

    public static String getStringTime(int millis) {
        return VideoManager.getStringTime(millis);
    }

    /**
     * Decodes a local image scaled down by powers of two to about the requested size; null when
     * the file cannot be decoded.
     */
    public static Bitmap getBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
