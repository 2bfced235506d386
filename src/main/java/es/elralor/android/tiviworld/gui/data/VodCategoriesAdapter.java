/*
 * Lists the categories that have VOD content, one row per category. Each row gets a
 * VodContentsOfCategoryAdapter that loads that category's contents. The cursor's rows are read as
 * CategoryDbjo both for item ids and for the id and name each row shows.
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
import es.elralor.android.tiviworld.database.dbjo.CategoryDbjo;

public class VodCategoriesAdapter extends VodRowAdapter {

	private static final String TAG = VodCategoriesAdapter.class.getSimpleName();


	public VodCategoriesAdapter(Context context, LoaderManager loaderManager) {
		super(context, loaderManager);
	}

	/**
	 * The category id is used as the stable item id.
	 */
	@Override
	protected long getItemId(Cursor c) {
		final CategoryDbjo vodCategory = new CategoryDbjo(c);
		return vodCategory.getIdCategory();
	}

	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> res = null;
		Context ctx = this.getContext();
		if (ctx != null) {
			Log.d(TAG, "Creating loader with id " + id);
			// Only categories that have VOD content are queried, so no row should come out empty.
			res = DbManager.getSpecialMultitable(ctx).clQueryCategoriesWithVod();
		}
		return res;
	}

	@Override
	protected BaseDbjo newDbjoFromCursor(Cursor c) {
		return new CategoryDbjo(c);
	}


	@Override
	protected long getDbjoItemId(BaseDbjo dbjo) {
		return ((CategoryDbjo) dbjo).getIdCategory();
	}


	@Override
	protected String getDbjoItemTitle(BaseDbjo dbjo) {
		return ((CategoryDbjo) dbjo).getCategoryName();
	}


	/**
	 * Each row's inner adapter is built with the non-coverflow layout.
	 */
	@Override
	protected CursorLoaderAdapter newAdapterForRow(BaseDbjo kindDbjo, Context context, LoaderManager loaderManager) {
		return new VodContentsOfCategoryAdapter((CategoryDbjo) kindDbjo, context, loaderManager, false);
	}


}
