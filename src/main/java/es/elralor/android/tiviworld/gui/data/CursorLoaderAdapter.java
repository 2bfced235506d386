package es.elralor.android.tiviworld.gui.data;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CursorAdapter;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Adapter that acts as the callbacks of its own cursor loader. Subclasses give the row id of the
 * current cursor row, and that id drives the activated state and position lookups.
 */
public abstract class CursorLoaderAdapter extends CursorAdapter implements
    LoaderManager.LoaderCallbacks<Cursor> {

  public interface OnLoadFinishedListener {
    public void onLoadFinished(Loader<Cursor> loader, Cursor data);
  }

  private String TAG = null;

  // Variables needed for automatic loader ids.
  private static final int LOADER_INIT_ID = 1000;
  /**
   * Shared by every instance in the process, so each loader gets a distinct id; the first one
   * handed out is 1001.
   */
  private static final AtomicInteger sLoaderId = new AtomicInteger(LOADER_INIT_ID);

  protected final LayoutInflater mInflater;
  protected LoaderManager mLoaderManager = null;

  protected OnLoadFinishedListener mListener = null;

  protected long mActiveItemId = -1;
  private int mLoaderId = 0;

  public CursorLoaderAdapter( Context ctx) {
    // Starts with no cursor and flags 0; the cursor arrives through onLoadFinished or a later
    // swapCursor.
    super(ctx, null, 0);
    TAG = CursorLoaderAdapter.class.getSimpleName() + "-" + this.getClass().getSimpleName();
    mInflater = LayoutInflater.from(ctx);
  }

  /**
   * Reads the id of the row the cursor is on now; callers must position the cursor first.
   */
  protected abstract long getItemId(Cursor c);

  public int getLoaderId() {
    return mLoaderId;
  }

  protected void initLoader(LoaderManager lm) {
    // assigns a new id for the loader
    mLoaderId = sLoaderId.incrementAndGet();
    mLoaderManager = lm;
    lm.initLoader(mLoaderId, null, this);
  }

  protected Context getContext() {
    return mInflater.getContext();
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
    Log.d(TAG, "Loader " + loader.getId() + " finished loading cursor. Total items: "
      + c.getCount());
    // swapCursor does not close the old cursor; the loader that produced it owns it.
    swapCursor(c);
    // notifies callback
    if (mListener != null) {
      Log.d(TAG, "Callback registered, calling onLoadFinished");
      mListener.onLoadFinished(loader, c);
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    Log.d(TAG, "Loader " + loader.getId() + " reseted");
    // After a reset the cursor is about to be closed, so the adapter stops referencing it.
    if (getCursor() != null) {
      swapCursor(null);
    }
  }

  /**
   * Get the item id of the specified position inside the cursor associated to this adapter.
   * 
   * @param position 0-based item position to get the id
   * @return item id, or -1 if id wasn't found
   */
  @Override
  public long getItemId(int position) {
    long res = -1;
    Cursor c = getCursor();
    if (c != null) {
      if (c.moveToPosition(position)) {
        res = getItemId(c);
      }
      else {
        Log.e(TAG, "Couldn't reach position " + position);
      }
    }
    else {
      Log.e(TAG, "Null cursor");
    }
    return res;
  }

  /**
   * Get the item position from the item id in the associated cursor.
   * 
   * @param itemId item id we are searching 
   * @return 0-based item position, or -1 if it wasn't found
   */
  public int getItemPosition(long itemId) {
    int res = -1;
    Cursor c = getCursor();
    if (c != null) {
      // Linear scan over all rows; the previous position is saved first because bindView and
      // getItemId rely on where the cursor points.
      int prevPos = c.getPosition();
      c.moveToPosition(-1);
      while (c.moveToNext()) {
        if (getItemId(c) == itemId) {
          res = c.getPosition();
          break;
        }
      }
      c.moveToPosition(prevPos); // avoiding side effects to calling cursor
    }
    return res;
  }

  @Override
  public boolean hasStableIds() {
    // Ids are the values returned by getItemId(Cursor), so they must be unique per row.
    return true;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    // updates the view state
    view.setActivated(getItemId(cursor) == mActiveItemId);
  }

  public OnLoadFinishedListener getOnLoadFinishedListener() {
    return mListener;
  }

  public void setOnLoadFinishedListener(OnLoadFinishedListener listener) {
    this.mListener = listener;
  }

  public void destroyLoader() {
    // Requires initLoader to have run; otherwise mLoaderManager is null.
    mLoaderManager.destroyLoader(this.mLoaderId);
  }

  public long getActiveItemId() {
    return mActiveItemId;
  }

  public void setActiveItemId(long actId) {
    mActiveItemId = actId;
    // Rebinds the views so that bindView moves the activated state to the new item.
    notifyDataSetChanged();
  }
  
  public int getActiveItemPosition() {
    // Gives -1 while no item is active, unless some row's id is itself -1.
    return getItemPosition(mActiveItemId);
  }
}
