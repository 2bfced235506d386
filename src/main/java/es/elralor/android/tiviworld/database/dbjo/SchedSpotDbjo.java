/*
 * Wraps one SchedSpot row with three Long ids, a start timestamp, two Integer fields and a Double
 * weight. Each getter takes its value from the cursor's current row or from the ContentValues map,
 * chosen by the inherited mIsCursorMode flag. Each setter writes to the map only and calls
 * throwUnsupportedOpException in cursor mode. copy moves all seven values through these accessors,
 * and toString prints them.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.SchedSpotSpec;

import java.util.Date;

public class SchedSpotDbjo extends BaseDbjo implements SchedSpotSpec{
	public static final String TABLE_NAME = "SchedSpot";

	/**
	 * Column names must stay in step with the string keys in the accessors; all data columns
	 * default to NULL, and weight is the only REAL one.
	 */
	public static final String SQLITE_CREATE_TABLE = "CREATE TABLE "+TABLE_NAME +"("
		+"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+"id_broadcast INTEGER DEFAULT NULL,"
		+"id_channel INTEGER DEFAULT NULL,"
		+"id_spot INTEGER DEFAULT NULL,"
		+"fc_start_broadcast INTEGER DEFAULT NULL,"
		+"nm_length INTEGER DEFAULT NULL,"
		+"id_tp_spot INTEGER DEFAULT NULL,"
		+"weight REAL DEFAULT NULL"
		+")";

	public SchedSpotDbjo(){}

	public SchedSpotDbjo(Cursor c){
		super(c);
	}

	public SchedSpotDbjo(ContentValues cv){
		super(cv);
	}

	public Long getIdBroadcast(){
		// Cursor mode boxes a primitive, so a NULL column never comes back as null here, whereas
		// map mode returns null for an absent key.
		return mIsCursorMode ? Long.valueOf(mCursor.getLong(mCursor.getColumnIndex("id_broadcast"))) : mConVals.getAsLong("id_broadcast");
	}
	public SchedSpotDbjo setIdBroadcast(Long idBroadcast){
		if(!mIsCursorMode)	mConVals.put("id_broadcast", idBroadcast);
		else throwUnsupportedOpException();
		return this;
	}

	public Long getIdChannel(){
		return mIsCursorMode ? Long.valueOf(mCursor.getLong(mCursor.getColumnIndex("id_channel"))) : mConVals.getAsLong("id_channel");
	}
	public SchedSpotDbjo setIdChannel(Long idChannel){
		if(!mIsCursorMode)	mConVals.put("id_channel", idChannel);
		else throwUnsupportedOpException();
		return this;
	}

	public Long getIdSpot(){
		return mIsCursorMode ? Long.valueOf(mCursor.getLong(mCursor.getColumnIndex("id_spot"))) : mConVals.getAsLong("id_spot");
	}
	public SchedSpotDbjo setIdSpot(Long idSpot){
		if(!mIsCursorMode)	mConVals.put("id_spot", idSpot);
		else throwUnsupportedOpException();
		return this;
	}

	public Date getFcStartBroadcast(){
		// The timestamp is epoch milliseconds; map mode needs the key present because the value is
		// unboxed into the Date constructor.
		return mIsCursorMode ? new Date(mCursor.getLong(mCursor.getColumnIndex("fc_start_broadcast"))) : new Date(mConVals.getAsLong("fc_start_broadcast"));
	}
	public SchedSpotDbjo setFcStartBroadcast(Date fcStartBroadcast){
		// Stores fcStartBroadcast.getTime(), so null is not accepted; a Date 90 seconds after the
		// epoch is stored as 90000.
		if(!mIsCursorMode)	mConVals.put("fc_start_broadcast", fcStartBroadcast.getTime());
		else throwUnsupportedOpException();
		return this;
	}

	public Integer getNmLength(){
		return mIsCursorMode ? Integer.valueOf(mCursor.getInt(mCursor.getColumnIndex("nm_length"))) : mConVals.getAsInteger("nm_length");
	}
	public SchedSpotDbjo setNmLength(Integer nmLength){
		if(!mIsCursorMode)	mConVals.put("nm_length", nmLength);
		else throwUnsupportedOpException();
		return this;
	}

	public Integer getIdTpSpot(){
		return mIsCursorMode ? Integer.valueOf(mCursor.getInt(mCursor.getColumnIndex("id_tp_spot"))) : mConVals.getAsInteger("id_tp_spot");
	}
	public SchedSpotDbjo setIdTpSpot(Integer idTpSpot){
		if(!mIsCursorMode)	mConVals.put("id_tp_spot", idTpSpot);
		else throwUnsupportedOpException();
		return this;
	}

	public Double getWeight(){
		return mIsCursorMode ? Double.valueOf(mCursor.getDouble(mCursor.getColumnIndex("weight"))) : mConVals.getAsDouble("weight");
	}
	public SchedSpotDbjo setWeight(Double weight){
		if(!mIsCursorMode)	mConVals.put("weight", weight);
		else throwUnsupportedOpException();
		return this;
	}

	/**
	 * src may be in either mode, but this must be in map mode; src needs fc_start_broadcast set,
	 * or the first getter fails before anything is copied.
	 */
	public SchedSpotDbjo copy(SchedSpotDbjo src){
		setFcStartBroadcast(src.getFcStartBroadcast());
		setIdBroadcast(src.getIdBroadcast());
		setIdChannel(src.getIdChannel());
		setIdSpot(src.getIdSpot());
		setIdTpSpot(src.getIdTpSpot());
		setNmLength(src.getNmLength());
		setWeight(src.getWeight());

		return this;
	}

	@Override
	public String toString(){
		// Calls every getter, so in map mode it has the same precondition on fc_start_broadcast.
		return SchedSpotDbjo.class.getSimpleName()+"[ "
			+"fc_start_broadcast: "+getFcStartBroadcast()
			+", id_broadcast: "+getIdBroadcast()
			+", id_channel: "+getIdChannel()
			+", id_spot: "+getIdSpot()
			+", id_tp_spot: "+getIdTpSpot()
			+", nm_length: "+getNmLength()
			+", weight: "+getWeight()
		+" ]";
	}

}
