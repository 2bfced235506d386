package es.elralor.android.tiviworld.stats.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.GenericSqliteDbManager;
import es.elralor.android.tiviworld.database.dbjo.BaseDbjo;

/**
 * Owns the stats SQLite file and its three tables, and hands out table accessors.
 */
public class StatsDbManager 
extends 
		GenericSqliteDbManager
{
	/**
	 * Target database name
	 */
	private static final String DB_NAME = "ClicBlueStats.sqlite";
	
	/**
	 * Current target database version
	 */
	private static final int DB_VERSION = 2;
	
	protected static final String sTAG = StatsDbManager.class.getSimpleName();

	
	public StatsDbManager(Context ctx) 
	{
		// Passing the application context keeps the manager from holding a shorter-lived context.
		super(ctx.getApplicationContext(),DB_NAME,DB_VERSION);
	}

	
	/**
	 * Initialize database schema and tables
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{			
		// A new stat table must be added here, in onUpgrade and in getStatTable.
		StatEventTable.createTable(db);
		StatChannelTable.createTable(db);
		StatBannerTable.createTable(db);
		
		Log.d(TAG,"Database tables created");
	}

	
	/**
	 * Upgrade database schema by re-creating every stat table
	 * (stored stats are lost)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion) 
	{
		// Versions are not compared. Going from 1 to 2 drops the same three tables as any other
		// step.
		StatEventTable.upgradeTable(db,oldVersion,newVersion);
		StatChannelTable.upgradeTable(db,oldVersion,newVersion);
		StatBannerTable.upgradeTable(db,oldVersion,newVersion);
		
		Log.d(TAG,"Database upgraded from version "+oldVersion+" to "+newVersion);
	}


	/**
	 * Return the sqlite table associated with a stat source object
	 * @param ctx A context to be used
	 * @param statDbjo A stat dbjo (event, channel or banner)
	 * @return The specific table instance, or null if the dbjo type is unknown
	 */
	public static DbTableProvider getStatTable(
			Context ctx,
			BaseDbjo statDbjo)
	{
		DbTableProvider res = null;
		
		// The three dbjo classes do not extend one another, so the order of these checks does not
		// matter.
		if(statDbjo instanceof StatEventDbjo == true)
		{
			res = getStatEventTable(ctx);
		}
		else if(statDbjo instanceof StatChannelDbjo == true)
		{
			res = getStatChannelTable(ctx);
		}
		else if(statDbjo instanceof StatBannerDbjo == true)
		{
			res = getStatBannerTable(ctx);
		}
		else
		{
			// A null statDbjo fails every instanceof check and reaches this branch, where
			// getClass() throws NullPointerException.
			Log.e(
				sTAG,
				"Couldn't find table for dbjo of type "+statDbjo.getClass().getSimpleName());
		}
		
		return res;
	}
	
	
	/**
	 * Return a new instance of the StatEvent sqlite table 
	 * @param ctx A context to be used
	 * @return A specific table of type StatEventTable
	 */
	public static StatEventTable getStatEventTable(Context ctx)
	{
		// Each call builds a new table object. None are cached.
		return new StatEventTable(ctx.getApplicationContext());
	}
	
	
	/**
	 * Return a new instance of the StatChannel sqlite table
	 * @param ctx A context to be used
	 * @return A specific table of type StatChannelTable
	 */
	public static StatChannelTable getStatChannelTable(Context ctx)
	{
		return new StatChannelTable(ctx.getApplicationContext());
	}
	
	
	
	/**
	 * Return a new instance of the StatBanner sqlite table
	 * @param ctx A context to be used
	 * @return A specific table of type StatBannerTable
	 */
	public static StatBannerTable getStatBannerTable(Context ctx)
	{
		return new StatBannerTable(ctx.getApplicationContext());
	}
	
}
