package es.elralor.android.tiviworld.gui.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Small helpers for view sizes.
 */
public class GuiToolbox {

    /**
     * Converts density independent pixels to pixels of the context's screen. Negative values keep
     * their sign.
     */
    public static float dipToPix(int dp, Context ctx) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }
}
