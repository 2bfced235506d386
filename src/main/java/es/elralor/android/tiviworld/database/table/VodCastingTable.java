/*
 * Defines the VodCasting table and turns its cursor rows into VodCastingDbjo objects. Each row
 * holds a name, fiction_name and logo tied to a content through parentContentId. createTable
 * builds the table and then its index. upgradeTable drops the index and the table and then calls
 * createTable again, so both paths share one INDICES_COLUMNS definition.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.VodCastingDbjo;

public class VodCastingTable extends DbTableProvider implements IDbTable<VodCastingDbjo>{

	private static final String TAG = VodCastingTable.class.getSimpleName();

	/**
	 * Each inner array gives an index name followed by its column. parentContentId is indexed so
	 * that looking up the casting of one content can use the index.
	 */
	private static final String[][] INDICES_COLUMNS = new String[][] {
		new String[] { "vodCastingParentIndex", "parentContentId" }
	};

	/****************************************************************************************************************
	 * UPGRADE STATIC METHODS
	 ****************************************************************************************************************/
	
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE VodCasting(" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"parentContentId INTEGER DEFAULT NULL," +
			"name TEXT DEFAULT NULL," +
			"fiction_name TEXT DEFAULT NULL," +
			"logo TEXT DEFAULT NULL" +
			")");

		// create indices after creating the database
		createIndicesDb(db, "VodCasting", INDICES_COLUMNS);
	}

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The index is dropped before the table it belongs to. The rebuild goes through
		// createTable, so the table and index definitions live in one place, and stored rows are
		// lost on every upgrade.
		dropIndicesDb(db, "VodCasting", INDICES_COLUMNS);
		dropTableIfExists(db, "VodCasting");

		// create table and indices
		createTable(db);
	}

	public VodCastingTable(Context ctx) {
		super(ctx, "VodCasting");
	}

	@Override
	public void insert(VodCastingDbjo table) {
		super.insert(table);
	}

	@Override
	public VodCastingDbjo getFromCursor(Cursor c) {
		return new VodCastingDbjo(c);
	}
}
