/*
 * Wraps one StatEvent row, an event id with genre and subgenre ids and a viewing interval, in one
 * of two modes: read-only over a Cursor row or writable over a ContentValues map. Getters test the
 * inherited mIsCursorMode flag and read the column named by the matching StatEventSpec constant.
 * Setters write mConVals only outside cursor mode and return this for chaining. The view start and
 * end accessors implement ContentTimeStat, sharing that interface with StatChannelDbjo.
 * StatEventTable creates the table from SQLITE_CREATE_TABLE and wraps its cursor rows in this
 * class.
 */
package es.elralor.android.tiviworld.stats.db;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.database.dbjo.BaseDbjo;
import es.elralor.android.tiviworld.stats.util.ContentTimeStat;

import java.util.Date;

public class StatEventDbjo extends BaseDbjo 
implements
		StatEventSpec,
		ContentTimeStat
{	
	public static final String TABLE_NAME = "StatEvent";
	/**
	 * Both view timestamps are INTEGER columns of epoch milliseconds, filled by setViewStart and
	 * setViewEnd through Date.getTime().
	 */
	public static final String SQLITE_CREATE_TABLE = "CREATE TABLE "
			+ StatEventDbjo.TABLE_NAME 
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ EVENT_ID
			+ " INTEGER DEFAULT NULL,"
			+ GENRE_ID
			+ " INTEGER DEFAULT NULL,"
			+ SUBGENRE_ID
			+ " INTEGER DEFAULT NULL,"
			+ VIEW_START
			+ " INTEGER DEFAULT NULL,"
			+ VIEW_END
			+ " INTEGER DEFAULT NULL)";



	public StatEventDbjo()
	{
	}
	
	/**
	 * Custom constructor to create instances from cursor obtained rows
	 */
	public StatEventDbjo(Cursor cursor)
	{
		super(cursor);
	}

	/**
	 * Custom constructor to create instances backed by a ContentValues object,
	 * on which the setter methods can be used.
	 */
	public StatEventDbjo(ContentValues contentValues)
	{
		super(contentValues);
	}

	
	public Long getEventId() 
	{
		Long res = null;
		
		// The event id is read as long, while genre and subgenre ids below are read as int.
		if(mIsCursorMode == true)
			res = mCursor.getLong(mCursor.getColumnIndex(EVENT_ID));
		else
			res = mConVals.getAsLong(EVENT_ID);
		
		return res;
	}

	public StatEventDbjo setEventId(Long eventId) 
	{
		if(mIsCursorMode == false)
			mConVals.put(EVENT_ID, eventId);
		else
			throwUnsupportedOpException();
		
		return this;
	}
	
	
	public Integer getGenreId() 
	{
		Integer res = null;
		
		if(mIsCursorMode == true)
			res = mCursor.getInt(mCursor.getColumnIndex(GENRE_ID));
		else
			res = mConVals.getAsInteger(GENRE_ID);
		
		return res;
	}

	public StatEventDbjo setGenreId(Integer genreId) 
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

	public StatEventDbjo setSubgenreId(Integer subgenreId) 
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
		
		// A view start not yet set in mConVals yields null.
		if(mIsCursorMode == true)
			res = new Date(mCursor.getLong(mCursor.getColumnIndex(VIEW_START)));
		else if(mConVals.getAsLong(VIEW_START) != null)
			res = new Date(mConVals.getAsLong(VIEW_START));
		
		return res;
	}

	@Override
	public StatEventDbjo setViewStart(Date viewStart) 
	{
		// viewStart must be non-null because getTime() is called on it; a start 3 seconds after
		// the epoch is stored as 3000.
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
	public StatEventDbjo setViewEnd(Date viewEnd) 
	{
		// viewEnd must be non-null for the same reason, since its millisecond value is what gets
		// stored.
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
	public StatEventDbjo copy(StatEventDbjo dbjo)
	{
		setEventId(dbjo.getEventId());
		setGenreId(dbjo.getGenreId());
		setSubgenreId(dbjo.getSubgenreId());
		setViewEnd(dbjo.getViewEnd());
		setViewStart(dbjo.getViewStart());

		return this;
	}


	@Override
	public String toString()
	{
		return StatEventDbjo.class.getSimpleName()
				+ "[ " 
				+ EVENT_ID
				+ ": " 
				+ getEventId()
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
