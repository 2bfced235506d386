package es.elralor.android.tiviworld.lib.devsmart;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.LinkedList;
import java.util.Queue;

/**
 * List of adapter views laid out from left to right. A drag scrolls it, and a tap on
 * an item reports an item click. Only the visible items exist as children; the others are
 * recycled, so the adapter should have one view type.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter = null;

    /**
     * Adapter position of the leftmost child.
     */
    private int mFirstPos = 0;
    /**
     * Left edge of the leftmost child: 0 or negative.
     */
    private int mFirstLeft = 0;

    private final Queue<View> mRecycled = new LinkedList<View>();
    private final GestureDetector mGesture;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollItemsBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    final View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        final int position = mFirstPos + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        reset();
    }

    /**
     * No item is kept selected: the list only scrolls.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls the list so that the item at position is the leftmost one, as far as the end of the
     * list allows.
     */
    @Override
    public void setSelection(int position) {
        mFirstPos = Math.max(0, position);
        mFirstLeft = 0;
        requestLayout();
    }

    private void reset() {
        mFirstPos = 0;
        mFirstLeft = 0;
        mRecycled.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    private void scrollItemsBy(int dx) {
        mFirstLeft -= dx;
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final boolean handled = super.dispatchTouchEvent(ev);
        return mGesture.onTouchEvent(ev) || handled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutItems();
    }

    private void layoutItems() {
        for (int i = 0; i < getChildCount(); i++) {
            mRecycled.offer(getChildAt(i));
        }
        removeAllViewsInLayout();
        final int count = mAdapter != null ? mAdapter.getCount() : 0;
        if (count == 0) {
            mFirstPos = 0;
            mFirstLeft = 0;
            return;
        }
        if (mFirstPos >= count) {
            mFirstPos = count - 1;
            mFirstLeft = 0;
        }
        final int width = getWidth();

        // A gap before the first child is filled with the items before it, down to the first one
        while (mFirstLeft > 0 && mFirstPos > 0) {
            mFirstPos--;
            final View v = obtainItem(mFirstPos);
            mFirstLeft -= v.getMeasuredWidth();
            mRecycled.offer(v);
        }
        if (mFirstLeft > 0) {
            mFirstLeft = 0;
        }

        int x = mFirstLeft;
        int pos = mFirstPos;
        while (pos < count && x < width) {
            final View v = obtainItem(pos);
            final int w = v.getMeasuredWidth();
            if (x + w <= 0 && pos < count - 1) {
                // Wholly scrolled out on the left: the next item becomes the first
                mFirstPos++;
                mFirstLeft += w;
                mRecycled.offer(v);
            } else {
                addViewInLayout(v, -1, v.getLayoutParams(), true);
                v.layout(x, 0, x + w, v.getMeasuredHeight());
            }
            x += w;
            pos++;
        }

        // The last item may not leave a gap on the right, unless all items fit
        if (pos == count && x < width && (mFirstPos > 0 || mFirstLeft < 0)) {
            mFirstLeft += width - x;
            layoutItems();
        }
    }

    /**
     * Gets the view of the item at position from the adapter, reusing a recycled view, and
     * measures it: its own width, and the list height when it asks to fill it.
     */
    private View obtainItem(int position) {
        final View v = mAdapter.getView(position, mRecycled.poll(), this);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(lp);
        }
        final int height = getHeight();
        final int heightSpec;
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }
        final int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, heightSpec);
        return v;
    }
}
