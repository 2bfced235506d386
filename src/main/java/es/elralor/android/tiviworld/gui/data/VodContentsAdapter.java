/*
 * Base for adapters that show VOD contents as image items, each bound from a VodDbjo read at the
 * cursor row. Subclasses build the loader query from mTypeId. The image manager loads each
 * content's logo into its item's ImageView.
 */
package es.elralor.android.tiviworld.gui.data;

import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.dbjo.VodDbjo;

public abstract class VodContentsAdapter extends CursorLoaderAdapter {

	private static final String TAG = VodContentsAdapter.class.getSimpleName();

	/**
	 * Id of the category or genre whose contents are listed, or -1 when none was given.
	 */
	protected long mTypeId = -1;

	private ImageManager mImageManager = null;

	private boolean mIsCoverflowList = false;

	public VodContentsAdapter(long typeId, Context context, LoaderManager loaderManager, boolean isCoverflowList) {
		super(context);
		mTypeId = typeId;
		mImageManager = ClicBlueApp.fromContext(context).getImageManager();
		mIsCoverflowList = isCoverflowList;
		super.initLoader(loaderManager);
		Log.d(TAG, "Created");
	}

	@Override
	public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
		ViewHolder viewRefs = new ViewHolder();
		int resourceId;
		// The coverflow flag picks one of the two item layouts.
		if (mIsCoverflowList) {
			resourceId = R.layout.item_cover_flow_film;
		} else {
			resourceId = R.layout.item_film;
		}
		View v = mInflater.inflate(resourceId, parent, false);
		viewRefs.imgView = (ImageView) v.findViewById(R.id.itemFilmImage);
		// The image id differs between the two layouts, so the coverflow id is tried when the film
		// id isn't found.
		if (viewRefs.imgView == null) {
			viewRefs.imgView = (ImageView) v.findViewById(R.id.coverFlowImage);
		}
		v.setTag(viewRefs);
		return v;
	}

	@Override
	public void bindView(View v, Context context, Cursor c) {
		if (c == null || c.isClosed() || c.getPosition() < 0) {
			Log.w(TAG, "WARNING: tried to bind view with an invalid cursor: " + (c == null ? "null" : c.isClosed() ? "closed" : "position " + c.getPosition()));
		} else {
			final VodDbjo vod = new VodDbjo(c);
			final ViewHolder viewRefs = (ViewHolder) v.getTag();
			// The logo is set at once or loaded asynchronously into the held view, so recycled
			// views reuse their ImageView without a new lookup.
			mImageManager.setOrLoadAsyncImage(vod.getLogoFilePath(), viewRefs.imgView, true);
			super.bindView(v, context, c);
		}
	}

	public long getTypeId() {
		return mTypeId;
	}

	@Override
	public long getItemId(Cursor c) {
		final VodDbjo vod = new VodDbjo(c);
		return vod.getIdContent();
	}

	private static class ViewHolder {
		ImageView imgView = null;
	}

}
