/*
 * Maps one Genre row, an id and its text, onto getters and setters. Getters read either the
 * cursor's current row or a ContentValues map, by the mode BaseDbjo fixed at construction, and
 * setters write only to the map and return this for chaining.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.GenreSpec;

/*
 * Row of the Genre table, backed either by a cursor (read only)
 * or by ContentValues (read and write).
 */
public class GenreDbjo extends BaseDbjo implements GenreSpec {

  /**
   * The column names id_genre and ds_genre are repeated as literal keys in the accessors and must
   * stay in step with this schema.
   */
  public static final String 
    TABLE_NAME = "Genre",
    SQLITE_CREATE_TABLE =
      "CREATE TABLE "+TABLE_NAME+
        "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
              "id_genre INTEGER DEFAULT NULL,"+
              "ds_genre TEXT DEFAULT NULL)";

  public GenreDbjo() {
    super();
  }
  
  public GenreDbjo(Cursor curs) {
    super(curs);
  }
  
  public GenreDbjo(ContentValues cnv) {
    super(cnv);
  }

  public Long getIdGenre() {
    Long res;
    if (mIsCursorMode) {
      // In cursor mode id_genre cannot come back as null because getLong returns a primitive; the
      // ContentValues branch returns null for a missing key.
      res = mCursor.getLong(mCursor.getColumnIndex("id_genre"));
    } else {
      res = mConVals.getAsLong("id_genre");
    }
    return res;
  }

  public GenreDbjo setIdGenre(Long val) {
    if (!mIsCursorMode) {
      mConVals.put("id_genre", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public String getDsGenre() {
    String res;
    if (mIsCursorMode) {
      res = mCursor.getString(mCursor.getColumnIndex("ds_genre"));
    } else {
      res = mConVals.getAsString("ds_genre");
    }
    return res;
  }

  public GenreDbjo setDsGenre(String val) {
    if (!mIsCursorMode) {
      mConVals.put("ds_genre", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }


  /**
   * Needs a ContentValues-mode target, since both values pass through the setters; _id is left
   * out.
   */
  public GenreDbjo copy(GenreDbjo src) {
    setDsGenre(src.getDsGenre());
    setIdGenre(src.getIdGenre());
    return this;
  }

  @Override public String toString() {
    return GenreDbjo.class.getSimpleName()+"[ "+
      "ds_genre: "+getDsGenre()+", "+
      "id_genre: "+getIdGenre()+" ]";
  }

}
