/*
 * Adapts a CursorAdapter to the FancyCoverFlowAdapter contract by forwarding its adapter calls to
 * the wrapped adapter. Counts, items, ids, view types, enabled state and data-set observers all
 * belong to the wrapped adapter, so cursor swaps made on it or through this wrapper reach the
 * cover flow through its notifications. Cover-flow item views are made by moving the wrapped
 * adapter's cursor to the row and reusing its newView and bindView.
 */
package es.elralor.android.tiviworld.gui.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import es.elralor.android.tiviworld.lib.fancycoverflow.FancyCoverFlowAdapter;

/**
 * Wrapper class which overrides a traditional CursorAdapter to make it compatible with a
 * CoverFlowAdapter.
 * 
 */
public class CursorWrapperCoverFlowAdapter extends FancyCoverFlowAdapter {

  private final CursorAdapter mCursorAdapter;
  private final Context mContext;

  /**
   * Constructor
   * @param context Context
   * @param cursorAdapter CursorAdapter to wrap
   */
  public CursorWrapperCoverFlowAdapter(Context context, CursorAdapter cursorAdapter) {
    this.mCursorAdapter = cursorAdapter;
    this.mContext = context;
  }

  @Override
  public int getCount() {
    return mCursorAdapter.getCount();
  }

  @Override
  public Object getItem(int position) {
    return mCursorAdapter.getItem(position);
  }

  @Override
  public long getItemId(int position) {
    return mCursorAdapter.getItemId(position);
  }

  /**
   * CursorAdapter.swapCursor returns the old cursor without closing it, while changeCursor below
   * closes it.
   */
  public Cursor swapCursor(Cursor newCursor) {
    return mCursorAdapter.swapCursor(newCursor);
  }

  public void changeCursor(Cursor cursor) {
    mCursorAdapter.changeCursor(cursor);
  }
  
  @Override
  public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
    // The view given for reuse is only rebound; newView is called just when there is none.
    View res = reusableView;
    Cursor c = mCursorAdapter.getCursor();
    // newView and bindView read the cursor's current row rather than a position, so the cursor
    // must be moved first.
    c.moveToPosition(position);
    if (res == null) {
      res = mCursorAdapter.newView(mContext, c, parent);
    }
    mCursorAdapter.bindView(res, mContext, c);
    return res;
  }

  // From here, a simple CursorAdapter wrapper
  
  @Override
  public boolean areAllItemsEnabled() {
    return mCursorAdapter.areAllItemsEnabled();
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    return mCursorAdapter.getDropDownView(position, convertView, parent);
  }

  @Override
  public int getItemViewType(int position) {
    return mCursorAdapter.getItemViewType(position);
  }

  @Override
  public int getViewTypeCount() {
    return mCursorAdapter.getViewTypeCount();
  }

  @Override
  public boolean hasStableIds() {
    return mCursorAdapter.hasStableIds();
  }

  @Override
  public boolean isEmpty() {
    return mCursorAdapter.isEmpty();
  }

  @Override
  public boolean isEnabled(int position) {
    return mCursorAdapter.isEnabled(position);
  }

  @Override
  public void notifyDataSetChanged() {
    mCursorAdapter.notifyDataSetChanged();
  }

  @Override
  public void notifyDataSetInvalidated() {
    mCursorAdapter.notifyDataSetInvalidated();
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
    // Observers are registered on the wrapped adapter, so its own notifyDataSetChanged calls, such
    // as those from a cursor swap, reach the cover flow directly.
    mCursorAdapter.registerDataSetObserver(observer);
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    mCursorAdapter.unregisterDataSetObserver(observer);
  }
}
