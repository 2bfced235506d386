/*
 * Maps one CouponRetailer row onto typed accessors: each getter reads its column either from the
 * cursor's current row or from a ContentValues map, depending on which constructor built the
 * object in BaseDbjo. Setters write only into the ContentValues map and return the same object so
 * calls can be chained, while in cursor mode they hand off to throwUnsupportedOpException. copy
 * and toString are built only from these getters and setters, so they follow the same mode rules.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.CouponRetailerSpec;

/*
 * Row of the CouponRetailer table, backed either by a cursor (read only)
 * or by ContentValues (read and write).
 */
public class CouponRetailerDbjo extends BaseDbjo implements CouponRetailerSpec {

  /**
   * Column names in this schema are repeated as literal keys in every getter and setter below, so
   * a rename must change both places. _id is the one column the accessors never touch, and every
   * other column may be NULL.
   */
  public static final String 
    TABLE_NAME = "CouponRetailer",
    SQLITE_CREATE_TABLE =
      "CREATE TABLE "+TABLE_NAME+
        "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
              "id_retailer INTEGER DEFAULT NULL,"+
              "ds_nombre TEXT DEFAULT NULL,"+
              "path_mark_icon TEXT DEFAULT NULL,"+
              "lat REAL DEFAULT NULL,"+
              "lon REAL DEFAULT NULL,"+
              "id_coupon INTEGER DEFAULT NULL)";

  public CouponRetailerDbjo() {
    super();
  }
  
  /**
   * Getters read whatever row the cursor is positioned on when they are called, so the caller
   * moves the cursor and keeps it open while this object is in use.
   */
  public CouponRetailerDbjo(Cursor curs) {
    super(curs);
  }
  
  public CouponRetailerDbjo(ContentValues cnv) {
    super(cnv);
  }

  public Long getIdRetailer() {
    Long res;
    if (mIsCursorMode) {
      // getLong yields a primitive, so in cursor mode id_retailer never comes back as null, while
      // the ContentValues branch returns null when the key is missing or cannot be converted.
      res = mCursor.getLong(mCursor.getColumnIndex("id_retailer"));
    } else {
      res = mConVals.getAsLong("id_retailer");
    }
    return res;
  }

  public CouponRetailerDbjo setIdRetailer(Long val) {
    if (!mIsCursorMode) {
      mConVals.put("id_retailer", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public String getDsNombre() {
    String res;
    if (mIsCursorMode) {
      res = mCursor.getString(mCursor.getColumnIndex("ds_nombre"));
    } else {
      res = mConVals.getAsString("ds_nombre");
    }
    return res;
  }

  public CouponRetailerDbjo setDsNombre(String val) {
    if (!mIsCursorMode) {
      mConVals.put("ds_nombre", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public String getPathMarkIcon() {
    String res;
    if (mIsCursorMode) {
      res = mCursor.getString(mCursor.getColumnIndex("path_mark_icon"));
    } else {
      res = mConVals.getAsString("path_mark_icon");
    }
    return res;
  }

  public CouponRetailerDbjo setPathMarkIcon(String val) {
    if (!mIsCursorMode) {
      mConVals.put("path_mark_icon", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public Double getLat() {
    Double res;
    if (mIsCursorMode) {
      // Same pattern for coordinates: getDouble gives a primitive from the cursor, while
      // getAsDouble can return null for an absent lat.
      res = mCursor.getDouble(mCursor.getColumnIndex("lat"));
    } else {
      res = mConVals.getAsDouble("lat");
    }
    return res;
  }

  public CouponRetailerDbjo setLat(Double val) {
    if (!mIsCursorMode) {
      mConVals.put("lat", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public Double getLon() {
    Double res;
    if (mIsCursorMode) {
      res = mCursor.getDouble(mCursor.getColumnIndex("lon"));
    } else {
      res = mConVals.getAsDouble("lon");
    }
    return res;
  }

  public CouponRetailerDbjo setLon(Double val) {
    if (!mIsCursorMode) {
      mConVals.put("lon", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public Long getIdCoupon() {
    Long res;
    if (mIsCursorMode) {
      res = mCursor.getLong(mCursor.getColumnIndex("id_coupon"));
    } else {
      res = mConVals.getAsLong("id_coupon");
    }
    return res;
  }

  public CouponRetailerDbjo setIdCoupon(Long val) {
    if (!mIsCursorMode) {
      mConVals.put("id_coupon", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }


  /**
   * Copies every column except _id from src through the getters and setters, so this object must
   * be in ContentValues mode while src may be in either mode. A null value in a
   * ContentValues-backed src is copied as null.
   */
  public CouponRetailerDbjo copy(CouponRetailerDbjo src) {
    setDsNombre(src.getDsNombre());
    setIdCoupon(src.getIdCoupon());
    setIdRetailer(src.getIdRetailer());
    setLat(src.getLat());
    setLon(src.getLon());
    setPathMarkIcon(src.getPathMarkIcon());
    return this;
  }

  /**
   * Reads all six columns through the getters, so in cursor mode the text describes the current
   * row.
   */
  @Override public String toString() {
    return CouponRetailerDbjo.class.getSimpleName()+"[ "+
      "ds_nombre: "+getDsNombre()+", "+
      "id_coupon: "+getIdCoupon()+", "+
      "id_retailer: "+getIdRetailer()+", "+
      "lat: "+getLat()+", "+
      "lon: "+getLon()+", "+
      "path_mark_icon: "+getPathMarkIcon()+" ]";
  }

}
