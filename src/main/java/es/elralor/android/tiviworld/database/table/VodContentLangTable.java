/*
 * Defines the VodContentLang table and maps its rows to VodContentLangDbjo objects. Each row holds
 * per-language path and trailer_path values for a content identified by parentContentId. Schema
 * creation and upgrade are static and act on the database directly. The instance methods need a
 * Context and go through the inherited provider.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.VodContentLangDbjo;

public class VodContentLangTable extends DbTableProvider implements IDbTable<VodContentLangDbjo>{

	private static final String TAG = VodContentLangTable.class.getSimpleName();

	/**
	 * Each inner array gives an index name followed by its column. Indexing parentContentId lets
	 * the language rows of one content be looked up through the index.
	 */
	private static final String[][] INDICES_COLUMNS = new String[][] {
		new String[] { "vodContLangParentIndex", "parentContentId" }
	};

	/****************************************************************************************************************
	 * UPGRADE STATIC METHODS
	 ****************************************************************************************************************/
	
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE VodContentLang(" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"parentContentId INTEGER DEFAULT NULL," +
			"iso_language TEXT DEFAULT NULL," +
			"path TEXT DEFAULT NULL," +
			"trailer_path TEXT DEFAULT NULL" +
			")");

		// create indices after creating the database
		createIndicesDb(db, "VodContentLang", INDICES_COLUMNS);
	}

	/**
	 * Every upgrade discards the existing rows, whatever the versions. The index is dropped first,
	 * then the table, and createTable restores both.
	 */
	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropIndicesDb(db, "VodContentLang", INDICES_COLUMNS);
		dropTableIfExists(db, "VodContentLang");

		// create table and indices
		createTable(db);
	}
	
	public VodContentLangTable(Context ctx) {
		super(ctx, "VodContentLang");
	}

	@Override
	public void insert(VodContentLangDbjo table) {
		super.insert(table);
	}
	
	@Override
	public VodContentLangDbjo getFromCursor(Cursor c) {
		return new VodContentLangDbjo(c);
	}


}
