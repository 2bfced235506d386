/*
 * Defines the CouponRetailer table, which links retailers with a name, map icon path and
 * latitude/longitude to a coupon through id_coupon. The static methods build or rebuild the table
 * on a given database. CouponTable calls bulkInsert on this table when it inserts a coupon.
 * queryByCouponId reads back every retailer for one coupon as a raw cursor.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.CouponRetailerDbjo;

public class CouponRetailerTable extends DbTableProvider implements IDbTable<CouponRetailerDbjo> {

    private static final String TAG = CouponRetailerTable.class.getSimpleName();

    /**
     * The single index covers id_coupon, the column that queryByCouponId filters on.
     */
    private static final String[][] INDICES_COLUMNS =
            new String[][] {
                {"retailerCouponIdIndex", "id_coupon"},
            };

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE CouponRetailer("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_retailer INTEGER DEFAULT NULL,"
                + "ds_nombre TEXT DEFAULT NULL,"
                + "path_mark_icon TEXT DEFAULT NULL,"
                + "lat REAL DEFAULT NULL,"
                + "lon REAL DEFAULT NULL,"
                + "id_coupon INTEGER DEFAULT NULL"
                + ")");

        createIndicesDb(db, "CouponRetailer", INDICES_COLUMNS);
    }

    /**
     * The version numbers are ignored. The table is dropped and recreated from an inline copy of
     * the column list rather than by calling createTable, and any existing retailer rows are lost.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS CouponRetailer");
        db.execSQL("CREATE TABLE CouponRetailer("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_retailer INTEGER DEFAULT NULL,"
                + "ds_nombre TEXT DEFAULT NULL,"
                + "path_mark_icon TEXT DEFAULT NULL,"
                + "lat REAL DEFAULT NULL,"
                + "lon REAL DEFAULT NULL,"
                + "id_coupon INTEGER DEFAULT NULL"
                + ")");
    }

    public CouponRetailerTable(Context context) {
        super(context, "CouponRetailer");
    }

    @Override
    public void insert(CouponRetailerDbjo data) {
        super.insert(data);
    }

    @Override
    public CouponRetailerDbjo getFromCursor(Cursor cur) {
        return new CouponRetailerDbjo(cur);
    }

    /**
     * Returns the cursor straight from query without moving or closing it. The caller must
     * position it, convert rows with getFromCursor and close it, and should expect a possible
     * null.
     */
    public Cursor queryByCouponId(long couponId) {
        return query(null, "id_coupon=" + couponId, null, null, null, null);
    }
}
