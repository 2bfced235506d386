/*
 * Holds one category row, with its id and name, read from a Cursor row or kept in a ContentValues
 * map. Getters choose the store from the mode fixed at construction, and setters write only to the
 * map, throwing in cursor mode. copy fills a map-mode object from a source in either mode.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import es.elralor.android.tiviworld.net.api.spec.CategorySpec;

public class CategoryDbjo extends BaseDbjo implements CategorySpec {

	public static final String TABLE_NAME = "Category";
	
	/**
	 * Both data columns default to NULL, next to the autoincrement _ID primary key.
	 */
	public static final String SQLITE_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + 
			BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
			"id_category" + " INTEGER DEFAULT NULL," + 
			"category_name" + " TEXT DEFAULT NULL" + 
			")";
	
	public CategoryDbjo() {
		super();
	}

	public CategoryDbjo(Cursor c) {
		super(c);
	}

	public CategoryDbjo(ContentValues cv) {
		super(cv);
	}

	/**
	 * Unlike BookmarkDbjo's ids this returns a boxed Long, so in map mode an absent key simply
	 * comes back as null.
	 */
	public Long getIdCategory() {
		Long res = null;
		if(mIsCursorMode) {
			res = mCursor.getLong(mCursor.getColumnIndex("id_category"));
		} else {
			res = mConVals.getAsLong("id_category");
		}
		return res;
	}
	public CategoryDbjo setIdCategory(Long id_category) {
		if(!mIsCursorMode) {
			mConVals.put("id_category", id_category);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}
	
	public String getCategoryName() {
		String res = null;
		if(mIsCursorMode) {
			res = mCursor.getString(mCursor.getColumnIndex("category_name"));
		} else {
			res = mConVals.getAsString("category_name");
		}
		return res;
	}
	public CategoryDbjo setCategoryName(String category_name) {
		if(!mIsCursorMode) {
			mConVals.put("category_name", category_name);
		} else {
			throwUnsupportedOpException();
		}
		return this;
	}

	/**
	 * Names and ids can be null in map mode and pass through unchanged; this object must be in map
	 * mode or the first setter throws.
	 */
	public CategoryDbjo copy(CategoryDbjo src) {
		this.setCategoryName(src.getCategoryName());
		this.setIdCategory(src.getIdCategory());
		
		return this;
	}
	
	@Override
	public String toString() {
		return CategoryDbjo.class.getSimpleName() + "[ " + 
				"category_name" + ": " + getCategoryName() + ", " + 
				"id_category" + ": " + getIdCategory() +
				" ]";
	}
}
