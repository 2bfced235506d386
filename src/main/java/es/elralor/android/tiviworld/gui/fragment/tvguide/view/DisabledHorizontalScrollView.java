package es.elralor.android.tiviworld.gui.fragment.tvguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ObservableHorizontalScrollView which cannot scroll by touch.
 */
public class DisabledHorizontalScrollView extends
		ObservableHorizontalScrollView {

	public DisabledHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DisabledHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisabledHorizontalScrollView(Context context) {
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
