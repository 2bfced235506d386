/*
 * Lists the VOD contents of one category, or of all categories when none is given.
 */
package es.elralor.android.tiviworld.gui.data;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.CategoryDbjo;

public class VodContentsOfCategoryAdapter extends VodContentsAdapter {

	private static final String TAG = VodContentsOfCategoryAdapter.class.getSimpleName();

	public VodContentsOfCategoryAdapter(CategoryDbjo category, Context context, LoaderManager loaderManager, boolean isCoverflowList) {
		// A null category is passed on as type id -1, which onCreateLoader turns into a query over
		// the whole VOD table.
		super(category != null ? category.getIdCategory() : -1, context, loaderManager, isCoverflowList);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> res = null;
		Context ctx = this.getContext();
		if (ctx != null) {
			Log.d(TAG, "Creating loader with id " + id + " for category " + mTypeId);
			// Without a category, all VOD contents are listed
			if (mTypeId == -1) {
				res = DbManager.getVodTable(ctx).clQueryAll();
			} else {
				res = DbManager.getSpecialMultitable(ctx).clQueryVodByCategory(mTypeId);
			}
		}
		return res;
	}

}
