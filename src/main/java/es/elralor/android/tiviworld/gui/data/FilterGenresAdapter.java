/*
 * Shows the genres as checkable filter rows. The constructor hands the preselected ids to the base
 * class, then starts a loader with a fresh id; onCreateLoader supplies the genre table's loader,
 * and the base class swaps in the cursor it returns. Each row's id and label come from wrapping
 * the current cursor row in a GenreDbjo.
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
import es.elralor.android.tiviworld.database.dbjo.GenreDbjo;

import java.util.List;

public class FilterGenresAdapter extends FilterBaseAdapter {

  private static final String TAG = FilterGenresAdapter.class.getSimpleName();
  
  public FilterGenresAdapter( Context ctx, 
    LoaderManager loaderManager, CheckBox selectAllCheckbox, List<Long> genresSelected) {
    super(ctx, selectAllCheckbox, genresSelected);
    // Started only after the base constructor has set up the inflater and selection map, which the
    // loader callbacks use.
    super.initLoader(loaderManager);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
    Loader<Cursor> res = null;
    Context ctx = getContext();
    // The context comes from the inflater; with none, no loader is built and null is returned.
    if (ctx != null) {
      Log.d(TAG, "Creating loader with id " + id);
      res = DbManager.getGenreTable(ctx).clQueryAll();
    }
    return res;
  }

  @Override
  protected long getItemId(Cursor c) {
    return new GenreDbjo(c).getIdGenre();
  }

  @Override
  protected String getItemName(Cursor c) {
    return new GenreDbjo(c).getDsGenre();
  }

}
