/*
 * Defines the BannerSpot SQLite table and reads its rows back as BannerSpotDbjo objects. The
 * static createTable and upgradeTable methods build or rebuild the schema and its two indices on a
 * database the caller passes in. An instance, bound to the table name through the DbTableProvider
 * constructor, inserts rows and looks one up by spot id.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.BannerSpotDbjo;

public class BannerSpotTable extends DbTableProvider implements IDbTable<BannerSpotDbjo> {

    private static final String TAG = BannerSpotTable.class.getSimpleName();

    /**
     * Each pair is an index name followed by the column it covers. The same array is passed to
     * both createIndicesDb and dropIndicesDb, so the indices that are created and the ones that
     * are dropped always match.
     */
    private static final String[][] INDICES_COLUMNS =
            new String[][]{
                    {"bannerIdIndex", "id_spot"},
                    {"bannerTypeIndex", "id_type_spot"},
            };

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE BannerSpot("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_spot INTEGER DEFAULT NULL,"
                + "id_type_spot INTEGER DEFAULT NULL,"
                + "ds_spot TEXT DEFAULT NULL,"
                + "id_campaign INTEGER DEFAULT NULL,"
                + "id_coupon INTEGER DEFAULT NULL,"
                + "show_time INTEGER DEFAULT NULL,"
                + "skip INTEGER DEFAULT NULL,"
                + "x_percent INTEGER DEFAULT NULL,"
                + "y_percent INTEGER DEFAULT NULL,"
                + "w_percent INTEGER DEFAULT NULL,"
                + "h_percent INTEGER DEFAULT NULL,"
                + "opacity_percent INTEGER DEFAULT NULL,"
                + "mimeType TEXT DEFAULT NULL,"
                + "url TEXT DEFAULT NULL,"
                + "resource TEXT DEFAULT NULL"
                + ")");

        createIndicesDb(db, "BannerSpot", INDICES_COLUMNS);
    }

    /**
     * The version numbers are not consulted. Every upgrade drops the indices and the table and
     * then calls createTable again, so all stored banner spots are discarded.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropIndicesDb(db, "BannerSpot", INDICES_COLUMNS);
        dropTableIfExists(db, "BannerSpot");
        createTable(db);
    }

    public BannerSpotTable(Context context) {
        super(context, "BannerSpot");
    }

    @Override
    public void insert(BannerSpotDbjo data) {
        super.insert(data);
    }

    @Override
    public BannerSpotDbjo getFromCursor(Cursor cur) {
        return new BannerSpotDbjo(cur);
    }

    /**
     * Matches on id_spot, not on the _id key. If several rows share the id, only the first one
     * read is returned. Null means nothing matched or the cursor was null.
     */
    public BannerSpotDbjo queryById(long id) {
        BannerSpotDbjo res = null;
        Cursor cur = query(null, "id_spot=" + id, null, null, null, null);

        if (cur != null && cur.moveToFirst()) {
            res = new BannerSpotDbjo(cur);
        }
        return res;
    }
}
