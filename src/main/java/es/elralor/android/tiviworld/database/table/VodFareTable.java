/*
 * Defines the VodFare table of fares per content and maps its rows to VodFareDbjo objects. Each
 * fare has an id, a description, a REAL price and an INTEGER active column. createTable adds the
 * parentContentId index right after the table. upgradeTable removes the index and the table and
 * rebuilds both through createTable, so stored fares are lost.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.VodFareDbjo;

public class VodFareTable extends DbTableProvider implements IDbTable<VodFareDbjo>{

	private static final String TAG = VodFareTable.class.getSimpleName();

	/**
	 * Each inner array gives an index name followed by its column. Here it is a single index on
	 * parentContentId.
	 */
	private static final String[][] INDICES_COLUMNS = new String[][] {
		new String[] { "vodFareParentIndex", "parentContentId" }
	};

	/****************************************************************************************************************
	 * UPGRADE STATIC METHODS
	 ****************************************************************************************************************/
	
	public static void createTable(SQLiteDatabase db) {
		// active is declared INTEGER because SQLite has no boolean column type.
		db.execSQL("CREATE TABLE VodFare(" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"parentContentId INTEGER DEFAULT NULL," +
			"id_fare INTEGER DEFAULT NULL," +
			"ds_fare TEXT DEFAULT NULL," +
			"price REAL DEFAULT NULL," +
			"active INTEGER DEFAULT NULL" +
			")");

		// create indices after creating the database
		createIndicesDb(db, "VodFare", INDICES_COLUMNS);
	}

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropIndicesDb(db, "VodFare", INDICES_COLUMNS);
		dropTableIfExists(db, "VodFare");

		// create table and indices
		createTable(db);
	}
	
	public VodFareTable(Context ctx) {
		super(ctx, "VodFare");
	}

	@Override
	public void insert(VodFareDbjo table) {
		super.insert(table);
	}
	
	@Override
	public VodFareDbjo getFromCursor(Cursor c) {
		return new VodFareDbjo(c);
	}

}
