package es.elralor.android.tiviworld.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base for the SQLite files of the app. Subclasses create and upgrade their tables.
 */
public abstract class GenericSqliteDbManager extends SQLiteOpenHelper {

    protected final String TAG = getClass().getSimpleName();

    public GenericSqliteDbManager(Context ctx, String dbName, int version) {
        super(ctx, dbName, null, version);
    }

    public SQLiteDatabase getDb() {
        return getWritableDatabase();
    }
}
