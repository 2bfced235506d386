/*
 * Button that replaces any typeface set through the two-argument setTypeface with one of two
 * bundled font assets: the bold one when the requested style is bold, and the regular one
 * otherwise.
 */
package es.quametor.remotecontrol.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class RemoteKeyboardButton extends Button {

    public RemoteKeyboardButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RemoteKeyboardButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteKeyboardButton(Context context) {
        super(context);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Skipped in the layout editor preview, where the font asset is not loaded; elsewhere
        // TypeFaces supplies the asset.
        if (!isInEditMode()) {
            if (style == Typeface.BOLD) {
                super.setTypeface(TypeFaces.getTypeFace(getContext(), "fonts/KozGoPro-Bold.otf"));
            } else {
                super.setTypeface(TypeFaces.getTypeFace(getContext(), "fonts/KozGoPro-Regular.otf"));
            }
        }
    }
}
