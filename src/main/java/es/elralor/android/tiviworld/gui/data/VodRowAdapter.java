/*
 * Base for the VOD category and genre row adapters, which sets every row's horizontal list to one
 * fixed height.
 */
package es.elralor.android.tiviworld.gui.data;

import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import es.elralor.android.tiviworld.R;

public abstract class VodRowAdapter extends RowGeneratorAdapter {

	private static final String TAG = VodRowAdapter.class.getSimpleName();

	private final int mListHeight;

	public VodRowAdapter(Context context, LoaderManager loaderManager) {
		super(context);
		// The dimension is rounded to whole pixels, because layout heights are ints.
		mListHeight = Math.round(context.getResources().getDimension(R.dimen.vod_event_height));
		super.initLoader(loaderManager);
		Log.d(TAG, "Created");
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View v = super.newView(context, cursor, parent);
		// This relies on the parent's newView storing a ViewHolder with horListView as the view's
		// tag.
		final ViewGroup.LayoutParams layoutParms = ((ViewHolder) v.getTag()).horListView.getLayoutParams();
		layoutParms.height = mListHeight;
		return v;
	}

}
