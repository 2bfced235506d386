/*
 * Defines the VodSeriesChapter table and maps its rows to VodSeriesChapterDbjo objects. Each row
 * places a content (id_content) in a series by season, chapter and subchapter. Besides create,
 * upgrade, insert and getFromCursor, getSeasonsList opens a database through DbManager and returns
 * the distinct seasons of one series. The index on id_serie covers that per-series lookup.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.VodSeriesChapterDbjo;

import java.util.ArrayList;
import java.util.List;

public class VodSeriesChapterTable extends DbTableProvider implements
		IDbTable<VodSeriesChapterDbjo> {

	private static final String TAG = "VodSerieDialog";

	/**
	 * The index is on id_serie, the column getSeasonsList filters on, not on a parentContentId
	 * column as in the other Vod tables.
	 */
	private static final String[][] INDICES_COLUMNS = new String[][] { new String[] {
			"vodSeriesChapterParentIndex", "id_serie" } };

	/************************************************************************************************************
	 * *********************************************************************************************************
	 * ** UPGRADE STATIC METHODS
	 * *********************************************************************************************************
	 ***********************************************************************************************************/

	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE VodSeriesChapter(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"id_content INTEGER DEFAULT NULL," +
				"id_serie INTEGER DEFAULT NULL," +
				"season INTEGER DEFAULT NULL," +
				"chapter INTEGER DEFAULT NULL," +
				"subchapter INTEGER DEFAULT NULL" +
				")");

		// create indices after creating the database
		createIndicesDb(db, "VodSeriesChapter", INDICES_COLUMNS);
	}

	public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropIndicesDb(db, "VodSeriesChapter", INDICES_COLUMNS);
		dropTableIfExists(db, "VodSeriesChapter");

		// create table and indices
		createTable(db);
	}

	public VodSeriesChapterTable(Context ctx) {
		super(ctx, "VodSeriesChapter");
	}

	@Override
	public void insert(VodSeriesChapterDbjo serie) {
		// Logs the series id of each chapter before handing it to the inherited insert.
		Log.e(TAG, "Se inserta un capitulo para la serie " + serie.getSerieId());
		super.insert(serie);
	}

	@Override
	public VodSeriesChapterDbjo getFromCursor(Cursor c) {
		return new VodSeriesChapterDbjo(c);
	}

	/**
	 * Returns the season numbers of one series, sorted and without duplicates. For example,
	 * chapters stored with seasons 2, 1, 2 give [1, 2]. An unknown series or a null cursor gives
	 * an empty list, never null.
	 */
	public List<Integer> getSeasonsList(Context ctx, long serieId) {
		Log.e(TAG, "Se solicitan las temporadas para " + serieId);
		final List<Integer> seasons = new ArrayList<Integer>();
		final String sql = "select distinct season from VodSeriesChapter where id_serie=? order by season";
		Log.e(TAG, "Sql: " + sql);
		final String[] args = { String.valueOf(serieId) };
		// The database comes from the ctx argument through a new DbManager built on each call, not
		// from the Context passed to the constructor.
		final DbManager dbManager = new DbManager(ctx);
		final SQLiteDatabase db = dbManager.getDb();
		final Cursor c = db.rawQuery(sql, args);

		if (c != null) {
			Log.e(TAG, "Cursor tiene " + c.getCount());
			try {
				if (c.moveToFirst()) {
					do {
						// Column 0 is the only selected column, season.
						seasons.add(Integer.valueOf(c.getInt(0)));
					} while (c.moveToNext());
				}
			} finally {
				// Closing in finally releases the cursor even when reading a row throws.
				c.close();
			}
		} else {
			Log.e(TAG, "El cursor es null");
		}

		return seasons;
	}

}
