/*
 * Defines the TimeSlot SQLite table and reads its rows back as TimeSlotDbjo objects ordered by the
 * fd_order column. The static createTable and upgradeTable methods build the schema from a raw
 * database. An instance bound to a Context inserts items through the inherited insert and turns
 * cursor rows into objects with getFromCursor.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.TimeSlotDbjo;

/**
 * This table stores time slots, ordered by their order field
 * 
 */
public class TimeSlotTable extends DbTableProvider implements IDbTable<TimeSlotDbjo> {

	/**
	 * Sort clause used by queryAll, so slots come back by ascending fd_order. Rows whose fd_order
	 * is NULL come first, because SQLite sorts NULL before any value in ascending order.
	 */
	private static final String ORDER = "fd_order ASC";
	private static final String TAG = TimeSlotTable.class.getSimpleName();



	/****************************************************************************************************************
	 * UPGRADE STATIC METHODS
	 ****************************************************************************************************************/
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE TimeSlot(" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"id_slot INTEGER DEFAULT NULL," +
			"ds_slot TEXT DEFAULT NULL," +
			"fc_start_slot TEXT DEFAULT NULL," +
			"fc_end_slot TEXT DEFAULT NULL," +
			"fd_order INTEGER DEFAULT NULL" +
			")");
	}

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The versions are not inspected: any upgrade drops the table with all its rows and
		// recreates it. This column list therefore has to stay identical to the one in
		// createTable.
		db.execSQL("DROP TABLE IF EXISTS TimeSlot");
		db.execSQL("CREATE TABLE TimeSlot(" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"id_slot INTEGER DEFAULT NULL," +
			"ds_slot TEXT DEFAULT NULL," +
			"fc_start_slot TEXT DEFAULT NULL," +
			"fc_end_slot TEXT DEFAULT NULL," +
			"fd_order INTEGER DEFAULT NULL" +
			")");
	}

	public TimeSlotTable(Context ctx) {
		super(ctx, "TimeSlot");
	}

	@Override
	public void insert(TimeSlotDbjo item) {
		super.insert(item);
	}

	@Override
	public TimeSlotDbjo getFromCursor(Cursor c) {
		return new TimeSlotDbjo(c);
	}

	@Override
	public Cursor queryAll() {
		return query(null, null, null, null, null, ORDER);
	}
}
