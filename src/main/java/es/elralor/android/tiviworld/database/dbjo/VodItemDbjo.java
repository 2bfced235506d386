/*
 * Wraps one row of the VodItem table and exposes its parentContentId, id_item and item_value
 * columns. The inherited mIsCursorMode flag decides whether getters read the current row of
 * mCursor or the mConVals ContentValues. Setters write only to mConVals and call
 * throwUnsupportedOpException in cursor mode, while copy and toString go through the same getters
 * and setters.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.VodItemSpec;

public class VodItemDbjo extends BaseDbjo implements VodItemSpec {

    public static final String TABLE_NAME = "VodItem";

    /**
     * There are three nullable data columns, plus an autoincrement _id that no accessor here
     * exposes.
     */
    public static final String SQLITE_CREATE_TABLE = "CREATE TABLE VodItem("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "parentContentId INTEGER DEFAULT NULL,"
            + "id_item INTEGER DEFAULT NULL,"
            + "item_value TEXT DEFAULT NULL"
            + ")";


    public VodItemDbjo() {
        super();
    }

    public VodItemDbjo(Cursor pCursor) {
        super(pCursor);
    }

    public VodItemDbjo(ContentValues pConVals) {
        super(pConVals);
    }

    /**
     * getColumnIndex returns -1 when the cursor was queried without this column, so the projection
     * behind the cursor must include it. In ContentValues mode an absent key simply yields null.
     */
    public Long getParentContentId() {
        final Long res;
        if (mIsCursorMode) {
            res = mCursor.getLong(mCursor
                    .getColumnIndex("parentContentId"));
        } else {
            res = mConVals.getAsLong("parentContentId");
        }

        return res;
    }

    public VodItemDbjo setParentContentId(Long pParentContentId) {
        if (!mIsCursorMode) {
            mConVals.put("parentContentId", pParentContentId);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public Long getIdItem() {
        final Long res;
        if (mIsCursorMode) {
            res = mCursor.getLong(mCursor
                    .getColumnIndex("id_item"));
        } else {
            res = mConVals.getAsLong("id_item");
        }

        return res;
    }

    public VodItemDbjo setIdItem(Long pIdItem) {
        if (!mIsCursorMode) {
            mConVals.put("id_item", pIdItem);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    /**
     * getAsString converts a non-string value with toString, so a stored Long 7 comes back as "7".
     */
    public String getItemValue() {
        final String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor
                    .getColumnIndex("item_value"));
        } else {
            res = mConVals.getAsString("item_value");
        }

        return res;
    }

    public VodItemDbjo setItemValue(String pItemValue) {
        if (!mIsCursorMode) {
            mConVals.put("item_value", pItemValue);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    /**
     * Copies the three data columns from src into this object's ContentValues. This object must be
     * in ContentValues mode, or the first setter reaches throwUnsupportedOpException.
     */
    public VodItemDbjo copy(VodItemDbjo src) {
        setIdItem(src.getIdItem());
        setItemValue(src.getItemValue());
        setParentContentId(src.getParentContentId());
        return this;
    }

    @Override
    public String toString() {
        return VodItemDbjo.class.getSimpleName() + "[ "
                + "id_item: "
                + getIdItem()
                + ", "
                + "item_value: "
                + getItemValue()
                + ", "
                + "parentContentId: "
                + getParentContentId()
                + " ]";
    }

}
