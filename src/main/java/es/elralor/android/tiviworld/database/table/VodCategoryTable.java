/*
 * Defines the VodCategory table, which links a content (parentContentId) to a category and
 * subcategory, and maps its rows to VodCategoryDbjo objects. Unlike the other Vod tables here, it
 * is created without an index. Its upgradeTable repeats the CREATE statement instead of calling
 * createTable.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.VodCategoryDbjo;

public class VodCategoryTable extends DbTableProvider implements IDbTable<VodCategoryDbjo>{

	private static final String TAG = VodCategoryTable.class.getSimpleName();
	
	/****************************************************************************************************************
	 * UPGRADE STATIC METHODS
	 ****************************************************************************************************************/
	
	public static void createTable(SQLiteDatabase db) {
		// Holds one row per content and category pair. SpecialMultitable reads id_category here to
		// list the categories that have contents, and joins parentContentId to Vod.id_content to
		// list the contents of a category.
		db.execSQL("CREATE TABLE VodCategory(" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"parentContentId INTEGER DEFAULT NULL," +
			"id_category INTEGER DEFAULT NULL," +
			"id_subcategory INTEGER DEFAULT NULL" +
			")");
	}

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The versions are ignored, so the table and its rows are dropped and rebuilt. This column
		// list must be kept identical to the one in createTable.
		db.execSQL("DROP TABLE IF EXISTS VodCategory");
		db.execSQL("CREATE TABLE VodCategory(" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"parentContentId INTEGER DEFAULT NULL," +
			"id_category INTEGER DEFAULT NULL," +
			"id_subcategory INTEGER DEFAULT NULL" +
			")");
	}
	
	public VodCategoryTable(Context ctx) {
		super(ctx, "VodCategory");
	}

	@Override
	public void insert(VodCategoryDbjo table) {
		super.insert(table);
	}
	
	@Override
	public VodCategoryDbjo getFromCursor(Cursor c) {
		return new VodCategoryDbjo(c);
	}

}
