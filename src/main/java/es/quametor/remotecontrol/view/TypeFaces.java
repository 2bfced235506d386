/*
 * Loads typefaces from the app's assets and keeps them in a static map keyed by asset path, so
 * each path is read once per process.
 */
package es.quametor.remotecontrol.view;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from the assets, each font file once.
 */
public class TypeFaces {

    private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

    /**
     * The first call for a path creates and caches the typeface, and later calls return that same
     * instance whatever context they pass.
     */
    public static Typeface getTypeFace(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            cache.put(assetPath, typeface);
        }
        return typeface;
    }
}
