/*
 * Wraps one UserPoints row with a single Integer points column. The value is read from the
 * cursor's current row or from the ContentValues map, following the inherited mIsCursorMode flag,
 * and is written only to the map.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.UserPointsSpec;

public class UserPointsDbjo extends BaseDbjo implements UserPointsSpec{
	public static final String TABLE_NAME = "UserPoints";

	public static final String SQLITE_CREATE_TABLE = "CREATE TABLE "+TABLE_NAME +"("
		+"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		+"points INTEGER DEFAULT NULL"
		+")";

	public UserPointsDbjo(){}

	public UserPointsDbjo(Cursor c){
		super(c);
	}

	public UserPointsDbjo(ContentValues cv){
		super(cv);
	}

	public Integer getPoints(){
		// Cursor mode boxes the primitive and cannot return null; map mode returns null when
		// points is absent.
		return mIsCursorMode ? Integer.valueOf(mCursor.getInt(mCursor.getColumnIndex("points"))) : mConVals.getAsInteger("points");
	}
	public UserPointsDbjo setPoints(Integer points){
		if(!mIsCursorMode)	mConVals.put("points", points);
		else throwUnsupportedOpException();
		return this;
	}

	public UserPointsDbjo copy(UserPointsDbjo src){
		setPoints(src.getPoints());

		return this;
	}

	@Override
	public String toString(){
		return UserPointsDbjo.class.getSimpleName()+"[ "
			+"points: "+getPoints()
		+" ]";
	}

}
