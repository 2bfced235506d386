package es.elralor.android.tiviworld.stats.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;

/**
 * Gives access to StatChannel rows through the stats content provider's base URI.
 */
public class StatChannelTable  
extends 
		DbTableProvider
implements 
	IDbTable<StatChannelDbjo> 
{
	/******* STATIC ********/
	
	@SuppressWarnings("unused")
	private static final String TAG = StatChannelTable.class.getSimpleName();
	
	/**
	 * Creates the associated table in the SQLite database
	 */
	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL(StatChannelDbjo.SQLITE_CREATE_TABLE);
	}
	
	
	/**
	 * Re-creates the associated table in the SQLite database.<p>
	 * The table will be dropped and re-created. Table content will be lost.
	 */
	public static void upgradeTable(SQLiteDatabase db,int oldVersion,int newVersion)
	{
		// The version numbers are ignored, so any upgrade drops every stored channel view. IF
		// EXISTS lets this run even where the table was never created.
		db.execSQL("DROP TABLE IF EXISTS " + StatChannelDbjo.TABLE_NAME);
		
		createTable(db);	
	}	
	
	
	/******* INSTANCE ********/
	
	public StatChannelTable(Context context)
	{
		super(context,StatsDbContentProvider.BASE_URI,StatChannelDbjo.TABLE_NAME);
	}
	
	
	@Override
	public void insert(StatChannelDbjo dbjo)
	{
		// This only narrows the parameter type. DbTableProvider does the storing.
		super.insert(dbjo);
	}
	

	@Override
	public StatChannelDbjo getFromCursor(Cursor cursor)
	{
		// The result is cursor-backed, so its setters do not write.
		return new StatChannelDbjo(cursor);
	}
	
	
}
