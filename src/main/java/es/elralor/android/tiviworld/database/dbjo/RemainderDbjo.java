/*
 * Wraps one Remainder row holding two Long ids and two timestamps. Getters read from a Cursor's
 * current row or from a ContentValues map, following the inherited mIsCursorMode flag, and setters
 * write only to the map. Dates are kept as epoch milliseconds in INTEGER columns and rebuilt as
 * Date on read.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.RemainderSpec;

import java.util.Date;

public class RemainderDbjo extends BaseDbjo implements RemainderSpec{
	public static final String TABLE_NAME = "Remainder";

	public static final String SQLITE_CREATE_TABLE = "CREATE TABLE "+TABLE_NAME +"("
		+"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+"id_reminder INTEGER DEFAULT NULL,"
		+"fc_insert INTEGER DEFAULT NULL,"
		+"fc_schedule INTEGER DEFAULT NULL,"
		+"idEvent INTEGER DEFAULT NULL"
		+")";

	public RemainderDbjo(){}

	public RemainderDbjo(Cursor c){
		super(c);
	}

	public RemainderDbjo(ContentValues cv){
		super(cv);
	}

	public Long getIdReminder(){
		// In cursor mode the primitive is boxed, so this never returns null there; in map mode a
		// missing key gives null.
		return mIsCursorMode ? Long.valueOf(mCursor.getLong(mCursor.getColumnIndex("id_reminder"))) : mConVals.getAsLong("id_reminder");
	}
	public RemainderDbjo setIdReminder(Long idReminder){
		if(!mIsCursorMode)	mConVals.put("id_reminder", idReminder);
		else throwUnsupportedOpException();
		return this;
	}

	public Date getFcInsert(){
		// Map mode needs the key present, because the Long from the map is unboxed for the Date
		// constructor; for example, a stored 1500 yields a Date 1.5 seconds after the epoch.
		return mIsCursorMode ? new Date(mCursor.getLong(mCursor.getColumnIndex("fc_insert"))) : new Date(mConVals.getAsLong("fc_insert"));
	}
	public RemainderDbjo setFcInsert(Date fcInsert){
		// fcInsert must not be null, since getTime is called on it.
		if(!mIsCursorMode)	mConVals.put("fc_insert", fcInsert.getTime());
		else throwUnsupportedOpException();
		return this;
	}

	public Date getFcSchedule(){
		return mIsCursorMode ? new Date(mCursor.getLong(mCursor.getColumnIndex("fc_schedule"))) : new Date(mConVals.getAsLong("fc_schedule"));
	}
	public RemainderDbjo setFcSchedule(Date fcSchedule){
		if(!mIsCursorMode)	mConVals.put("fc_schedule", fcSchedule.getTime());
		else throwUnsupportedOpException();
		return this;
	}

	public Long getIdEvent(){
		return mIsCursorMode ? Long.valueOf(mCursor.getLong(mCursor.getColumnIndex("idEvent"))) : mConVals.getAsLong("idEvent");
	}
	public RemainderDbjo setIdEvent(Long idEvent){
		if(!mIsCursorMode)	mConVals.put("idEvent", idEvent);
		else throwUnsupportedOpException();
		return this;
	}

	/**
	 * Copies from src into this; this must be in map mode, and src must hold both dates because
	 * the Date getters unbox them.
	 */
	public RemainderDbjo copy(RemainderDbjo src){
		setFcInsert(src.getFcInsert());
		setFcSchedule(src.getFcSchedule());
		setIdEvent(src.getIdEvent());
		setIdReminder(src.getIdReminder());

		return this;
	}

	@Override
	public String toString(){
		return RemainderDbjo.class.getSimpleName()+"[ "
			+"fc_insert: "+getFcInsert()
			+", fc_schedule: "+getFcSchedule()
			+", idEvent: "+getIdEvent()
			+", id_reminder: "+getIdReminder()
		+" ]";
	}

}
