/*
 * Maps one row of the VodCategory table, linking a parent content id to a category id and a
 * subcategory id. Each getter reads the current row of mCursor when mIsCursorMode is set, and
 * reads mConVals otherwise. Each setter writes mConVals outside cursor mode and calls
 * throwUnsupportedOpException in it, then returns this so calls can be chained. copy moves all
 * three values through these accessors.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.VodCategorySpec;

public class VodCategoryDbjo extends BaseDbjo
implements VodCategorySpec {
    public static final String TABLE_NAME = "VodCategory";
    /**
     * The _id column is AUTOINCREMENT and has no accessor here. The other three columns default to
     * NULL, and their names must stay equal to the keys the accessors below use.
     */
    public static final String SQLITE_CREATE_TABLE =
    		"CREATE TABLE " + VodCategoryDbjo.TABLE_NAME + 
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
    		"parentContentId" + " INTEGER DEFAULT NULL," +
    		"id_category" + " INTEGER DEFAULT NULL," +
    		"id_subcategory" + " INTEGER DEFAULT NULL)";
    
    public VodCategoryDbjo() {
        super();
    }
    
    public VodCategoryDbjo(Cursor c) {
        super(c);
    }

    public VodCategoryDbjo(ContentValues cv) {
        super(cv);
    }

    /**
     * In cursor mode the primitive from getLong is boxed, so the result is never null there. In
     * ContentValues mode getAsLong returns null for a key that was never put.
     */
    public Long getParentContentId() {
        Long res;
        if (mIsCursorMode) {
        	res = mCursor.getLong(mCursor.getColumnIndex("parentContentId"));
        } else {
        	res = mConVals.getAsLong("parentContentId");
        }
        return res;
    }

    public VodCategoryDbjo setParentContentId(Long parent_content_id) {
        if (!mIsCursorMode) {
        	mConVals.put("parentContentId", parent_content_id);
        } else {
        	throwUnsupportedOpException();
        }
        return this;
    }

    public Long getIdCategory() {
        Long res;
        if (mIsCursorMode) {
        	res = mCursor.getLong(mCursor.getColumnIndex("id_category"));
        } else {
        	res = mConVals.getAsLong("id_category");
        }
        return res;
    }
    
    public VodCategoryDbjo setIdCategory(Long id_category) {
        if (!mIsCursorMode) {
        	mConVals.put("id_category", id_category);
        } else {
        	throwUnsupportedOpException();
        }
        return this;
    }

    public Long getIdSubcategory() {
        Long res;
        if (mIsCursorMode) {
        	res = mCursor.getLong(mCursor.getColumnIndex("id_subcategory"));
        } else {
        	res = mConVals.getAsLong("id_subcategory");
        }
        return res;
    }
    
    public VodCategoryDbjo setIdSubcategory(Long id_subcategory) {
        if (!mIsCursorMode) {
        	mConVals.put("id_subcategory", id_subcategory);
        } else {
        	throwUnsupportedOpException();
        }
        return this;
    }
    
	/**
	 * Reads every field from src in either mode but writes through the setters, so this object
	 * must be outside cursor mode. A value missing in src is put here as null. Returning this lets
	 * a copy be chained after construction.
	 */
	public VodCategoryDbjo copy(VodCategoryDbjo src) {
    	setIdCategory(src.getIdCategory());
    	setIdSubcategory(src.getIdSubcategory());
    	setParentContentId(src.getParentContentId());
    	return this;
    }

    public String toString() {
        return (VodCategoryDbjo.class.getSimpleName() + 
        		"[ " + "id_category" + ": " + getIdCategory() + ", " +
        		"id_subcategory" + ": " + getIdSubcategory() + ", " +
        		"parentContentId" + ": " + getParentContentId() + " ]");
    }
}
