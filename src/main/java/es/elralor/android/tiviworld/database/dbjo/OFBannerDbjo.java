/*
 * Wraps one OFBanner row and reads each of its five text columns from either a Cursor's current
 * row or a ContentValues map, chosen by the mIsCursorMode flag inherited from BaseDbjo. Setters
 * write only into the map. copy and toString are built on the accessors, so they follow the same
 * mode rules.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.OFBannerSpec;

public class OFBannerDbjo extends BaseDbjo implements OFBannerSpec{
	public static final String TABLE_NAME = "OFBanner";

	/**
	 * Column names here must match the string keys the accessors use, and every data column is
	 * nullable TEXT.
	 */
	public static final String SQLITE_CREATE_TABLE = "CREATE TABLE "+TABLE_NAME +"("
		+"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+"imageURL TEXT DEFAULT NULL,"
		+"title TEXT DEFAULT NULL,"
		+"channel TEXT DEFAULT NULL,"
		+"date TEXT DEFAULT NULL,"
		+"fechaStr TEXT DEFAULT NULL"
		+")";

	public OFBannerDbjo(){}

	public OFBannerDbjo(Cursor c){
		super(c);
	}

	public OFBannerDbjo(ContentValues cv){
		super(cv);
	}

	/**
	 * In cursor mode this reads whatever row the cursor currently points at.
	 */
	public String getImageUrl(){ return mIsCursorMode ? mCursor.getString(mCursor.getColumnIndex("imageURL")) : mConVals.getAsString("imageURL"); }
	public OFBannerDbjo setImageUrl(String imageUrl){
		// Returns this so calls can chain; in cursor mode nothing is stored and
		// throwUnsupportedOpException is called instead.
		if(!mIsCursorMode)	mConVals.put("imageURL", imageUrl);
		else throwUnsupportedOpException();
		return this;
	}

	public String getTitle(){ return mIsCursorMode ? mCursor.getString(mCursor.getColumnIndex("title")) : mConVals.getAsString("title"); }
	public OFBannerDbjo setTitle(String title){
		if(!mIsCursorMode)	mConVals.put("title", title);
		else throwUnsupportedOpException();
		return this;
	}

	public String getChannel(){ return mIsCursorMode ? mCursor.getString(mCursor.getColumnIndex("channel")) : mConVals.getAsString("channel"); }
	public OFBannerDbjo setChannel(String channel){
		if(!mIsCursorMode)	mConVals.put("channel", channel);
		else throwUnsupportedOpException();
		return this;
	}

	public String getDate(){ return mIsCursorMode ? mCursor.getString(mCursor.getColumnIndex("date")) : mConVals.getAsString("date"); }
	public OFBannerDbjo setDate(String date){
		if(!mIsCursorMode)	mConVals.put("date", date);
		else throwUnsupportedOpException();
		return this;
	}

	/**
	 * Reads the column keyed "fechaStr", not one named after the method, so a rename must change
	 * the string literal as well.
	 */
	public String getDateStr(){ return mIsCursorMode ? mCursor.getString(mCursor.getColumnIndex("fechaStr")) : mConVals.getAsString("fechaStr"); }
	public OFBannerDbjo setDateStr(String dateStr){
		if(!mIsCursorMode)	mConVals.put("fechaStr", dateStr);
		else throwUnsupportedOpException();
		return this;
	}

	/**
	 * Reads src in either mode but writes into this, so this must not be in cursor mode; keys
	 * missing in src are put as null.
	 */
	public OFBannerDbjo copy(OFBannerDbjo src){
		setImageUrl(src.getImageUrl());
		setTitle(src.getTitle());
		setChannel(src.getChannel());
		setDate(src.getDate());
		setDateStr(src.getDateStr());

		return this;
	}

	@Override
	public String toString(){
		return OFBannerDbjo.class.getSimpleName()+"[ "
			+"imageURL: "+getImageUrl()
			+", title: "+getTitle()
			+", channel: "+getChannel()
			+", date: "+getDate()
			+", fechaStr: "+getDateStr()
		+" ]";
	}

}
