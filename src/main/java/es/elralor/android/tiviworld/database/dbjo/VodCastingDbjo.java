/*
 * Wraps one VodCasting row: a Long parentContentId plus three text columns. Getters choose the
 * cursor's current row or the ContentValues map by the inherited mIsCursorMode flag. Setters store
 * only into the map, and copy and toString are composed from these accessors.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.VodCastingSpec;

public class VodCastingDbjo extends BaseDbjo implements VodCastingSpec{
	public static final String TABLE_NAME = "VodCasting";

	/**
	 * Column names must match the string keys below, including the underscored fiction_name used
	 * by getFictionName and setFictionName.
	 */
	public static final String SQLITE_CREATE_TABLE = "CREATE TABLE "+TABLE_NAME +"("
		+"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+"parentContentId INTEGER DEFAULT NULL,"
		+"name TEXT DEFAULT NULL,"
		+"fiction_name TEXT DEFAULT NULL,"
		+"logo TEXT DEFAULT NULL"
		+")";

	public VodCastingDbjo(){}

	public VodCastingDbjo(Cursor c){
		super(c);
	}

	public VodCastingDbjo(ContentValues cv){
		super(cv);
	}

	public Long getParentContentId(){
		// Cursor mode boxes the primitive and so never returns null; map mode returns null for a
		// missing key.
		return mIsCursorMode ? Long.valueOf(mCursor.getLong(mCursor.getColumnIndex("parentContentId"))) : mConVals.getAsLong("parentContentId");
	}
	public VodCastingDbjo setParentContentId(Long parentContentId){
		if(!mIsCursorMode)	mConVals.put("parentContentId", parentContentId);
		else throwUnsupportedOpException();
		return this;
	}

	public String getName(){ return mIsCursorMode ? mCursor.getString(mCursor.getColumnIndex("name")) : mConVals.getAsString("name"); }
	public VodCastingDbjo setName(String name){
		// Returns this for chaining; in cursor mode the value is dropped and
		// throwUnsupportedOpException is called.
		if(!mIsCursorMode)	mConVals.put("name", name);
		else throwUnsupportedOpException();
		return this;
	}

	public String getFictionName(){ return mIsCursorMode ? mCursor.getString(mCursor.getColumnIndex("fiction_name")) : mConVals.getAsString("fiction_name"); }
	public VodCastingDbjo setFictionName(String fictionName){
		if(!mIsCursorMode)	mConVals.put("fiction_name", fictionName);
		else throwUnsupportedOpException();
		return this;
	}

	public String getLogo(){ return mIsCursorMode ? mCursor.getString(mCursor.getColumnIndex("logo")) : mConVals.getAsString("logo"); }
	public VodCastingDbjo setLogo(String logo){
		if(!mIsCursorMode)	mConVals.put("logo", logo);
		else throwUnsupportedOpException();
		return this;
	}

	/**
	 * Writes into this, which must be in map mode; src may be in either mode, and its absent
	 * values are put as null.
	 */
	public VodCastingDbjo copy(VodCastingDbjo src){
		setFictionName(src.getFictionName());
		setLogo(src.getLogo());
		setName(src.getName());
		setParentContentId(src.getParentContentId());

		return this;
	}

	@Override
	public String toString(){
		return VodCastingDbjo.class.getSimpleName()+"[ "
			+"fiction_name: "+getFictionName()
			+", logo: "+getLogo()
			+", name: "+getName()
			+", parentContentId: "+getParentContentId()
		+" ]";
	}

}
