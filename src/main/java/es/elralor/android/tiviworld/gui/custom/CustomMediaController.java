package es.elralor.android.tiviworld.gui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;

/**
 * Media controller view of the video player, placed in XML. Its content is the media_controller
 * layout of the current theme.
 */
public class CustomMediaController extends FrameLayout {

    public CustomMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        final int layoutId = ClicBlueApp.fromContext(context).getThemeManager().getLayout(R.layout.media_controller);
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }
}
