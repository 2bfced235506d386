/*
 * Holds one bookmark row, with id, content id, pause time and language, read either from a Cursor
 * row or from a ContentValues map. Getters pick the store by the mode set in the constructor;
 * setters write only to the map and throw in cursor mode. copy moves values from an object in
 * either mode into a map-mode one, and toString prints the row in both modes.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import es.elralor.android.tiviworld.net.api.spec.BookmarkSpec;

public class BookmarkDbjo extends BaseDbjo implements BookmarkSpec {

	public static final String TABLE_NAME = "OFBanner";
	
	/**
	 * pause_time and iso_language are stored as TEXT; both id columns are nullable integers.
	 */
	public static final String SQLITE_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + 
			BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
			"id_bookmark" + " INTEGER DEFAULT NULL," + 
			"id_content" + " INTEGER DEFAULT NULL," + 
			"pause_time" + " TEXT DEFAULT NULL," + 
			"iso_language" + " TEXT DEFAULT NULL" + 
			")";
	
	public BookmarkDbjo() {
		super();
	}

	public BookmarkDbjo(Cursor c) {
		super(c);
	}

	public BookmarkDbjo(ContentValues cv) {
		super(cv);
	}

	/**
	 * Returns a primitive, so in map mode id_bookmark must have been put first: a missing key
	 * yields null from getAsLong, which cannot unbox to long.
	 */
	public long getIdBookmark() {
		long res;
		if(mIsCursorMode) {
			res = mCursor.getLong(mCursor.getColumnIndex("id_bookmark"));
		} else {
			res = mConVals.getAsLong("id_bookmark");
		}
		return res;
	}
	public BookmarkDbjo setIdBookmark(long id) {
		if(!mIsCursorMode) {
			mConVals.put("id_bookmark", id);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}
	
	/**
	 * Same precondition as getIdBookmark, applied to the id_content key.
	 */
	public long getIdContent() {
		long res;
		if(mIsCursorMode) {
			res = mCursor.getLong(mCursor.getColumnIndex("id_content"));
		} else {
			res = mConVals.getAsLong("id_content");
		}
		return res;
	}
	public BookmarkDbjo setIdContent(long id) {
		if(!mIsCursorMode) {
			mConVals.put("id_content", id);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}
	
	public String getPauseTime() {
		String res;
		if(mIsCursorMode) {
			res = mCursor.getString(mCursor.getColumnIndex("pause_time"));
		} else {
			res = mConVals.getAsString("pause_time");
		}
		return res;
	}
	public BookmarkDbjo setPauseTime(String time) {
		if(!mIsCursorMode) {
			mConVals.put("pause_time", time);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}
	
	public String getLang() {
		String res;
		if(mIsCursorMode) {
			res = mCursor.getString(mCursor.getColumnIndex("iso_language"));
		} else {
			res = mConVals.getAsString("iso_language");
		}
		return res;
	}
	public BookmarkDbjo setLang(String lang) {
		if(!mIsCursorMode) {
			mConVals.put("iso_language", lang);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}
	
	/**
	 * Both ids pass through the primitive getters, so in map mode the source must hold id_bookmark
	 * and id_content; this object must be in map mode.
	 */
	public BookmarkDbjo copy(BookmarkDbjo src) {
		this.setIdBookmark(src.getIdBookmark());
		this.setIdContent(src.getIdContent());
		this.setPauseTime(src.getPauseTime());
		this.setLang(src.getLang());
		
		return this;
	}
	
	@Override
	public String toString() {
		// In map mode the ids are read with getAsLong directly instead of the primitive getters,
		// so a missing id prints as null rather than failing on unboxing; the Object cast lets
		// both branches of the conditional share one type.
		return BookmarkDbjo.class.getSimpleName() + "[ " + 
				"id_bookmark" + ": " + (mIsCursorMode ? (Object) getIdBookmark() : mConVals.getAsLong("id_bookmark")) + ", " + 
				"id_content" + ": " + (mIsCursorMode ? (Object) getIdContent() : mConVals.getAsLong("id_content")) + ", " + 
				"pause_time" + ": " + getPauseTime() + ", " + 
				"iso_language" + ": " + getLang() +
				" ]";
	}
	
}
