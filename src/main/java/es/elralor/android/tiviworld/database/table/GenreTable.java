/*
 * Keeps the genre lookup table in SQLite, pairing each id_genre with its ds_genre text, and maps
 * rows to GenreDbjo objects. Creation adds an index on id_genre. An upgrade drops that index and
 * the table before rebuilding them, which discards stored genres.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.GenreDbjo;

public class GenreTable extends DbTableProvider implements IDbTable<GenreDbjo> {
    
    private static final String TAG = GenreTable.class.getSimpleName();
    
    private static final String[][] INDICES_COLUMNS = new String[][] {
        new String[] { "genreIdIndex", "id_genre" }
    };

    public static void createTable(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE " + "Genre" + "("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_genre" + " INTEGER DEFAULT NULL,"
                + "ds_genre" + " TEXT DEFAULT NULL"
                + ")"
                );
        createIndicesDb(db, "Genre", INDICES_COLUMNS);
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropIndicesDb(db, "Genre", INDICES_COLUMNS);
        dropTableIfExists(db, "Genre");
        createTable(db);
    }

    public GenreTable(Context ctx) {
        super(ctx, "Genre");
    }

    @Override
    public void insert(GenreDbjo item) {
        super.insert(item);
    }

    @Override
    public GenreDbjo getFromCursor(Cursor c) {
        return new GenreDbjo(c);
    }

    /**
     * Looks up by id_genre rather than _ID. Duplicates are logged and the first row is returned,
     * or null if nothing matches.
     */
    public GenreDbjo queryById(long id) {
        
        GenreDbjo res = null;
        Cursor c = query(null, "id_genre=" + id, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            res = getFromCursor(c);
            if (c.getCount() > 1) {
                Log.e(TAG, "Found more than 1 item with ID: " + id + ". Count: " + c.getCount());
            }
        }
        else {
            Log.w(TAG, "Item not found. ID: " + id);
            if (c != null) {
                c.close();
            }
        }
        
        return res;
    }

    public Cursor queryByIds(long[] ids) {
        // The "0" seed makes an empty array produce the selection "0", which matches no rows
        // instead of all of them. For {4, 9}, the selection is "0 OR id_genre=4 OR id_genre=9".
        StringBuilder sb = new StringBuilder("0");
        for (long id : ids) {
            sb.append(" OR id_genre=" + id);
        }
        return query(null, sb.toString(), null, null, null, null);
    }
    
}
