/*
 * Serves the stats SQLite database as a content provider under BASE_URI, the content URI that each
 * stat table class passes to its base class.
 */
package es.elralor.android.tiviworld.stats.db;

import android.net.Uri;
import android.util.Log;

import es.elralor.android.tiviworld.database.GenericSqliteDbContentProvider;

public class StatsDbContentProvider 
extends 
		GenericSqliteDbContentProvider
{
	protected static final String AUTHORITY_NAME =
			"es.elralor.android.tiviworld.database.statsprovider";

	protected static final String URI_STRING = "content://"
			+ AUTHORITY_NAME;

	protected static final Uri BASE_URI = Uri.parse(URI_STRING);
	
	@Override
	public boolean onCreate()
	{
		Log.d(TAG,"Creating content provider");

		// The database comes from StatsDbManager and is handed to the generic provider, with
		// cursor notifications off, before success is reported.
		StatsDbManager databaseManager = new StatsDbManager(getContext());

		setDatabase(databaseManager.getDb());
		setUseCursorNotifications(false);
		
		return true;
	}

}
