/*
 * Keeps categories in the Category table, one row per id_category and name, and maps each row to a
 * CategoryDbjo. The static methods build the table on a given database. An instance bound to the
 * table name inserts entries and finds one by category id.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.CategoryDbjo;

public class CategoryTable extends DbTableProvider implements IDbTable<CategoryDbjo> {
    private static final String TAG = CategoryTable.class.getSimpleName();

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Category("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_category INTEGER DEFAULT NULL,"
                + "category_name TEXT DEFAULT NULL"
                + ")");
    }

    /**
     * Both version numbers are ignored, and createTable's statement is repeated inline rather than
     * called. A column change therefore has to be made in both places. Any existing rows are lost
     * on upgrade.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Category");
        db.execSQL("CREATE TABLE Category("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_category INTEGER DEFAULT NULL,"
                + "category_name TEXT DEFAULT NULL"
                + ")");
    }

    public CategoryTable(Context context) {
        super(context, "Category");
    }

    /**
     * Returns the first row whose id_category equals id and logs an error when more than one row
     * matches. When nothing matches, or the cursor is null, it logs a warning and returns null.
     */
    public CategoryDbjo queryById(long id) {
        CategoryDbjo res = null;
        Cursor cur = query(null, "id_category=" + id, null, null, null, null);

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

    @Override
    public void insert(CategoryDbjo data) {
        super.insert(data);
    }

    @Override
    public CategoryDbjo getFromCursor(Cursor cur) {
        return new CategoryDbjo(cur);
    }
}
