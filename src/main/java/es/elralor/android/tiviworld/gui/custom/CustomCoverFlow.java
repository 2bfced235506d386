/*
 * Sets up a FancyCoverFlow subclass with fixed display settings. Each of the three constructors
 * calls the same init after the superclass is built, so spacing, scale gravity, rotation, alpha
 * and saturation come out the same whichever constructor a layout or code uses.
 */
package es.elralor.android.tiviworld.gui.custom;

import android.content.Context;
import android.util.AttributeSet;

import es.elralor.android.tiviworld.gui.util.GuiToolbox;
import es.elralor.android.tiviworld.lib.fancycoverflow.FancyCoverFlow;

public class CustomCoverFlow extends FancyCoverFlow {
    private static final int DEFAULT_SPACING_DP = -75; // default spacing in dp
    
    public CustomCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);        
        init(context);
    }

    public CustomCoverFlow(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context) {
        // The -75 dp spacing is converted to pixels for the screen density, and the cast drops any
        // fraction.
        this.setSpacing((int) GuiToolbox.dipToPix(DEFAULT_SPACING_DP, context));
        this.setScaleDownGravity(0.5f);
        this.setMaxRotation(70);
        this.setUnselectedAlpha(1.0f);
        this.setUnselectedSaturation(1.0f);
    }
}
