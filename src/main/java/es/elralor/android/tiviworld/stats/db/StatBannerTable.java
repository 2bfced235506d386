package es.elralor.android.tiviworld.stats.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;

/**
 * Gives access to StatBanner rows through the stats content provider's base URI.
 */
public class StatBannerTable  
extends 
		DbTableProvider
implements 
	IDbTable<StatBannerDbjo> 
{
	/******* STATIC ********/
	
	@SuppressWarnings("unused")
	private static final String TAG = StatBannerTable.class.getSimpleName();
	
	/**
	 * Creates the associated table in the SQLite database
	 */
	public static void createTable(SQLiteDatabase db)
	{
		db.execSQL(StatBannerDbjo.SQLITE_CREATE_TABLE);
	}
	
	
	/**
	 * Re-creates the associated table in the SQLite database.<p>
	 * The table will be dropped and re-created. Table content will be lost.
	 */
	public static void upgradeTable(SQLiteDatabase db,int oldVersion,int newVersion)
	{
		// The version numbers are ignored, so any upgrade drops every stored banner view. IF
		// EXISTS lets this run on a database where the table was never created.
		db.execSQL("DROP TABLE IF EXISTS " + StatBannerDbjo.TABLE_NAME);
		
		createTable(db);	
	}	
	
	
	/******* INSTANCE ********/
	
	public StatBannerTable(Context context)
	{
		super(context,StatsDbContentProvider.BASE_URI,StatBannerDbjo.TABLE_NAME);
	}
	
	
	@Override
	public void insert(StatBannerDbjo dbjo)
	{
		// This only narrows the parameter type. DbTableProvider does the storing.
		super.insert(dbjo);
	}
	

	@Override
	public StatBannerDbjo getFromCursor(Cursor cursor)
	{
		// The result is cursor-backed, so its setters do not write.
		return new StatBannerDbjo(cursor);
	}
	
	
}
