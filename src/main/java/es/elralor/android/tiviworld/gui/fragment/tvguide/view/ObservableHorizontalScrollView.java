/*
 * Extends HorizontalScrollView so that one registered listener hears each scroll change, receiving
 * this view with the new and old offsets. The base class handles the change first, then the
 * listener is called. Setting a listener replaces the previous one; passing null stops the
 * reports.
 */
package es.elralor.android.tiviworld.gui.fragment.tvguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scroll changes to a listener.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	private ScrollViewListener m_listener = null;

	public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableHorizontalScrollView(Context context) {
		super(context);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		m_listener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// Until a listener is set, scroll changes are not reported.
		if (m_listener != null) {
			m_listener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
