package es.elralor.android.tiviworld.stats.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;

/**
 * Gives access to StatEvent rows through the stats content provider's base URI.
 */
public class StatEventTable  
extends 
		DbTableProvider
implements 
	IDbTable<StatEventDbjo> 
{
	/******* STATIC ********/
	
	@SuppressWarnings("unused")
	private static final String TAG = StatEventTable.class.getSimpleName();
	
	/**
	 * Creates the associated table in the SQLite database
	 */
	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL(StatEventDbjo.SQLITE_CREATE_TABLE);
	}
	
	
	/**
	 * Re-creates the associated table in the SQLite database.<p>
	 * The table will be dropped and re-created. Table content will be lost.
	 */
	public static void upgradeTable(SQLiteDatabase db,int oldVersion,int newVersion)
	{
		// The version numbers are ignored, so any upgrade drops every stored event view. IF EXISTS
		// covers databases where the table was never created.
		db.execSQL("DROP TABLE IF EXISTS " + StatEventDbjo.TABLE_NAME);
		
		createTable(db);	
	}	
	
	
	/******* INSTANCE ********/
	
	public StatEventTable(Context context)
	{
		super(context,StatsDbContentProvider.BASE_URI,StatEventDbjo.TABLE_NAME);
	}
	
	
	@Override
	public void insert(StatEventDbjo dbjo)
	{
		// This only narrows the parameter type. DbTableProvider does the storing.
		super.insert(dbjo);
	}
	

	@Override
	public StatEventDbjo getFromCursor(Cursor cursor)
	{
		// The result is cursor-backed, so its setters do not write.
		return new StatEventDbjo(cursor);
	}
	
	
}
