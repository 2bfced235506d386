/*
 * Shows the coupon images of one sector, loaded from the coupon table by sector id and featured
 * flag. newView picks the coupon or cover flow layout and stores the image view in a ViewHolder
 * tag. bindView builds a CouponDbjo from the current row and asks the shared ImageManager to set
 * or load that coupon's image asynchronously.
 */
package es.elralor.android.tiviworld.gui.data;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.CouponDbjo;
import es.elralor.android.tiviworld.database.dbjo.CouponSectorDbjo;
import es.elralor.android.tiviworld.util.Toolbox;

public class CouponsOfSectorAdapter extends CursorLoaderAdapter {

    private static final String TAG = CouponsOfSectorAdapter.class.getSimpleName();

    private static class ViewHolder {
        ImageView imgView = null;
    }

    private final long mSectorId;
    private final ImageManager mImageManager;
    private final boolean mIsFeatured;
    /**
     * Only matters on phones, since a tablet always gets the coupon item layout.
     */
    private boolean mIsCoverflowList = false;

    public CouponsOfSectorAdapter(CouponSectorDbjo cs, boolean featured, Context context, LoaderManager loadeManager, boolean isCoverflowList) {
        super(context);
        // A null sector gives -1, which is then passed to the sector query as the id.
        mSectorId = cs != null ? cs.getIdActivity() : -1;
        mImageManager = ClicBlueApp.fromContext(context).getImageManager();
        mIsFeatured = featured;
        mIsCoverflowList = isCoverflowList;
        // Called last so onCreateLoader sees mSectorId and mIsFeatured already set.
        super.initLoader(loadeManager);
        Log.d(TAG, "Created");
    }

    public CouponsOfSectorAdapter(CouponSectorDbjo cs, Context context, LoaderManager loadeManager) {
        this(cs, false, context, loadeManager, false);
    }

    public long getSectorId() {
        return mSectorId;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewHolder viewRefs = new ViewHolder();
        int resourceId;

        // The cover flow layout is used only on a phone with mIsCoverflowList true.
        if (Toolbox.isDeviceTablet(context) || !mIsCoverflowList)
            resourceId = R.layout.item_coupon;
        else
            resourceId = R.layout.item_cover_flow_image;

        View v = mInflater.inflate(resourceId, parent, false);

        // If the inflated layout has no itemCouponImage view, the cover flow image id is tried
        // instead, so one holder field serves both layouts.
        viewRefs.imgView = (ImageView) v.findViewById(R.id.itemCouponImage);
        if (viewRefs.imgView == null) {
            viewRefs.imgView = (ImageView) v.findViewById(R.id.coverFlowImage);
        }

        v.setTag(viewRefs);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Binds only on an open cursor at a real row. Otherwise it logs whether the cursor was
        // null, closed or at a negative position.
        if (cursor != null && !cursor.isClosed() && cursor.getPosition() >= 0) {
            CouponDbjo coupon = new CouponDbjo(cursor);
            ViewHolder viewRefs = (ViewHolder) view.getTag();

            // The coupon's resource is given as the image source, and the ImageManager either sets
            // it at once or loads it asynchronously into the view.
            mImageManager.setOrLoadAsyncImage(coupon.getCouponResource(), viewRefs.imgView, true);

            super.bindView(view, context, cursor);

        } else {
            Log.w(TAG, "WARNING: tried to bind view with an invalid cursor: " + (cursor == null ? "null" : cursor.isClosed() ? "closed" : "position " + cursor.getPosition()));
        }
    }

    @Override
    public long getItemId(Cursor cursor) {
        // The item id is the coupon id of the current row.
        return new CouponDbjo(cursor).getIdCoupon();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
        Loader<Cursor> res = null;
        Context ctx = getContext();

        if (ctx != null) {
            // Without a context no loader is created and null is returned.
            Log.d(TAG, "Creating loader with id " + id + " for coupon sector " + mSectorId + ", featured: " + mIsFeatured);
            res = DbManager.getCouponTable(ctx).clQueryBySector(mSectorId, mIsFeatured);
        }

        return res;
    }

}
