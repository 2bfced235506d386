package es.elralor.android.tiviworld.gui.fragment.tvguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ObservableScrollView which cannot scroll by touch.
 */
public class DisabledScrollView extends ObservableScrollView {

	public DisabledScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DisabledScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisabledScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Allows to fire a touch event to the scroll view manually.
	 */
	public void fireOnTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
	}
}
