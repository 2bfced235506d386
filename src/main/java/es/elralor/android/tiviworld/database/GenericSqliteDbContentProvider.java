/*
 * Maps each content URI to the table named by its first path segment and runs the matching
 * SQLiteDatabase call on the database a subclass supplies through setDatabase. When notifications
 * are on, each write notifies the authority's root URI and each query cursor watches that same
 * URI. Any write therefore refreshes every open cursor of this provider, joined ones included. The
 * database must be set in onCreate, because every operation uses it.
 */
package es.elralor.android.tiviworld.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Content provider over one SQLite database, where the first path segment of a URI names the
 * table. Subclasses open the database in onCreate().
 */
public abstract class GenericSqliteDbContentProvider extends ContentProvider {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Set by the subclass through setDatabase; every query and write goes to it.
     */
    private SQLiteDatabase mDb;

    private boolean mUseCursorNotifications;

    protected void setDatabase(SQLiteDatabase db) {
        mDb = db;
    }

    protected SQLiteDatabase getDatabase() {
        return mDb;
    }

    protected void setUseCursorNotifications(boolean use) {
        mUseCursorNotifications = use;
    }

    private static String getTable(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    /**
     * Notifies a change on the whole authority, so joined queries over the changed table refresh
     * too.
     */
    private void notifyChange(Uri uri) {
        if (mUseCursorNotifications) {
            getContext().getContentResolver().notifyChange(getAuthorityUri(uri), null);
        }
    }

    private static Uri getAuthorityUri(Uri uri) {
        return new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).build();
    }

    /**
     * Registers the cursor for changes on the whole authority, when notifications are on
     */
    protected Cursor setNotification(Cursor c, Uri uri) {
        if (mUseCursorNotifications && c != null) {
            c.setNotificationUri(getContext().getContentResolver(), getAuthorityUri(uri));
        }
        return c;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Passes null for groupBy and having, so only plain table queries are possible here.
        return setNotification(
                mDb.query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder), uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.insert(getTable(uri), null, values);
        notifyChange(uri);
        // SQLiteDatabase.insert returns -1 on failure, which gives null here; otherwise the row id
        // is appended, so .../channel with id 7 gives .../channel/7.
        return id < 0 ? null : Uri.withAppendedPath(uri, Long.toString(id));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = getTable(uri);
        int res = 0;
        // All rows go in one transaction. A row whose insert returns -1 is skipped and not
        // counted, and the other rows are still committed.
        mDb.beginTransaction();
        try {
            for (ContentValues v : values) {
                if (mDb.insert(table, null, v) >= 0) {
                    res++;
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful has run, so an exception
            // thrown inside the loop rolls back every row.
            mDb.endTransaction();
        }
        // Sends one notification after the whole batch instead of one per row.
        notifyChange(uri);
        return res;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int res = mDb.update(getTable(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return res;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int res = mDb.delete(getTable(uri), selection, selectionArgs);
        notifyChange(uri);
        return res;
    }

    @Override
    public String getType(Uri uri) {
        // Authority auth and table channel give vnd.android.cursor.dir/auth.channel, for every URI
        // including single-row ones.
        return "vnd.android.cursor.dir/" + uri.getAuthority() + "." + getTable(uri);
    }
}
