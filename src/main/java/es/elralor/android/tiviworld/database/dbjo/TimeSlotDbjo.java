/*
 * Wraps one TimeSlot row: a Long id, a description, start and end values held as TEXT, and an
 * Integer order. Getters read the cursor's current row or the ContentValues map depending on the
 * inherited mIsCursorMode flag. Setters write to the map only, so copy and toString work through
 * the same two paths.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.TimeSlotSpec;

public class TimeSlotDbjo extends BaseDbjo implements TimeSlotSpec{
	public static final String TABLE_NAME = "TimeSlot";

	/**
	 * fc_start_slot and fc_end_slot are TEXT, so these times are stored and returned as strings
	 * with no conversion in this class.
	 */
	public static final String SQLITE_CREATE_TABLE = "CREATE TABLE "+TABLE_NAME +"("
		+"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+"id_slot INTEGER DEFAULT NULL,"
		+"ds_slot TEXT DEFAULT NULL,"
		+"fc_start_slot TEXT DEFAULT NULL,"
		+"fc_end_slot TEXT DEFAULT NULL,"
		+"fd_order INTEGER DEFAULT NULL"
		+")";

	public TimeSlotDbjo(){}

	public TimeSlotDbjo(Cursor c){
		super(c);
	}

	public TimeSlotDbjo(ContentValues cv){
		super(cv);
	}

	public Long getIdSlot(){
		// Cursor mode boxes the primitive and never yields null; map mode yields null for a
		// missing key.
		return mIsCursorMode ? Long.valueOf(mCursor.getLong(mCursor.getColumnIndex("id_slot"))) : mConVals.getAsLong("id_slot");
	}
	public TimeSlotDbjo setIdSlot(Long idSlot){
		if(!mIsCursorMode)	mConVals.put("id_slot", idSlot);
		else throwUnsupportedOpException();
		return this;
	}

	public String getDsSlot(){ return mIsCursorMode ? mCursor.getString(mCursor.getColumnIndex("ds_slot")) : mConVals.getAsString("ds_slot"); }
	public TimeSlotDbjo setDsSlot(String dsSlot){
		if(!mIsCursorMode)	mConVals.put("ds_slot", dsSlot);
		else throwUnsupportedOpException();
		return this;
	}

	/**
	 * Returns the stored string as is; no parsing or format check is done.
	 */
	public String getFcStartSlot(){ return mIsCursorMode ? mCursor.getString(mCursor.getColumnIndex("fc_start_slot")) : mConVals.getAsString("fc_start_slot"); }
	public TimeSlotDbjo setFcStartSlot(String fcStartSlot){
		if(!mIsCursorMode)	mConVals.put("fc_start_slot", fcStartSlot);
		else throwUnsupportedOpException();
		return this;
	}

	public String getFcEndSlot(){ return mIsCursorMode ? mCursor.getString(mCursor.getColumnIndex("fc_end_slot")) : mConVals.getAsString("fc_end_slot"); }
	public TimeSlotDbjo setFcEndSlot(String fcEndSlot){
		if(!mIsCursorMode)	mConVals.put("fc_end_slot", fcEndSlot);
		else throwUnsupportedOpException();
		return this;
	}

	public Integer getFdOrder(){
		return mIsCursorMode ? Integer.valueOf(mCursor.getInt(mCursor.getColumnIndex("fd_order"))) : mConVals.getAsInteger("fd_order");
	}
	public TimeSlotDbjo setFdOrder(Integer fdOrder){
		if(!mIsCursorMode)	mConVals.put("fd_order", fdOrder);
		else throwUnsupportedOpException();
		return this;
	}

	/**
	 * This must be in map mode; every value, including nulls from src, is put into this instance's
	 * map.
	 */
	public TimeSlotDbjo copy(TimeSlotDbjo src){
		setDsSlot(src.getDsSlot());
		setFcEndSlot(src.getFcEndSlot());
		setFcStartSlot(src.getFcStartSlot());
		setFdOrder(src.getFdOrder());
		setIdSlot(src.getIdSlot());

		return this;
	}

	@Override
	public String toString(){
		return TimeSlotDbjo.class.getSimpleName()+"[ "
			+"ds_slot: "+getDsSlot()
			+", fc_end_slot: "+getFcEndSlot()
			+", fc_start_slot: "+getFcStartSlot()
			+", fd_order: "+getFdOrder()
			+", id_slot: "+getIdSlot()
		+" ]";
	}

}
