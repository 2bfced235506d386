/*
 * Reaches one table through the ContentResolver, at a URI made of the base URI plus the table
 * name. Every read and write therefore goes through the content provider and its change
 * notifications. Static SQL helpers are also offered for table classes that create or upgrade
 * their schema. The application context is held weakly and read on each operation.
 */
package es.elralor.android.tiviworld.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.lang.ref.WeakReference;

import es.elralor.android.tiviworld.GeneralConstants;
import es.elralor.android.tiviworld.database.dbjo.BaseDbjo;

/**
 * Access to one table through its content provider, at content://[authority]/[table name].
 */
public class DbTableProvider {

    /**
     * Weak reference to the application context; getResolver and the loaders read it on every
     * call.
     */
    protected WeakReference<Context> mContextRef;

    protected Uri mTableUri;

    public DbTableProvider(Context ctx, String tableName) {
        this(ctx, Uri.parse("content://" + GeneralConstants.AUTHORITY_DB), tableName);
    }

    public DbTableProvider(Context ctx, Uri baseUri, String tableName) {
        // Stores the application context rather than ctx, so an Activity passed in is not kept.
        mContextRef = new WeakReference<>(ctx.getApplicationContext());
        mTableUri = Uri.withAppendedPath(baseUri, tableName);
    }

    /*
     * Schema helpers for createTable/upgradeTable
     */

    /**
     * @param indices each row is {index name, column 1, column 2...}
     */
    protected static void createIndicesDb(SQLiteDatabase db, String table, String[][] indices) {
        for (String[] index : indices) {
            // For the row {"idx_a", "x", "y"} and table t, this builds CREATE INDEX idx_a ON
            // t(x,y); a comma goes only before the second and later columns.
            StringBuilder sb = new StringBuilder("CREATE INDEX ").append(index[0]).append(" ON ")
                    .append(table).append("(");
            for (int i = 1; i < index.length; i++) {
                sb.append(i > 1 ? "," : "").append(index[i]);
            }
            db.execSQL(sb.append(")").toString());
        }
    }

    protected static void dropIndicesDb(SQLiteDatabase db, String table, String[][] indices) {
        for (String[] index : indices) {
            // Only the first entry of each row is used, and IF EXISTS makes dropping an absent
            // index do nothing.
            db.execSQL("DROP INDEX IF EXISTS " + index[0]);
        }
    }

    protected static void dropTableIfExists(SQLiteDatabase db, String table) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
    }

    /*
     * Operations
     */

    private ContentResolver getResolver() {
        return mContextRef.get().getContentResolver();
    }

    public void insert(BaseDbjo item) {
        getResolver().insert(mTableUri, item.getContentValues());
    }

    /**
     * @param items BaseDbjo objects
     */
    public int bulkInsert(Object[] items) {
        ContentValues[] values = new ContentValues[items.length];
        for (int i = 0; i < items.length; i++) {
            // Every element is cast to BaseDbjo, so an element of another type throws
            // ClassCastException before anything is inserted.
            values[i] = ((BaseDbjo) items[i]).getContentValues();
        }
        // Returns the provider's count of inserted rows, which can be lower than items.length.
        return getResolver().bulkInsert(mTableUri, values);
    }

    public void deleteAll() {
        // A null selection with null arguments deletes every row of the table.
        delete(null, null);
    }

    public int delete(String where, String[] args) {
        return getResolver().delete(mTableUri, where, args);
    }

    /**
     * A null where updates all rows.
     */
    public int update(ContentValues values, String where, String[] args) {
        return getResolver().update(mTableUri, values, where, args);
    }

    /**
     * The projection may hold SQL expressions. groupBy and having are not supported by the
     * provider and must be null.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String groupBy,
            String having, String sortOrder) {
        // groupBy and having are dropped here, because the resolver query has no parameters for
        // them.
        return getResolver().query(mTableUri, projection, selection, selectionArgs, sortOrder);
    }

    public Cursor queryAll() {
        return query(null, null, null, null, null, null);
    }

    public CursorLoader clQueryBy(String selection, String sortOrder) {
        // The loader passes no projection and no selection arguments, so selection must carry its
        // values inline.
        return new CursorLoader(mContextRef.get(), mTableUri, null, selection, null, sortOrder);
    }

    public CursorLoader clQueryAll() {
        return clQueryBy(null, null);
    }

    /**
     * @param sqlFunction an SQL expression, e.g. "MIN(init)"
     * @return its value over the whole table, or -1 when there is none
     */
    public long querySqlFunctionResult(String sqlFunction) {
        long res = -1;
        // The function becomes the only projected column, so the provider runs, for example,
        // SELECT MIN(init) FROM the table.
        Cursor c = query(new String[] { sqlFunction }, null, null, null, null, null);
        if (c != null) {
            // On an empty table, an aggregate such as MIN returns one NULL row; this check turns
            // that into -1.
            if (c.moveToFirst() && !c.isNull(0)) {
                res = c.getLong(0);
            }
            c.close();
        }
        return res;
    }
}
