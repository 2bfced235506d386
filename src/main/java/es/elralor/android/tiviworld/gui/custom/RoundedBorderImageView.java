/*
 * Draws the image clipped to a rounded rectangle and, when the flag is on, strokes a border along
 * the same outline. The corner radius and stroke width are fixed in dp and turned into pixels
 * once, in the constructor. addBorder and removeBorder only flip the flag and request a redraw.
 * onDraw rebuilds the clip path from the current size on every pass, so size changes need no extra
 * handling.
 */
package es.elralor.android.tiviworld.gui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import es.elralor.android.tiviworld.R;

/**
 * ImageView with rounded corners, and a border along them that can be shown or hidden.
 */
public class RoundedBorderImageView extends ImageView {

    /**
     * Both sizes are multiplied by the screen density, so at density 2 the corners get a 12 px
     * radius and the border a 4 px stroke.
     */
    private static final float CORNER_RADIUS_DP = 6f;
    private static final float BORDER_WIDTH_DP = 2f;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;
    private boolean mHasBorder = false;

    public RoundedBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = getResources().getDisplayMetrics().density;
        mRadius = CORNER_RADIUS_DP * density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(BORDER_WIDTH_DP * density);
        mBorderPaint.setColor(getResources().getColor(R.color.clicblue_blue));
    }

    public void addBorder() {
        mHasBorder = true;
        invalidate();
    }

    public void removeBorder() {
        mHasBorder = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the outline, so the outline is inset by half of it
        final float inset = mBorderPaint.getStrokeWidth() / 2f;
        // The same rectangle serves as the clip and as the border path, so the border lies exactly
        // on the image's rounded edge.
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Saving and restoring confines the clip to the image itself. Without it, the border drawn
        // afterwards would lose the outer half of its stroke, which lies outside the clip path.
        final int count = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
        if (mHasBorder) {
            canvas.drawRoundRect(mRect, mRadius, mRadius, mBorderPaint);
        }
    }
}
