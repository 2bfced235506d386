/*
 * Wraps one StatChannel row, a channel id with genre and subgenre ids and a viewing interval, in
 * one of two modes: read-only over a Cursor row or writable over a ContentValues map. Getters test
 * the inherited mIsCursorMode flag and read the column named by the matching StatChannelSpec
 * constant. Setters write mConVals only outside cursor mode and return this for chaining. The view
 * start and end accessors implement ContentTimeStat, so code written against that interface can
 * handle channel and event stats alike. StatChannelTable creates the table from
 * SQLITE_CREATE_TABLE and builds instances from cursor rows.
 */
package es.elralor.android.tiviworld.stats.db;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.database.dbjo.BaseDbjo;
import es.elralor.android.tiviworld.stats.util.ContentTimeStat;

import java.util.Date;

public class StatChannelDbjo extends BaseDbjo 
implements
		StatChannelSpec,
		ContentTimeStat
{	
	public static final String TABLE_NAME = "StatChannel";
	/**
	 * Both view timestamps are INTEGER columns of epoch milliseconds, filled by setViewStart and
	 * setViewEnd through Date.getTime().
	 */
	public static final String SQLITE_CREATE_TABLE = "CREATE TABLE "
			+ StatChannelDbjo.TABLE_NAME 
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ CHANNEL_ID
			+ " INTEGER DEFAULT NULL,"
			+ GENRE_ID
			+ " INTEGER DEFAULT NULL,"
			+ SUBGENRE_ID
			+ " INTEGER DEFAULT NULL,"
			+ VIEW_START
			+ " INTEGER DEFAULT NULL,"
			+ VIEW_END
			+ " INTEGER DEFAULT NULL)";



	public StatChannelDbjo()
	{
	}
	
	/**
	 * Custom constructor to create instances from cursor obtained rows
	 */
	public StatChannelDbjo(Cursor cursor)
	{
		super(cursor);
	}

	/**
	 * Custom constructor to create instances backed by a ContentValues object,
	 * on which the setter methods can be used.
	 */
	public StatChannelDbjo(ContentValues contentValues)
	{
		super(contentValues);
	}

	
	public Long getChannelId() 
	{
		Long res = null;
		
		if(mIsCursorMode == true)
			res = mCursor.getLong(mCursor.getColumnIndex(CHANNEL_ID));
		else
			res = mConVals.getAsLong(CHANNEL_ID);
		
		return res;
	}

	public StatChannelDbjo setChannelId(Long channelId) 
	{
		if(mIsCursorMode == false)
			mConVals.put(CHANNEL_ID, channelId);
		else
			throwUnsupportedOpException();
		
		return this;
	}
	
	
	public Integer getGenreId() 
	{
		Integer res = null;
		
		// Genre and subgenre ids are read as int, while the channel id is read as long.
		if(mIsCursorMode == true)
			res = mCursor.getInt(mCursor.getColumnIndex(GENRE_ID));
		else
			res = mConVals.getAsInteger(GENRE_ID);
		
		return res;
	}

	public StatChannelDbjo setGenreId(Integer genreId) 
	{
		if(mIsCursorMode == false)
			mConVals.put(GENRE_ID, genreId);
		else
			throwUnsupportedOpException();
		
		return this;
	}
	
	
	public Integer getSubgenreId() 
	{
		Integer res = null;
		
		if(mIsCursorMode == true)
			res = mCursor.getInt(mCursor.getColumnIndex(SUBGENRE_ID));
		else
			res = mConVals.getAsInteger(SUBGENRE_ID);
		
		return res;
	}

	public StatChannelDbjo setSubgenreId(Integer subgenreId) 
	{
		if(mIsCursorMode == false)
			mConVals.put(SUBGENRE_ID, subgenreId);
		else
			throwUnsupportedOpException();
		
		return this;
	}
	
	
	@Override
	public Date getViewStart() 
	{
		Date res = null;
		
		if(mIsCursorMode == true)
			res = new Date(mCursor.getLong(mCursor.getColumnIndex(VIEW_START)));
		else if(mConVals != null && mConVals.getAsLong(VIEW_START) != null)
			res = new Date(mConVals.getAsLong(VIEW_START));
		
		return res;
	}

	@Override
	public StatChannelDbjo setViewStart(Date viewStart) 
	{
		// viewStart must be non-null because getTime() is called on it; a start 2 seconds after
		// the epoch is stored as 2000.
		if(mIsCursorMode == false)
			mConVals.put(VIEW_START, viewStart.getTime());
		else
			throwUnsupportedOpException();
		
		return this;
	}
	
	
	@Override
	public Date getViewEnd() 
	{
		Date res = null;
		
		if(mIsCursorMode == true)
			res = new Date(mCursor.getLong(mCursor.getColumnIndex(VIEW_END)));
		else if(mConVals.getAsLong(VIEW_END) != null)
			res = new Date(mConVals.getAsLong(VIEW_END));
		
		return res;
	}

	@Override
	public StatChannelDbjo setViewEnd(Date viewEnd) 
	{
		if(mIsCursorMode == false)
			mConVals.put(VIEW_END, viewEnd.getTime());
		else
			throwUnsupportedOpException();
		
		return this;
	}
	
	
	/**
	 * Copies every field of dbjo into this object, so this must be in ContentValues mode; because
	 * setViewEnd and setViewStart call getTime(), dbjo needs both view times set.
	 */
	public StatChannelDbjo copy(StatChannelDbjo dbjo)
	{
		setChannelId(dbjo.getChannelId());
		setGenreId(dbjo.getGenreId());
		setSubgenreId(dbjo.getSubgenreId());
		setViewEnd(dbjo.getViewEnd());
		setViewStart(dbjo.getViewStart());

		return this;
	}


	@Override
	public String toString()
	{
		return StatChannelDbjo.class.getSimpleName()
				+ "[ " 
				+ CHANNEL_ID
				+ ": " 
				+ getChannelId()
				+ ", " 
				+ GENRE_ID
				+ ": " 
				+ getGenreId()
				+ ", " 
				+ SUBGENRE_ID
				+ ": " 
				+ getSubgenreId()
				+ ", " 
				+ VIEW_END
				+ ": " 
				+ getViewEnd()
				+ ", " 
				+ VIEW_START
				+ ": " 
				+ getViewStart()
				+ " ]";
	}


}
