/*
 * Wraps one StatBanner row holding a banner id, a channel id and a view date, either read-only
 * over a Cursor positioned on a row or writable over a ContentValues map. Each getter branches on
 * the inherited mIsCursorMode flag and reads the column named by the matching StatBannerSpec
 * constant. Each setter writes into mConVals only outside cursor mode and returns this, so calls
 * can be chained. StatBannerTable runs SQLITE_CREATE_TABLE, drops by TABLE_NAME on upgrade and
 * turns cursor rows into these objects.
 */
package es.elralor.android.tiviworld.stats.db;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.database.dbjo.BaseDbjo;

import java.util.Date;

public class StatBannerDbjo extends BaseDbjo 
implements
		StatBannerSpec
{	
	public static final String TABLE_NAME = "StatBanner";
	/**
	 * Column names come from StatBannerSpec, so renaming a constant there changes the schema; the
	 * view date is an INTEGER column of epoch milliseconds.
	 */
	public static final String SQLITE_CREATE_TABLE = "CREATE TABLE "
			+ StatBannerDbjo.TABLE_NAME 
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ BANNER_ID
			+ " INTEGER DEFAULT NULL,"
			+ CHANNEL_ID
			+ " INTEGER DEFAULT NULL,"
			+ VIEW_DATE
			+ " INTEGER DEFAULT NULL)";



	public StatBannerDbjo()
	{
	}
	
	/**
	 * Custom constructor to create instances from cursor obtained rows
	 */
	public StatBannerDbjo(Cursor cursor)
	{
		super(cursor);
	}

	/**
	 * Custom constructor to create instances backed by a ContentValues object,
	 * on which the setter methods can be used.
	 */
	public StatBannerDbjo(ContentValues contentValues)
	{
		super(contentValues);
	}

	
	public Long getBannerId() 
	{
		Long res = null;
		
		if(mIsCursorMode == true)
			res = mCursor.getLong(mCursor.getColumnIndex(BANNER_ID));
		else
			res = mConVals.getAsLong(BANNER_ID);
		
		return res;
	}

	public StatBannerDbjo setBannerId(Long bannerId) 
	{
		if(mIsCursorMode == false)
			mConVals.put(BANNER_ID, bannerId);
		else
			throwUnsupportedOpException();
		
		return this;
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

	public StatBannerDbjo setChannelId(Long channelId) 
	{
		if(mIsCursorMode == false)
			mConVals.put(CHANNEL_ID, channelId);
		else
			throwUnsupportedOpException();
		
		return this;
	}
	
	
	public Date getViewDate() 
	{
		Date res = null;
		
		if(mIsCursorMode == true)
			res = new Date(mCursor.getLong(mCursor.getColumnIndex(VIEW_DATE)));
		else
			res = mConVals.getAsLong(VIEW_DATE) == null ? null : new Date(mConVals.getAsLong(VIEW_DATE));
		
		return res;
	}

	public StatBannerDbjo setViewDate(Date viewDate) 
	{
		// viewDate must be non-null because getTime() is called on it; a Date 1.5 seconds after
		// the epoch is stored as 1500.
		if(mIsCursorMode == false)
			mConVals.put(VIEW_DATE, viewDate.getTime());
		else
			throwUnsupportedOpException();
		
		return this;
	}
	
	
	/**
	 * Reads all three fields of dbjo through its getters and writes them through this object's
	 * setters, so this must not be in cursor mode and dbjo must carry a view date.
	 */
	public StatBannerDbjo copy(StatBannerDbjo dbjo)
	{
		setBannerId(dbjo.getBannerId());
		setChannelId(dbjo.getChannelId());
		setViewDate(dbjo.getViewDate());

		return this;
	}


	@Override
	public String toString()
	{
		return StatBannerDbjo.class.getSimpleName() 
				+ "[ " 
				+ BANNER_ID
				+ ": " 
				+ getBannerId()
				+ ", " 
				+ CHANNEL_ID
				+ ": " 
				+ getChannelId()
				+ ", " 
				+ VIEW_DATE
				+ ": " 
				+ getViewDate()
				+ " ]";
	}


}
