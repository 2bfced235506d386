/*
 * Wraps one row of the Event table, holding times, a channel id, titles, descriptions, links and
 * flags, behind typed getters and chainable setters. Each getter picks its source from
 * mIsCursorMode: the cursor's current row when built from a Cursor, otherwise the ContentValues
 * map, while setters only write to the map. Start and end times are kept as long epoch
 * milliseconds and converted to and from java.util.Date at the accessor boundary. The featured
 * flag is read as an int from the cursor but as a Boolean from the map. copy and toString go
 * through the same accessors and so obey the same mode rules.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.EventSpec;

import java.util.Date;

/*
 * Row of the Event table, backed either by a cursor (read only)
 * or by ContentValues (read and write).
 */
public class EventDbjo extends BaseDbjo implements EventSpec {

  /**
   * _id is a local autoincrement key. idGenre and featured default to 0, so rows inserted without
   * them read as 0 and false, while every other column defaults to NULL. The column names are
   * repeated as string keys in the accessors and must stay in step with this text.
   */
  public static final String 
    TABLE_NAME = "Event",
    SQLITE_CREATE_TABLE =
      "CREATE TABLE "+TABLE_NAME+
        "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
              "id INTEGER DEFAULT NULL,"+
              "idGenre INTEGER DEFAULT 0                      ,"+
              "idSubgenre INTEGER DEFAULT NULL,"+
              "idParental INTEGER DEFAULT NULL,"+
              "init INTEGER DEFAULT NULL,"+
              "end INTEGER DEFAULT NULL,"+
              "eventLogo TEXT DEFAULT NULL,"+
              "url TEXT DEFAULT NULL,"+
              "catchupURL TEXT DEFAULT NULL,"+
              "idChannel INTEGER DEFAULT NULL,"+
              "title TEXT DEFAULT NULL,"+
              "shortDescription TEXT DEFAULT NULL,"+
              "longDescription TEXT DEFAULT NULL,"+
              "itemValue TEXT DEFAULT NULL,"+
              "logoFilePath TEXT DEFAULT NULL,"+
              "scrambled INTEGER DEFAULT NULL,"+
              "freeAccess INTEGER DEFAULT NULL,"+
              "featured INTEGER DEFAULT 0,"+
              "eventType INTEGER DEFAULT NULL)";

  public EventDbjo() {
    super();
  }
  
  /**
   * Getters read whatever row the cursor is on at call time, so one instance can be reused while
   * the caller moves the cursor.
   */
  public EventDbjo(Cursor curs) {
    super(curs);
  }
  
  public EventDbjo(ContentValues cnv) {
    super(cnv);
  }

  public Long getId() {
    Long res;
    if (mIsCursorMode) {
      // getColumnIndex returns -1 when the cursor has no id column, for example when the query
      // projected only some columns, so every getter needs its column in the projection.
      res = mCursor.getLong(mCursor.getColumnIndex("id"));
    } else {
      res = mConVals.getAsLong("id");
    }
    return res;
  }

