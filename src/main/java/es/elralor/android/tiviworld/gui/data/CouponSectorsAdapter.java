/*
 * Builds one row per coupon sector that has coupons. The sector cursor comes from the special
 * multitable query in the loader, and each sector's row gets a CouponsOfSectorAdapter for that
 * sector's coupons.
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
import es.elralor.android.tiviworld.database.dbjo.CouponSectorDbjo;

public class CouponSectorsAdapter extends RowGeneratorAdapter {

    private static final String TAG = CouponSectorsAdapter.class.getSimpleName();

    public CouponSectorsAdapter(Context context, LoaderManager loadeManager) {
        super(context);
        // The loader starts at construction, since no field here needs setting first.
        super.initLoader(loadeManager);
    }

    @Override
    public long getItemId(Cursor cursor) {
        // The item id is the sector's activity id, the same value getDbjoItemId returns for rows.
        return new CouponSectorDbjo(cursor).getIdActivity();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
        Loader<Cursor> res = null;
        Context ctx = getContext();

        if (ctx != null) {
            Log.d(TAG, "Creating loader with id " + id);
            res = DbManager.getSpecialMultitable(ctx).clQuerySectorsWithCoupon();
        }

        return res;
    }

    @Override
    protected BaseDbjo newDbjoFromCursor(Cursor cursor) {
        return new CouponSectorDbjo(cursor);
    }

    @Override
    protected long getDbjoItemId(BaseDbjo dbjo) {
        return ((CouponSectorDbjo) dbjo).getIdActivity();
    }

    @Override
    protected String getDbjoItemTitle(BaseDbjo dbjo) {
        return ((CouponSectorDbjo) dbjo).getDsActivity();
    }

    @Override
    protected CursorLoaderAdapter newAdapterForRow(BaseDbjo kindDbjo, Context ctx, LoaderManager loadeManager) {
        // The short constructor means not featured and no cover flow layout, so on phones too each
        // row uses the coupon item layout.
        return new CouponsOfSectorAdapter((CouponSectorDbjo) kindDbjo, ctx, loadeManager);
    }
}
