package es.elralor.android.tiviworld.gui.util;

import android.widget.Button;

/**
 * Keeps the TV / premium pair of the middle bar as a two-way choice: the chosen button shows
 * selected and pressed, the other one neither.
 */
public class MidBarHelper {

    private final Button mTvBtn;
    private final Button mPremiumBtn;

    public MidBarHelper(Button tvBtn, Button premiumBtn) {
        mTvBtn = tvBtn;
        mPremiumBtn = premiumBtn;
    }

    public void setPressed(Button b) {
        mTvBtn.setSelected(b == mTvBtn);
        mTvBtn.setPressed(b == mTvBtn);
        mPremiumBtn.setSelected(b == mPremiumBtn);
        mPremiumBtn.setPressed(b == mPremiumBtn);
    }
}
