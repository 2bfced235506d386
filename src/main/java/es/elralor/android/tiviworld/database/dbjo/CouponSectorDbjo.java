/*
 * Maps one CouponSector row, an activity id and its text, onto getters that read from the cursor's
 * current row or from ContentValues, and chainable setters that only write in ContentValues mode.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.CouponSectorSpec;

/*
 * Row of the CouponSector table, backed either by a cursor (read only)
 * or by ContentValues (read and write).
 */
public class CouponSectorDbjo extends BaseDbjo implements CouponSectorSpec {

  /**
   * Column names here are repeated as literal keys in the accessors below, so renaming one means
   * changing both places.
   */
  public static final String 
    TABLE_NAME = "CouponSector",
    SQLITE_CREATE_TABLE =
      "CREATE TABLE "+TABLE_NAME+
        "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
              "id_activity INTEGER DEFAULT NULL,"+
              "ds_activity TEXT DEFAULT NULL)";

  public CouponSectorDbjo() {
    super();
  }
  
  public CouponSectorDbjo(Cursor curs) {
    super(curs);
  }
  
  public CouponSectorDbjo(ContentValues cnv) {
    super(cnv);
  }

  public Long getIdActivity() {
    Long res;
    if (mIsCursorMode) {
      // With a cursor, id_activity always yields a number because getLong returns a primitive; in
      // ContentValues mode a missing key yields null.
      res = mCursor.getLong(mCursor.getColumnIndex("id_activity"));
    } else {
      res = mConVals.getAsLong("id_activity");
    }
    return res;
  }

  public CouponSectorDbjo setIdActivity(Long val) {
    if (!mIsCursorMode) {
      mConVals.put("id_activity", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public String getDsActivity() {
    String res;
    if (mIsCursorMode) {
      res = mCursor.getString(mCursor.getColumnIndex("ds_activity"));
    } else {
      res = mConVals.getAsString("ds_activity");
    }
    return res;
  }

  public CouponSectorDbjo setDsActivity(String val) {
    if (!mIsCursorMode) {
      mConVals.put("ds_activity", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }


  /**
   * The target must be in ContentValues mode, since both values go through the setters; _id is not
   * copied.
   */
  public CouponSectorDbjo copy(CouponSectorDbjo src) {
    setDsActivity(src.getDsActivity());
    setIdActivity(src.getIdActivity());
    return this;
  }

  @Override public String toString() {
    return CouponSectorDbjo.class.getSimpleName()+"[ "+
      "ds_activity: "+getDsActivity()+", "+
      "id_activity: "+getIdActivity()+" ]";
  }

}
