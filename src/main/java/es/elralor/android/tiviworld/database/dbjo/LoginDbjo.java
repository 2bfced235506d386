/*
 * Maps one Login row, an id and a session key, onto getters that read either the cursor's current
 * row or a ContentValues map, depending on the constructor used, and onto chainable setters that
 * write only to the map.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.LoginSpec;

/*
 * Row of the Login table, backed either by a cursor (read only)
 * or by ContentValues (read and write).
 */
public class LoginDbjo extends BaseDbjo implements LoginSpec {

  /**
   * The only key is _id, so nothing in this schema stops several Login rows with the same id from
   * being stored.
   */
  public static final String 
    TABLE_NAME = "Login",
    SQLITE_CREATE_TABLE =
      "CREATE TABLE "+TABLE_NAME+
        "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
              "id INTEGER DEFAULT NULL,"+
              "session_key TEXT DEFAULT NULL)";

  public LoginDbjo() {
    super();
  }
  
  public LoginDbjo(Cursor curs) {
    super(curs);
  }
  
  public LoginDbjo(ContentValues cnv) {
    super(cnv);
  }

  public Long getId() {
    Long res;
    if (mIsCursorMode) {
      res = mCursor.getLong(mCursor.getColumnIndex("id"));
    } else {
      res = mConVals.getAsLong("id");
    }
    return res;
  }

  public LoginDbjo setId(Long val) {
    if (!mIsCursorMode) {
      mConVals.put("id", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public String getSessionKey() {
    String res;
    if (mIsCursorMode) {
      res = mCursor.getString(mCursor.getColumnIndex("session_key"));
    } else {
      // getAsString returns null when session_key was never put, and otherwise the stored value's
      // string form.
      res = mConVals.getAsString("session_key");
    }
    return res;
  }

  public LoginDbjo setSessionKey(String val) {
    if (!mIsCursorMode) {
      mConVals.put("session_key", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }


  /**
   * Copies id and session_key through the setters, so this object must not be in cursor mode. Note
   * that toString below prints the session key as is.
   */
  public LoginDbjo copy(LoginDbjo src) {
    setId(src.getId());
    setSessionKey(src.getSessionKey());
    return this;
  }

  @Override public String toString() {
    return LoginDbjo.class.getSimpleName()+"[ "+
      "id: "+getId()+", "+
      "session_key: "+getSessionKey()+" ]";
  }

}
