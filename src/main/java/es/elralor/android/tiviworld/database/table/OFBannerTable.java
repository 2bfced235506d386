/*
 * Defines the OFBanner SQLite table, whose columns besides _ID are all text: an image URL, title,
 * channel and two date strings. It has no indices. Inserting and turning rows into OFBannerDbjo
 * objects go through the inherited DbTableProvider methods.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.OFBannerDbjo;

public class OFBannerTable extends DbTableProvider implements IDbTable<OFBannerDbjo> {
    
    @SuppressWarnings("unused")
    private static final String TAG = CategoryTable.class.getSimpleName();
    
    public static void createTable(SQLiteDatabase db) {
        
        db.execSQL("CREATE TABLE " + "OFBanner" + "("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "imageURL" + " TEXT DEFAULT NULL,"
                + "title" + " TEXT DEFAULT NULL,"
                + "channel" + " TEXT DEFAULT NULL,"
                + "date" + " TEXT DEFAULT NULL,"
                + "fechaStr" + " TEXT DEFAULT NULL"
            + ")"
            );
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
      // The table is dropped on every upgrade, whatever the versions, so stored banners are lost.
      // The CREATE statement is repeated below rather than taken from createTable, so a column
      // change must be made in both places.
      db.execSQL("DROP TABLE IF EXISTS OFBanner");

      db.execSQL("CREATE TABLE " + "OFBanner" + "("
              + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
              + "imageURL" + " TEXT DEFAULT NULL,"
              + "title" + " TEXT DEFAULT NULL,"
              + "channel" + " TEXT DEFAULT NULL,"
              + "date" + " TEXT DEFAULT NULL,"
              + "fechaStr" + " TEXT DEFAULT NULL"
          + ")"
          );
    }

    public OFBannerTable(Context ctx) {
        super(ctx, "OFBanner");
    }

    @Override
    public void insert(OFBannerDbjo item) {
        super.insert(item);
    }

    @Override
    public OFBannerDbjo getFromCursor(Cursor c) {
        return new OFBannerDbjo(c);
    }
}
