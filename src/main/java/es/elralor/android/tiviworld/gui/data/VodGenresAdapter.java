/*
 * Lists the genres that have VOD content, one row per genre. Each row gets a
 * VodContentsOfGenreAdapter that loads that genre's contents. The cursor's rows are read as
 * GenreDbjo for the item ids and for each row's id and label.
 */
package es.elralor.android.tiviworld.gui.data;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.BaseDbjo;
import es.elralor.android.tiviworld.database.dbjo.GenreDbjo;

public class VodGenresAdapter extends VodRowAdapter {

	private static final String TAG = VodGenresAdapter.class.getSimpleName();


	public VodGenresAdapter(Context context, LoaderManager loaderManager) {
		super(context, loaderManager);
	}

	@Override
	protected long getItemId(Cursor c) {
		final GenreDbjo vodCategory = new GenreDbjo(c);
		return vodCategory.getIdGenre();
	}

	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> res = null;
		Context ctx = this.getContext();
		if (ctx != null) {
			Log.d(TAG, "Creating loader with id " + id);
			res = DbManager.getSpecialMultitable(ctx).clQueryGenresWithVod();
		}
		return res;
	}

	@Override
	protected BaseDbjo newDbjoFromCursor(Cursor c) {
		return new GenreDbjo(c);
	}


	@Override
	protected long getDbjoItemId(BaseDbjo dbjo) {
		return ((GenreDbjo) dbjo).getIdGenre();
	}


	@Override
	protected String getDbjoItemTitle(BaseDbjo dbjo) {
		// The genre's description text is used as the row title.
		return ((GenreDbjo) dbjo).getDsGenre();
	}


	/**
	 * Each row's inner adapter is built with the non-coverflow layout.
	 */
	@Override
	protected CursorLoaderAdapter newAdapterForRow(BaseDbjo kindDbjo, Context context, LoaderManager loaderManager) {
		return new VodContentsOfGenreAdapter((GenreDbjo) kindDbjo, context, loaderManager, false);
	}

}
