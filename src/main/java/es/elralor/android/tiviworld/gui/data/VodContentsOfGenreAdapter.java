/*
 * Lists the VOD contents of one genre through a query on the VOD table.
 */
package es.elralor.android.tiviworld.gui.data;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.GenreDbjo;

public class VodContentsOfGenreAdapter extends VodContentsAdapter {

	private static final String TAG = VodContentsOfGenreAdapter.class.getSimpleName();

	public VodContentsOfGenreAdapter(GenreDbjo genre, Context context, LoaderManager loaderManager, boolean isCoverflowList) {
		// A null genre becomes type id -1, which is passed to the genre query unchanged, since
		// there is no all-contents case here.
		super(genre != null ? genre.getIdGenre() : -1, context, loaderManager, isCoverflowList);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> res = null;
		Context ctx = this.getContext();
		if (ctx != null) {
			Log.d(TAG, "Creating loader with id " + id + " for genre " + mTypeId);
			res = DbManager.getVodTable(ctx).clQueryByGenre(mTypeId);
		}
		return res;
	}

}
