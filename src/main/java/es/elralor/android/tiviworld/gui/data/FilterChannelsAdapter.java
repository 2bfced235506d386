/*
 * Shows the channels as checkable filter rows. The constructor hands the preselected ids to the
 * base class, then starts a loader with a fresh id; onCreateLoader supplies the channel table's
 * loader, and the base class swaps in the cursor it returns. Each row's id and label come from
 * wrapping the current cursor row in a ChannelDbjo.
 */
package es.elralor.android.tiviworld.gui.data;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;

import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.ChannelDbjo;

import java.util.List;

public class FilterChannelsAdapter extends FilterBaseAdapter {

  private static final String TAG = FilterChannelsAdapter.class.getSimpleName();

  public FilterChannelsAdapter(Context ctx, LoaderManager loaderManager, CheckBox selectAllCheckbox,
      List<Long> channelsSelected) {
    super(ctx, selectAllCheckbox, channelsSelected);
    // Started only after the base constructor has set up the inflater and selection map, which the
    // loader callbacks use.
    super.initLoader(loaderManager);
  }

  @Override
  protected long getItemId(Cursor c) {
    return new ChannelDbjo(c).getId();
  }

  @Override
  protected String getItemName(Cursor c) {
    return new ChannelDbjo(c).getChannelName();
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
    Loader<Cursor> res = null;
    Context ctx = getContext();
    // The context comes from the inflater; with none, no loader is built and null is returned.
    if (ctx != null) {
      Log.d(TAG, "Creating loader with id " + id);
      res = DbManager.getChannelTable(ctx).clQueryAll();
    }
    return res;
  }
}
