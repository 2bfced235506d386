package es.elralor.android.tiviworld.gui.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's video view; the player library's view, so VideoManager can drive it too.
 */
public class CustomVideoView extends com.example.androidplayer.CustomVideoView {

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
