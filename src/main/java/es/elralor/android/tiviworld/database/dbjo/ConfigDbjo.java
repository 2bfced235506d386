/*
 * Maps a row of the Config table, a urlVOD text column and an inPromo flag, reading from mCursor
 * or mConVals depending on mIsCursorMode. Setters write only into mConVals; copy and toString are
 * built from the two accessor pairs.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.ConfigSpec;

public class ConfigDbjo extends BaseDbjo implements ConfigSpec {

    public static final String TABLE_NAME = "Config";

    /**
     * inPromo is stored as INTEGER and read back as a Boolean; _id is assigned by SQLite and has
     * no accessor here.
     */
    public static final String SQLITE_CREATE_TABLE
            = "CREATE TABLE " + TABLE_NAME + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "urlVOD TEXT DEFAULT NULL,"
            + "inPromo INTEGER DEFAULT NULL"
            + ")";

    public ConfigDbjo() {
        super();
    }

    public ConfigDbjo(Cursor cursor) {
        super(cursor);
    }

    public ConfigDbjo(ContentValues conVals) {
        super(conVals);
    }

    //=================================================================
    // BEANS
    //=================================================================

    public String getUrlVOD() {
        String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor.getColumnIndex("urlVOD"));
        } else {
            res = mConVals.getAsString("urlVOD");
        }
        return res;
    }

    public ConfigDbjo setUrlVOD(String urlvod) {
        if (!mIsCursorMode) {
            mConVals.put("urlVOD", urlvod);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public Boolean getInPromo() {
        Boolean res;
        if (mIsCursorMode) {
            // Any non-zero value, such as 1, gives true and 0 gives false, so this branch never
            // returns null, whereas the ContentValues branch returns null when inPromo was never
            // put.
            res = mCursor.getInt(mCursor.getColumnIndex("inPromo")) != 0;
        } else {
            res = mConVals.getAsBoolean("inPromo");
        }
        return res;
    }

    public ConfigDbjo setInPromo(Boolean inpromo) {
        if (!mIsCursorMode) {
            mConVals.put("inPromo", inpromo);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    /**
     * Copies both columns from otro through the setters, so this must be in ContentValues mode
     * while otro may be in either; returns this.
     */
    public ConfigDbjo copy(ConfigDbjo otro) {
        this
            .setInPromo(otro.getInPromo())
            .setUrlVOD(otro.getUrlVOD())
        ;
        return this;
    }

    @Override
    public String toString() {
        return ConfigDbjo.class.getSimpleName() + "[ "
            + "inPromo: " + getInPromo()
            + ", urlVOD: " + getUrlVOD()
            + " ]";
    }

}
