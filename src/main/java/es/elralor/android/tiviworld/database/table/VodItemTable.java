/*
 * Defines the VodItem table and maps its rows to VodItemDbjo objects. Each row holds an id_item
 * and a text item_value attached to a content through parentContentId. createTable creates the
 * table and then its index. upgradeTable drops both in reverse order and calls createTable, so
 * every upgrade starts from an empty table.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.VodItemDbjo;

public class VodItemTable extends DbTableProvider implements IDbTable<VodItemDbjo>{

	private static final String TAG = VodItemTable.class.getSimpleName();

	/**
	 * Each inner array gives an index name followed by its column. Only parentContentId is
	 * indexed.
	 */
	private static final String[][] INDICES_COLUMNS = new String[][] {
		new String[] { "vodItemParentIndex", "parentContentId" }
	};

	/****************************************************************************************************************
	 * UPGRADE STATIC METHODS
	 ****************************************************************************************************************/
	
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE VodItem(" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"parentContentId INTEGER DEFAULT NULL," +
			"id_item INTEGER DEFAULT NULL," +
			"item_value TEXT DEFAULT NULL" +
			")");

		// create indices after creating the database
		createIndicesDb(db, "VodItem", INDICES_COLUMNS);
	}

	/**
	 * The index is removed before its table, and the rows are not carried over to the new table.
	 */
	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropIndicesDb(db, "VodItem", INDICES_COLUMNS);
		dropTableIfExists(db, "VodItem");

		// create table and indices
		createTable(db);
	}
	
	public VodItemTable(Context ctx) {
		super(ctx, "VodItem");
	}

	@Override
	public void insert(VodItemDbjo table) {
		super.insert(table);
	}
	
	@Override
	public VodItemDbjo getFromCursor(Cursor c) {
		return new VodItemDbjo(c);
	}

}
