/*
 * Defines the CouponSector table, which pairs each id_activity with its text description, and maps
 * its rows to CouponSectorDbjo. The static createTable and upgradeTable methods build or rebuild
 * the table and its index. An instance inserts sectors and resolves one by id_activity.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.CouponSectorDbjo;

public class CouponSectorTable extends DbTableProvider implements IDbTable<CouponSectorDbjo> {

    private static final String TAG = CouponSectorTable.class.getSimpleName();

    /**
     * Indexes id_activity, the column that queryById filters on.
     */
    private static final String[][] INDICES_COLUMNS =
            new String[][] {
                {"couponSectorIdIndex", "id_activity"},
            };

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE CouponSector("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_activity INTEGER DEFAULT NULL,"
                + "ds_activity TEXT DEFAULT NULL"
                + ")");

        createIndicesDb(db, "CouponSector", INDICES_COLUMNS);
    }

    /**
     * Ignores the versions. It drops the index and the table and then rebuilds both through
     * createTable, so all sectors are discarded.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropIndicesDb(db, "CouponSector", INDICES_COLUMNS);
        dropTableIfExists(db, "CouponSector");
        createTable(db);
    }

    public CouponSectorTable(Context context) {
        super(context, "CouponSector");
    }

    @Override
    public void insert(CouponSectorDbjo data) {
        super.insert(data);
    }

    @Override
    public CouponSectorDbjo getFromCursor(Cursor cur) {
        return new CouponSectorDbjo(cur);
    }

    /**
     * Returns the first row whose id_activity equals id and logs an error when there are
     * duplicates. When no row or no cursor comes back, it logs a warning and returns null.
     */
    public CouponSectorDbjo queryById(long id) {
        CouponSectorDbjo res = null;
        Cursor cur = query(null, "id_activity=" + id, null, null, null, null);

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
}
