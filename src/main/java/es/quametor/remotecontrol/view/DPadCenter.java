/*
 * Custom layout that inflates the centre pad layout, with four direction image buttons and an OK
 * button, into itself and sizes the direction buttons while measuring. On each measure pass it
 * measures itself with the height spec in both dimensions and reads the resulting height. It then
 * sets every direction button to a square whose side is half the height left over beside the OK
 * button's measured width. When any size differs from the current params, it applies them and
 * measures again.
 */
package es.quametor.remotecontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import es.elralor.android.tiviworld.R;

public class DPadCenter extends RelativeLayout {

    private static final int UP = 0;
    private static final int DOWN = 1;
    private static final int LEFT = 2;
    private static final int RIGHT = 3;
    private ImageButton centerpadUp;
    private ImageButton centerpadDown;
    private ImageButton centerpadLeft;
    private ImageButton centerpadRight;
    private Button centerpadOK;
    private int widthB;
    private int height;
    private int widthOK;
    private int finalWidth;

    public DPadCenter(Context context) {
        super(context);

        init();
    }

    public DPadCenter(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public DPadCenter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Every constructor calls this, so the buttons exist before the first onMeasure looks them up
     * by id.
     */
    private void init() {
        inflate(getContext(), R.layout.remote_center_pad, this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both arguments are the height spec, so the width is measured against the height
        // constraint and not the width one.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);

        // The measured height from the pass above, so the sizes below fit this measure.
        height = getMeasuredHeight();

        // Looked up again on each pass; they come from the layout inflated in init.
        centerpadUp = (ImageButton) findViewById(R.id.button_remote_centerpad_up);
        centerpadDown = (ImageButton) findViewById(R.id.button_remote_centerpad_down);
        centerpadLeft = (ImageButton) findViewById(R.id.button_remote_centerpad_left);
        centerpadRight = (ImageButton) findViewById(R.id.button_remote_centerpad_right);
        centerpadOK = (Button) findViewById(R.id.button_remote_centerpad_ok);

        // Example: a height of 300 px and an OK button measured at 100 px give (300 - 100) / 2 =
        // 100 px per direction button, so one arrow, the OK button and the opposite arrow fill the
        // height. Integer division drops an odd pixel.
        int directionButtonWidth = (height - centerpadOK.getMeasuredWidth()) / 2;
        ViewGroup.LayoutParams up = centerpadUp.getLayoutParams();
        ViewGroup.LayoutParams down = centerpadDown.getLayoutParams();
        ViewGroup.LayoutParams left = centerpadLeft.getLayoutParams();
        ViewGroup.LayoutParams right = centerpadRight.getLayoutParams();

        // Compared before the params below are edited, because the same LayoutParams objects are
        // changed in place and would always look unchanged afterward.
        boolean changed = up.width != directionButtonWidth || up.height != directionButtonWidth
                || down.width != directionButtonWidth || down.height != directionButtonWidth
                || left.width != directionButtonWidth || left.height != directionButtonWidth
                || right.width != directionButtonWidth || right.height != directionButtonWidth;

        up.height = directionButtonWidth;
        up.width = directionButtonWidth;

        down.height = directionButtonWidth;
        down.width = directionButtonWidth;

        left.height = directionButtonWidth;
        left.width = directionButtonWidth;

        right.height = directionButtonWidth;
        right.width = directionButtonWidth;

        // Params are set only when a size changes, and the children are measured again here
        // with the new sizes.
        if (changed) {
            // setLayoutParams also requests a new layout, so skipping it when nothing changed
            // stops each measure from starting another layout pass.
            centerpadUp.setLayoutParams(up);
            centerpadDown.setLayoutParams(down);
            centerpadLeft.setLayoutParams(left);
            centerpadRight.setLayoutParams(right);
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
