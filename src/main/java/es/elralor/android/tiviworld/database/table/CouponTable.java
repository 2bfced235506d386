/*
 * Defines the Coupon table and the queries coupons need, mapping rows to CouponDbjo. Each instance
 * owns a CouponRetailerTable built from the same Context. Inserting a coupon first writes its
 * retailers there and then writes the coupon row. Lookups find a single coupon by id_coupon.
 * Sector listings come back as a CursorLoader sorted by expiry date, filtered on the featured flag
 * and optionally on one sector.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.CouponDbjo;
import es.elralor.android.tiviworld.database.dbjo.CouponRetailerDbjo;

import java.util.List;

public class CouponTable extends DbTableProvider implements IDbTable<CouponDbjo> {

    private static final String TAG = CouponTable.class.getSimpleName();
    /**
     * Sorts sector listings so that coupons whose exp_date comes soonest appear first.
     */
    private static final String EXPIRATION_ORDER = "exp_date ASC";

    private static final String[][] INDICES_COLUMNS =
            new String[][] {
                {"couponIdIndex", "id_coupon"},
                {"couponSectorIndex", "id_sector"},
            };

    /**
     * Receives each coupon's retailer rows during insert. The retailers are written to their own
     * table and not to a Coupon column.
     */
    private final CouponRetailerTable mRetailerTable;

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Coupon("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_coupon INTEGER DEFAULT NULL,"
                + "id_sector INTEGER DEFAULT NULL,"
                + "coupon_title TEXT DEFAULT NULL,"
                + "coupon_ds TEXT DEFAULT NULL,"
                + "coupon_conditions TEXT DEFAULT NULL,"
                + "coupon_map TEXT DEFAULT NULL,"
                + "coupon_resource TEXT DEFAULT NULL,"
                + "coupon_state TEXT DEFAULT NULL,"
                + "QR TEXT DEFAULT NULL,"
                + "QR_data TEXT DEFAULT NULL,"
                + "exp_date INTEGER DEFAULT NULL,"
                + "id_advertiser INTEGER DEFAULT NULL,"
                + "id_campaign INTEGER DEFAULT NULL,"
                + "campaign_ds TEXT DEFAULT NULL,"
                + "featured INTEGER DEFAULT NULL"
                + ")");

        createIndicesDb(db, "Coupon", INDICES_COLUMNS);
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropIndicesDb(db, "Coupon", INDICES_COLUMNS);
        dropTableIfExists(db, "Coupon");
        createTable(db);
    }

    public CouponTable(Context context) {
        super(context, "Coupon");

        mRetailerTable = new CouponRetailerTable(context);
    }

    /**
     * getRetailers must not return null, because size is called on it unconditionally. Retailers
     * are bulk-inserted before the coupon row, and an empty list skips the bulk insert. Both
     * writes go through separate calls, so a failure in the second can leave retailers without
     * their coupon.
     */
    @Override
    public void insert(CouponDbjo data) {
        List<CouponRetailerDbjo> retailers = data.getRetailers();
        if (retailers.size() > 0) {
            mRetailerTable.bulkInsert(retailers.toArray());
        }
        Log.d(TAG, "Inserting coupon with " + retailers.size() + " retailers");
        super.insert(data);
    }

    @Override
    public CouponDbjo getFromCursor(Cursor cur) {
        return new CouponDbjo(cur);
    }

    /**
     * Returns the first row whose id_coupon equals id and logs an error for duplicates. When
     * nothing matches or the cursor is null, it logs a warning and returns null.
     */
    public CouponDbjo queryById(long id) {
        CouponDbjo res = null;
        Cursor cur = query(null, "id_coupon=" + id, null, null, null, null);

        if (cur != null && cur.moveToFirst()) {
            res = getFromCursor(cur);

            if (cur.getCount() > 1) {
                Log.e(TAG, "Found more than 1 item with ID: " + id + ". Count: " + cur.getCount());
            }
        }
        else {
            Log.w(TAG, "Item not found. ID: " + id);
            if (cur != null) {
                cur.close();
            }
        }
        return res;
    }

    /**
     * idSector -1 means every sector. For example, isFeatured false with idSector 5 builds
     * "(featured=0 OR featured IS NULL) AND (id_sector=5)". isFeatured true with -1 gives just
     * "(featured=1)".
     */
    public CursorLoader clQueryBySector(long idSector, boolean isFeatured) {
        String select = "(featured=";
        if (isFeatured) {
            select += "1)";
        }
        else {
            // De destacados, también hay cupones con este campo sin especificar
            select += "0 OR featured IS NULL)";
        }
        if (idSector != -1) {
            select += " AND (id_sector=" + idSector + ")";
        }

        return clQueryBy(select, EXPIRATION_ORDER);
    }
}
