package es.elralor.android.tiviworld.lib.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery drawn as a cover flow. The further a cover lies from the centre (up to one cover
 * width), the more it is turned about its vertical axis, scaled down, faded and desaturated.
 */
public class FancyCoverFlow extends Gallery {

    /**
     * Scale of a cover one cover width away from the centre.
     */
    private static final float UNSELECTED_SCALE = 0.7f;

    private final Camera mCamera = new Camera();
    private final Paint mSaturationPaint = new Paint();
    private final ColorMatrix mColorMatrix = new ColorMatrix();

    /**
     * Point of the cover height the scaling keeps in place: 0 top, 0.5 centre, 1 bottom.
     */
    private float mScaleDownGravity;
    private int mMaxRotation;
    private float mUnselectedAlpha;
    private float mUnselectedSaturation;

    public FancyCoverFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
    }

    public void setScaleDownGravity(float scaleDownGravity) {
        mScaleDownGravity = scaleDownGravity;
    }

    public void setMaxRotation(int maxRotationDegrees) {
        mMaxRotation = maxRotationDegrees;
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        mUnselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        mUnselectedSaturation = unselectedSaturation;
    }

    /**
     * Signed distance of the cover's centre from the cover flow's centre, in cover widths,
     * limited to [-1, 1].
     */
    private float getOffsetRatio(View child) {
        final int width = child.getWidth();
        if (width == 0) {
            return 0;
        }
        final float ratio = (child.getLeft() + width / 2f - getWidth() / 2f) / width;
        return Math.max(-1f, Math.min(1f, ratio));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        final float ratio = getOffsetRatio(child);
        final float distance = Math.abs(ratio);
        final float halfWidth = child.getWidth() / 2f;
        final float halfHeight = child.getHeight() / 2f;

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - distance * (1f - mUnselectedAlpha));

        // Covers left and right of the centre turn to opposite sides
        final Matrix matrix = t.getMatrix();
        mCamera.save();
        mCamera.rotateY(-ratio * mMaxRotation);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        matrix.preTranslate(-halfWidth, -halfHeight);
        matrix.postTranslate(halfWidth, halfHeight);

        final float scale = 1f - distance * (1f - UNSELECTED_SCALE);
        matrix.postScale(scale, scale, halfWidth, child.getHeight() * mScaleDownGravity);
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        final float saturation = 1f - Math.abs(getOffsetRatio(child)) * (1f - mUnselectedSaturation);
        if (saturation >= 1f) {
            return super.drawChild(canvas, child, drawingTime);
        }
        // The cover is drawn into a layer that is desaturated when it is put back
        mColorMatrix.setSaturation(saturation);
        mSaturationPaint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
        final int count = canvas.saveLayer(null, mSaturationPaint);
        final boolean res = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(count);
        return res;
    }
}
