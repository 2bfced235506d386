/*
 * Maps one row of the VodContentLang table: a language code plus a content path and a trailer path
 * for one parent content id. Getters read the current row of mCursor in cursor mode and mConVals
 * otherwise. Setters write mConVals only outside cursor mode and return this for chaining. VodDbjo
 * keeps a list of these objects and picks a path from it by matching the language code.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.VodContentLangSpec;

public class VodContentLangDbjo extends BaseDbjo
implements VodContentLangSpec {
    public static final String TABLE_NAME = "VodContentLang";
    /**
     * Holds three TEXT columns plus the parent id, all NULL by default. The keys used by the
     * getters and setters below must match these column names exactly, or reads return nothing for
     * them.
     */
    public static final String SQLITE_CREATE_TABLE =
    		"CREATE TABLE " + VodContentLangDbjo.TABLE_NAME + 
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"parentContentId" + " INTEGER DEFAULT NULL," +
    		"iso_language" + " TEXT DEFAULT NULL," +
    		"path" + " TEXT DEFAULT NULL," +
    		"trailer_path" + " TEXT DEFAULT NULL)";

    
    public VodContentLangDbjo() {
        super();
    }
    
    public VodContentLangDbjo(Cursor c) {
        super(c);
    }

    public VodContentLangDbjo(ContentValues cv) {
        super(cv);
    }

    /**
     * In cursor mode getLong yields a primitive that is boxed, so only ContentValues mode can
     * return null here, when parentContentId was never put.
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

    public VodContentLangDbjo setParentContentId(Long parent_content_id) {
        if (!mIsCursorMode) {
        	mConVals.put("parentContentId", parent_content_id);
        } else {
        	throwUnsupportedOpException();
        }
        return this;
    }
    
    /**
     * Returned exactly as stored. VodDbjo compares it with equalsIgnoreCase, so es and ES still
     * match there. A null code never matches any preferred language.
     */
    public String getIsoLanguage() {
    	String res;
    	  if (mIsCursorMode) {
          	res = mCursor.getString(mCursor.getColumnIndex("iso_language"));
          } else {
          	res = mConVals.getAsString("iso_language");
          }
          return res;
    }
    
    public VodContentLangDbjo setIsoLanguage(String iso_language) {
    	  if (!mIsCursorMode) {
    	    	mConVals.put("iso_language", iso_language);
    	    } else {
    	    	throwUnsupportedOpException();
    	    }
    	return this;
    }
    
    public String getPath() {
    	String res;
    	  if (mIsCursorMode) {
          	res = mCursor.getString(mCursor.getColumnIndex("path"));
          } else {
          	res = mConVals.getAsString("path");
          }
          return res;
    }
    
    public VodContentLangDbjo setPath(String path) {
    	  if (!mIsCursorMode) {
  	    	mConVals.put("path", path);
  	    } else {
  	    	throwUnsupportedOpException();
  	    }
  	return this;
    }
    
    public String getTrailerPath() {
    	String res;
    	  if (mIsCursorMode) {
          	res = mCursor.getString(mCursor.getColumnIndex("trailer_path"));
          } else {
          	res = mConVals.getAsString("trailer_path");
          }
          return res;
    }
    
    public VodContentLangDbjo setTrailerPath(String trailer_path) {
  	  if (!mIsCursorMode) {
	    	mConVals.put("trailer_path", trailer_path);
	    } else {
	    	throwUnsupportedOpException();
	    }
	return this;
  }
    
	/**
	 * Copies all four fields by reading src in either mode and writing through the setters, so
	 * this object must be outside cursor mode. A field absent in src is put here as an explicit
	 * null.
	 */
	public VodContentLangDbjo copy(VodContentLangDbjo src) {
    	setIsoLanguage(src.getIsoLanguage());
    	setParentContentId(src.getParentContentId());
   		setPath(src.getPath());
   		setTrailerPath(src.getTrailerPath());
   		
    	return this;
    }

    /**
     * Each getter runs at call time, so in cursor mode the text shows the row the cursor points at
     * when toString is called.
     */
    public String toString() {
        return (VodContentLangDbjo.class.getSimpleName() + 
        		"[ " + "iso_language" + ": " + getIsoLanguage() + ", " 
        		+ "parentContentId" + ": " + getParentContentId() + ", " 
        		+ "path" + ": " + getPath() + ", " 
        		+ "trailer_path" + ": " + getTrailerPath() + " ]" );
    }
}
