/*
 * Stores VOD content in the Vod table plus five child tables (castings, content languages, items,
 * fares and categories), linked by the child column parentContentId matching Vod.id_content.
 * insert bulk-writes each non-empty child list before the parent row, and queryFullVod reassembles
 * a VodDbjo by querying every child table for that id. createTable and upgradeTable handle the
 * child tables before Vod, and upgrade drops and recreates Vod, losing its rows. Also provides a
 * logo map and logo path updates, the purchased flag, CursorLoaders filtered by genre or featured
 * flag, and removal of a content's categories, which the series side uses for chapter entries.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.VodCastingDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodCategoryDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodContentLangDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodFareDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodItemDbjo;
import es.elralor.android.tiviworld.util.Toolbox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodTable extends DbTableProvider implements IDbTable<VodDbjo> {
    private static final String TAG = VodTable.class.getSimpleName();
    public static final String ORDER_VOD = null;

    /* Indices de la tabla */
    private static final String[][] INDICES_COLUMNS = {
            { "vodIdIndex", "id_content" },
            { "vodGenreIndex", "id_genre"},
            { "vodFeaturedIndex", "featured" }
    };

    /* Creación de la base de datos */
    public static void createTable(SQLiteDatabase db) {
        // Child tables are created first, in the same order that upgradeTable follows.
        VodCastingTable.createTable(db);
        VodContentLangTable.createTable(db);
        VodItemTable.createTable(db);
        VodFareTable.createTable(db);
        VodCategoryTable.createTable(db);
        db.execSQL("CREATE TABLE Vod(_id INTEGER PRIMARY KEY AUTOINCREMENT,id_content INTEGER DEFAULT NULL,title TEXT DEFAULT NULL,duration TEXT DEFAULT NULL,id_parental INTEGER DEFAULT NULL,id_genre INTEGER DEFAULT NULL,id_subgenre INTEGER DEFAULT NULL,rating INTEGER DEFAULT NULL,status INTEGER DEFAULT NULL,ticket_channel_id INTEGER DEFAULT NULL,version INTEGER DEFAULT NULL,logo TEXT DEFAULT NULL,purchased INTEGER DEFAULT NULL,user_rating INTEGER DEFAULT NULL,favorite INTEGER DEFAULT NULL,sponsored INTEGER DEFAULT NULL,featured INTEGER DEFAULT NULL,premium INTEGER DEFAULT NULL,short_description TEXT DEFAULT NULL,long_description TEXT DEFAULT NULL,logoFilePath TEXT DEFAULT NULL,isReal INTEGER DEFAULT 1,serieId INTEGER DEFUALT NULL ,in_serie INTEGER DEFAULT 0)");
        createIndicesDb(db, "Vod", INDICES_COLUMNS);
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        VodCastingTable.upgradeTable(db, oldVersion, newVersion);
        VodContentLangTable.upgradeTable(db, oldVersion, newVersion);
        VodItemTable.upgradeTable(db, oldVersion, newVersion);
        VodFareTable.upgradeTable(db, oldVersion, newVersion);
        VodCategoryTable.upgradeTable(db, oldVersion, newVersion);
        // The version numbers are only forwarded to the child tables; Vod is always dropped and
        // recreated, so all content rows are lost on upgrade.
        dropTableIfExists(db, "Vod");
        db.execSQL("CREATE TABLE Vod(_id INTEGER PRIMARY KEY AUTOINCREMENT,id_content INTEGER DEFAULT NULL,title TEXT DEFAULT NULL,duration TEXT DEFAULT NULL,id_parental INTEGER DEFAULT NULL,id_genre INTEGER DEFAULT NULL,id_subgenre INTEGER DEFAULT NULL,rating INTEGER DEFAULT NULL,status INTEGER DEFAULT NULL,ticket_channel_id INTEGER DEFAULT NULL,version INTEGER DEFAULT NULL,logo TEXT DEFAULT NULL,purchased INTEGER DEFAULT NULL,user_rating INTEGER DEFAULT NULL,favorite INTEGER DEFAULT NULL,sponsored INTEGER DEFAULT NULL,featured INTEGER DEFAULT NULL,premium INTEGER DEFAULT NULL,short_description TEXT DEFAULT NULL,long_description TEXT DEFAULT NULL,logoFilePath TEXT DEFAULT NULL,isReal INTEGER DEFAULT 1,serieId INTEGER DEFUALT NULL ,in_serie INTEGER DEFAULT 0)");
        createIndicesDb(db, "Vod", INDICES_COLUMNS);
    }

    /* Tablas hijas para insercion */
    private VodCastingTable mCastingTable = null;
    public static final String COL_PREFIX_CASTING = "cast_";

    private VodContentLangTable mContentLangTable = null;
    public static final String COL_PREFIX_CONTLANG = "contlang_";

    private VodItemTable mItemTable = null;
    public static final String COL_PREFIX_ITEM = "item_";

    private VodFareTable mFareTable = null;

    public VodTable(Context ctx) {
        super(ctx, "Vod");
        mCastingTable = new VodCastingTable(ctx);
        mContentLangTable = new VodContentLangTable(ctx);
        mItemTable = new VodItemTable(ctx);
        mFareTable = new VodFareTable(ctx);
        // Although mCategoryTable is declared at the end of the class, its null field initializer
        // runs before this constructor body, so this assignment is what remains.
        mCategoryTable = new VodCategoryTable(ctx);
    }

    @Override
    public void insert(VodDbjo vod) {
        // Each list must be non-null; empty lists are skipped, so bulkInsert never receives an
        // empty array.
        List<VodCastingDbjo> castings = vod.getCastings();
        if ( castings.size() > 0 ) {
            // The child rows must carry parentContentId equal to this vod's id_content, or
            // queryFullVod will not find them again.
            mCastingTable.bulkInsert(castings.toArray());
        }
        List<VodContentLangDbjo> contLangs = vod.getContentLangs();
        if ( contLangs.size() > 0 ) {
            mContentLangTable.bulkInsert(contLangs.toArray());
        }
        List<VodItemDbjo> items = vod.getItems();
        if ( items.size() > 0 ) {
            mItemTable.bulkInsert(items.toArray());
        }
        List<VodFareDbjo> fares = vod.getFares();
        if ( fares.size() > 0 ) {
            mFareTable.bulkInsert(fares.toArray());
        }

        // Los capitulos de series no insertan categorias
        if ( !vod.isSerieChapter() ) {
            List<VodCategoryDbjo> categories = vod.getCategories();
            if ( categories.size() > 0 ) {
                mCategoryTable.bulkInsert(categories.toArray());
            }
        }

        // The parent row is inserted last, after all child rows.
        super.insert(vod);
    }

    @Override
    public VodDbjo getFromCursor(Cursor c) {
        return new VodDbjo(c);
    }

    /**************************************************************************
     * Queries especiales
     **************************************************************************/

    public VodDbjo queryFullVod(Cursor vodCur) {
        VodDbjo res = new VodDbjo(vodCur);
        long vodId = res.getIdContent();
        // Query de castings
        Cursor c = queryCastingsForVod(vodId);
        while ( c.moveToNext() ) {
            res.addCasting(new VodCastingDbjo().copy(new VodCastingDbjo(c )));
        }
        c.close();
        // Query de langs
        c = queryContentLangsForVod(vodId);
        while ( c.moveToNext() ) {
            res.addContentLang(new VodContentLangDbjo().copy(new VodContentLangDbjo(c)));
        }
        c.close();
        // Query de items
        c = queryItemsForVod(vodId);
        while ( c.moveToNext() ) {
            res.addItems(new VodItemDbjo().copy(new VodItemDbjo(c)));
        }
        c.close();
        // Query de fares
        c = queryFaresForVod(vodId);
        while ( c.moveToNext() ) {
            res.addFare(new VodFareDbjo().copy(new VodFareDbjo(c)));
        }
        c.close();
        // Query de categorias
        c = queryCategoriesForVod(vodId);
        while ( c.moveToNext() ) {
            res.addCategory(new VodCategoryDbjo().copy(new VodCategoryDbjo(c)));
        }
        c.close();

        return res;
    }


    public VodDbjo queryFullVod(long vodId) {
        Cursor c = query(null, "id_content=" + vodId, null, null, null, null);
        VodDbjo res = null;
        // Si el cursor devuelve un elemento hacemos query sobre el campo
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            res = queryFullVod(c);
        } else {
            Log.e(TAG, "No VOD content with ID " + vodId);
            if (c != null) { c.close(); }
        }
        return res;
    }

    public Cursor queryCastingsForVod(long vodId) {
        // Every child query matches parentContentId against the given id; the caller must close
        // the returned cursor.
        return mCastingTable.query(null, "parentContentId = " + vodId, null, null, null, null);
    }

    public Cursor queryContentLangsForVod(long vodId) {
        return mContentLangTable.query(null, "parentContentId = " + vodId, null, null, null, null);
    }

    public Cursor queryItemsForVod(long vodId) {
        return mItemTable.query(null, "parentContentId = " + vodId, null, null, null, null);
    }

    public Cursor queryFaresForVod(long vodId) {
        return mFareTable.query(null, "parentContentId = " + vodId, null, null, null, null);
    }

    public Cursor queryCategoriesForVod(long vodId) {
        return mCategoryTable.query(null, "parentContentId = " + vodId, null, null, null, null);
    }

    public Map<Long, String> queryLogosUrls() {
        Map<Long, String> res = new HashMap<>();
        // Null logos are excluded, and a duplicate id_content keeps the last row read; series
        // placeholders that have a logo appear under their negative ids.
        Cursor c = query(
                new String[]{ "id_content", "logo"},
                "logo NOT NULL", null, null, null, null);
        int colId = c.getColumnIndex("id_content");
        int urlId = c.getColumnIndex("logo");
        while ( c.moveToNext() ) {
            res.put(c.getLong(colId), c.getString(urlId));
        }
        c.close();
        return res;
    }

    public int insertLogoFile(long id, String logoFilePath) {
        ContentValues vals = new ContentValues();
        vals.put("logoFilePath", logoFilePath);
        // Sets the path on every row whose id_content equals id and returns update's int result.
        return update(vals, "id_content=" + id, null);
    }

    @Override
    public void deleteAll() {
        // Elimino las tablas hijas y luego la padre
        mCastingTable.deleteAll();
        mContentLangTable.deleteAll();
        mItemTable.deleteAll();
        mFareTable.deleteAll();
        mCategoryTable.deleteAll();
        super.deleteAll();
    }

    @Override
    public int delete(String whereClause, String[] whereArgs) {
        return super.delete(whereClause, whereArgs);
    }

    public CursorLoader clQueryByGenre(long genreId) {
        String query = null;
        // -1 means no genre filter, so the null clause selects every row; example: genre 7 gives
        // "id_genre=7".
        if ( genreId != -1 ) {
            query = "id_genre=" + genreId;
        }
        return clQueryBy(query, ORDER_VOD);
    }

    public CursorLoader clQueryFeatured() {
        // Rows whose featured column is NULL are excluded too, since NULL != 0 is not true in SQL.
        return clQueryBy("featured!=0", ORDER_VOD);
    }

    public void setVodPurchased(long vodId, boolean b) {
        // Updates every row with that id_content; the update result is discarded.
        ContentValues vals = new ContentValues();
        vals.put("purchased", Toolbox.boolToInt(b));
        update(vals, "id_content=" + vodId, null);

    }

    /** <Series> **/
    public void setSerieChapterCategories(long vodId) {
        String select = "parentContentId=?";
        String[] args = { String.valueOf(vodId)};
        mCategoryTable.delete(select, args);
    }

    /**
     * Shared by insert, queryCategoriesForVod, deleteAll and setSerieChapterCategories.
     */
    private VodCategoryTable mCategoryTable = null;
}
