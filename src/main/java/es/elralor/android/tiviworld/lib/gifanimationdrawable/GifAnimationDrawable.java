package es.elralor.android.tiviworld.lib.gifanimationdrawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

/**
 * Animation of the frames of a GIF file, each frame a BitmapDrawable. The GIF is sampled every
 * FRAME_MS milliseconds; a still image gives one frame.
 */
public class GifAnimationDrawable extends AnimationDrawable {

    private static final int FRAME_MS = 100;

    /**
     * @param inline frames are decoded here, in the calling (worker) thread, in both cases
     * @throws IOException when the file can't be decoded
     */
    public GifAnimationDrawable(Resources res, File file, boolean inline) throws IOException {
        Movie movie = Movie.decodeFile(file.getPath());
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            throw new IOException("Couldn't decode GIF " + file);
        }
        int duration = movie.duration();
        int time = 0;
        do {
            Bitmap bmp = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
            movie.setTime(time);
            movie.draw(new Canvas(bmp), 0, 0);
            addFrame(new BitmapDrawable(res, bmp), FRAME_MS);
            time += FRAME_MS;
        } while (time < duration);
        setOneShot(duration == 0);
    }
}