  public EventDbjo setId(Long val) {
    if (!mIsCursorMode) {
      mConVals.put("id", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public Integer getIdGenre() {
    Integer res = 0;
    if (mIsCursorMode) {
      res = mCursor.getInt(mCursor.getColumnIndex("idGenre"));
    } else {
      res = mConVals.getAsInteger("idGenre");
    }
    return res;
  }

  public EventDbjo setIdGenre(Integer val) {
    if (!mIsCursorMode) {
      mConVals.put("idGenre", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public Integer getIdSubgenre() {
    Integer res;
    if (mIsCursorMode) {
      // Because getInt returns a primitive, idSubgenre never reaches the caller as null in cursor
      // mode. The ContentValues branch, by contrast, returns null for a missing or non-numeric
      // value.
      res = mCursor.getInt(mCursor.getColumnIndex("idSubgenre"));
    } else {
      res = mConVals.getAsInteger("idSubgenre");
    }
    return res;
  }

  public EventDbjo setIdSubgenre(Integer val) {
    if (!mIsCursorMode) {
      mConVals.put("idSubgenre", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public Integer getIdParental() {
    Integer res;
    if (mIsCursorMode) {
      res = mCursor.getInt(mCursor.getColumnIndex("idParental"));
    } else {
      res = mConVals.getAsInteger("idParental");
    }
    return res;
  }

  public EventDbjo setIdParental(Integer val) {
    if (!mIsCursorMode) {
      mConVals.put("idParental", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public java.util.Date getInit() {
    Date res;
    if (mIsCursorMode) {
      // init is stored as epoch milliseconds: a stored 1500 becomes a Date 1.5 seconds after the
      // epoch.
      res = new Date(mCursor.getLong(mCursor.getColumnIndex("init")));
    } else {
      // The Long from getAsLong is unboxed into the Date constructor, so init must be present and
      // numeric in the map before this getter, copy or toString is called.
      res = new Date(mConVals.getAsLong("init"));
    }
    return res;
  }

  public EventDbjo setInit(java.util.Date val) {
    if (!mIsCursorMode) {
      // val must be non-null because its getTime() is what gets stored. A Date 1500 ms after the
      // epoch is written as the long 1500, which getInit turns back into an equal Date.
      mConVals.put("init", val.getTime());
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public java.util.Date getEnd() {
    Date res;
    if (mIsCursorMode) {
      res = new Date(mCursor.getLong(mCursor.getColumnIndex("end")));
    } else {
      // Same precondition as getInit: end must already be set in the map.
      res = new Date(mConVals.getAsLong("end"));
    }
    return res;
  }

  public EventDbjo setEnd(java.util.Date val) {
    if (!mIsCursorMode) {
      // Same encoding as setInit, milliseconds since the epoch, so a null val cannot be passed.
      mConVals.put("end", val.getTime());
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public String getEventLogo() {
    String res;
    if (mIsCursorMode) {
      res = mCursor.getString(mCursor.getColumnIndex("eventLogo"));
    } else {
      res = mConVals.getAsString("eventLogo");
    }
    return res;
  }

  public EventDbjo setEventLogo(String val) {
    if (!mIsCursorMode) {
      mConVals.put("eventLogo", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public String getUrl() {
    String res;
    if (mIsCursorMode) {
      res = mCursor.getString(mCursor.getColumnIndex("url"));
    } else {
      res = mConVals.getAsString("url");
    }
    return res;
  }

  public EventDbjo setUrl(String val) {
    if (!mIsCursorMode) {
      mConVals.put("url", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public String getCatchupURL() {
    String res;
    if (mIsCursorMode) {
      res = mCursor.getString(mCursor.getColumnIndex("catchupURL"));
    } else {
      res = mConVals.getAsString("catchupURL");
    }
    return res;
  }

  public EventDbjo setCatchupURL(String val) {
    if (!mIsCursorMode) {
      mConVals.put("catchupURL", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public Long getIdChannel() {
    Long res;
    if (mIsCursorMode) {
      res = mCursor.getLong(mCursor.getColumnIndex("idChannel"));
    } else {
      res = mConVals.getAsLong("idChannel");
    }
    return res;
  }

  public EventDbjo setIdChannel(Long val) {
    if (!mIsCursorMode) {
      mConVals.put("idChannel", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public String getTitle() {
    String res;
    if (mIsCursorMode) {
      res = mCursor.getString(mCursor.getColumnIndex("title"));
    } else {
      res = mConVals.getAsString("title");
    }
    return res;
  }

  public EventDbjo setTitle(String val) {
    if (!mIsCursorMode) {
      mConVals.put("title", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public String getShortDescription() {
    String res;
    if (mIsCursorMode) {
      res = mCursor.getString(mCursor.getColumnIndex("shortDescription"));
    } else {
      res = mConVals.getAsString("shortDescription");
    }
    return res;
  }

  public EventDbjo setShortDescription(String val) {
    if (!mIsCursorMode) {
      mConVals.put("shortDescription", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public String getLongDescription() {
    String res;
    if (mIsCursorMode) {
      res = mCursor.getString(mCursor.getColumnIndex("longDescription"));
    } else {
      res = mConVals.getAsString("longDescription");
    }
    return res;
  }

  public EventDbjo setLongDescription(String val) {
    if (!mIsCursorMode) {
      mConVals.put("longDescription", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public String getItemValue() {
    String res;
    if (mIsCursorMode) {
      res = mCursor.getString(mCursor.getColumnIndex("itemValue"));
    } else {
      res = mConVals.getAsString("itemValue");
    }
    return res;
  }

  public EventDbjo setItemValue(String val) {
    if (!mIsCursorMode) {
      mConVals.put("itemValue", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public String getLogoFilePath() {
    String res;
    if (mIsCursorMode) {
      res = mCursor.getString(mCursor.getColumnIndex("logoFilePath"));
    } else {
      res = mConVals.getAsString("logoFilePath");
    }
    return res;
  }

  public EventDbjo setLogoFilePath(String val) {
    if (!mIsCursorMode) {
      mConVals.put("logoFilePath", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public Integer getScrambled() {
    Integer res;
    if (mIsCursorMode) {
      res = mCursor.getInt(mCursor.getColumnIndex("scrambled"));
    } else {
      // scrambled stays an Integer in both modes, unlike featured, which is turned into a Boolean.
      res = mConVals.getAsInteger("scrambled");
    }
    return res;
  }

  public EventDbjo setScrambled(Integer val) {
    if (!mIsCursorMode) {
      mConVals.put("scrambled", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public Integer getFreeAccess() {
    Integer res;
    if (mIsCursorMode) {
      res = mCursor.getInt(mCursor.getColumnIndex("freeAccess"));
    } else {
      res = mConVals.getAsInteger("freeAccess");
    }
    return res;
  }

  public EventDbjo setFreeAccess(Integer val) {
    if (!mIsCursorMode) {
      mConVals.put("freeAccess", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public Boolean getFeatured() {
    Boolean res;
    if (mIsCursorMode) {
      // Any non-zero stored value counts as true: 1 or 2 give true and 0 gives false.
      res = (mCursor.getInt(mCursor.getColumnIndex("featured")) != 0);
    } else {
      // In ContentValues mode the flag comes from getAsBoolean, which returns null when featured
      // is absent.
      res = mConVals.getAsBoolean("featured");
    }
    return res;
  }

  public EventDbjo setFeatured(Boolean val) {
    if (!mIsCursorMode) {
      // Kept as a Boolean object in the map, while the cursor path reads the same column as an
      // int.
      mConVals.put("featured", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }

  public Integer getEventType() {
    Integer res;
    if (mIsCursorMode) {
      res = mCursor.getInt(mCursor.getColumnIndex("eventType"));
    } else {
      res = mConVals.getAsInteger("eventType");
    }
    return res;
  }

  public EventDbjo setEventType(Integer val) {
    if (!mIsCursorMode) {
      mConVals.put("eventType", val);
    } else { // It's can't write in cursor.
      throwUnsupportedOpException();
    }
    return this;
  }


  /**
   * Copies all nineteen columns except _id through the setters, so this object must be in
   * ContentValues mode. Because setInit and setEnd call getTime on what src returns, a
   * ContentValues-backed src must hold both init and end.
   */
  public EventDbjo copy(EventDbjo src) {
    setCatchupURL(src.getCatchupURL());
    setEnd(src.getEnd());
    setEventLogo(src.getEventLogo());
    setEventType(src.getEventType());
    setFeatured(src.getFeatured());
    setFreeAccess(src.getFreeAccess());
    setId(src.getId());
    setIdChannel(src.getIdChannel());
    setIdGenre(src.getIdGenre());
    setIdParental(src.getIdParental());
    setIdSubgenre(src.getIdSubgenre());
    setInit(src.getInit());
    setItemValue(src.getItemValue());
    setLogoFilePath(src.getLogoFilePath());
    setLongDescription(src.getLongDescription());
    setScrambled(src.getScrambled());
    setShortDescription(src.getShortDescription());
    setTitle(src.getTitle());
    setUrl(src.getUrl());
    return this;
  }

  /**
   * Builds the text from all nineteen getters, so the init and end preconditions of getInit and
   * getEnd apply here too. Both times print through Date.toString.
   */
  @Override public String toString() {
    return EventDbjo.class.getSimpleName()+"[ "+
      "catchupURL: "+getCatchupURL()+", "+
      "end: "+getEnd()+", "+
      "eventLogo: "+getEventLogo()+", "+
      "eventType: "+getEventType()+", "+
      "featured: "+getFeatured()+", "+
      "freeAccess: "+getFreeAccess()+", "+
      "id: "+getId()+", "+
      "idChannel: "+getIdChannel()+", "+
      "idGenre: "+getIdGenre()+", "+
      "idParental: "+getIdParental()+", "+
      "idSubgenre: "+getIdSubgenre()+", "+
      "init: "+getInit()+", "+
      "itemValue: "+getItemValue()+", "+
      "logoFilePath: "+getLogoFilePath()+", "+
      "longDescription: "+getLongDescription()+", "+
      "scrambled: "+getScrambled()+", "+
      "shortDescription: "+getShortDescription()+", "+
      "title: "+getTitle()+", "+
      "url: "+getUrl()+" ]";
  }

}
