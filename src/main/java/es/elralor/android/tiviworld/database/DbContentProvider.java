/*
 * Takes the writable database from the shared DbManager and turns on cursor notifications. A query
 * whose path starts with the SpecialMultitable name and has at least two segments goes to
 * SpecialMultitable.querySpecial; other queries and all writes use the generic table path.
 */
package es.elralor.android.tiviworld.database;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.List;

import es.elralor.android.tiviworld.database.table.SpecialMultitable;

/**
 * Provider of the main database (authority GeneralConstants.AUTHORITY_DB). URIs under
 * SpecialMultitable run its joined queries.
 */
public class DbContentProvider extends GenericSqliteDbContentProvider {

    @Override
    public boolean onCreate() {
        Log.d(TAG, "Creating content provider");
        setDatabase(DbManager.getInstance(getContext()).getDb());
        setUseCursorNotifications(true);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // A URI that holds only the SpecialMultitable name falls through to the generic
        // single-table query.
        if (segments.size() >= 2 && SpecialMultitable.TABLE_NAME.equals(segments.get(0))) {
            return setNotification(SpecialMultitable.querySpecial(segments, getDatabase()), uri);
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
