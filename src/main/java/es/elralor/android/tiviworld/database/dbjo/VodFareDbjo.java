/*
 * Maps one row of the VodFare table to typed getters and chainable setters for its five data
 * columns. Each accessor checks the mIsCursorMode flag inherited from BaseDbjo. In cursor mode it
 * reads the named column from the current row of mCursor; otherwise it reads or writes the
 * mConVals ContentValues. Setters write only in ContentValues mode and call
 * throwUnsupportedOpException in cursor mode. copy and toString are built on these same accessors.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.VodFareSpec;

public class VodFareDbjo extends BaseDbjo implements VodFareSpec {

    public static final String TABLE_NAME = "VodFare";

    /**
     * Every data column defaults to NULL, and the autoincrement _id has no accessor here. price is
     * REAL, which SQLite stores as an 8-byte float, so getPrice narrows it to a Java float.
     */
    public static final String SQLITE_CREATE_TABLE = "CREATE TABLE VodFare("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "parentContentId INTEGER DEFAULT NULL,"
            + "id_fare INTEGER DEFAULT NULL,"
            + "ds_fare TEXT DEFAULT NULL,"
            + "price REAL DEFAULT NULL,"
            + "active INTEGER DEFAULT NULL"
            + ")";


    public VodFareDbjo() {
        super();
    }

    public VodFareDbjo(Cursor pCursor) {
        super(pCursor);
    }

    public VodFareDbjo(ContentValues pConVals) {
        super(pConVals);
    }

    /**
     * The cursor branch boxes a primitive long, so it never yields null even for an SQL NULL. The
     * ContentValues branch returns null when the key is absent or its value cannot be converted.
     * The same split holds for every getter below.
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

    /**
     * Returns this so calls can be chained, as in new VodFareDbjo().setIdFare(3L).setPrice(4.5f).
     */
    public VodFareDbjo setParentContentId(Long pParentContentId) {
        if (!mIsCursorMode) {
            mConVals.put("parentContentId", pParentContentId);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public Long getIdFare() {
        final Long res;
        if (mIsCursorMode) {
            res = mCursor.getLong(mCursor
                    .getColumnIndex("id_fare"));
        } else {
            res = mConVals.getAsLong("id_fare");
        }

        return res;
    }

    public VodFareDbjo setIdFare(Long pIdFare) {
        if (!mIsCursorMode) {
            mConVals.put("id_fare", pIdFare);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getDsFare() {
        final String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor
                    .getColumnIndex("ds_fare"));
        } else {
            res = mConVals.getAsString("ds_fare");
        }

        return res;
    }

    public VodFareDbjo setDsFare(String pDsFare) {
        if (!mIsCursorMode) {
            mConVals.put("ds_fare", pDsFare);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    /**
     * getAsFloat also accepts a stored string: "4.5" yields 4.5f, while "abc" yields null.
     */
    public Float getPrice() {
        final Float res;
        if (mIsCursorMode) {
            res = mCursor.getFloat(mCursor
                    .getColumnIndex("price"));
        } else {
            res = mConVals.getAsFloat("price");
        }

        return res;
    }

    public VodFareDbjo setPrice(Float pPrice) {
        if (!mIsCursorMode) {
            mConVals.put("price", pPrice);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public Integer getActive() {
        final Integer res;
        if (mIsCursorMode) {
            res = mCursor.getInt(mCursor
                    .getColumnIndex("active"));
        } else {
            res = mConVals.getAsInteger("active");
        }

        return res;
    }

    public VodFareDbjo setActive(Integer pActive) {
        if (!mIsCursorMode) {
            mConVals.put("active", pActive);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    /**
     * src may be in either mode, but this object must be in ContentValues mode, since each setter
     * otherwise calls throwUnsupportedOpException.
     */
    public VodFareDbjo copy(VodFareDbjo src) {
        setActive(src.getActive());
        setDsFare(src.getDsFare());
        setIdFare(src.getIdFare());
        setParentContentId(src.getParentContentId());
        setPrice(src.getPrice());
        return this;
    }

    @Override
    public String toString() {
        // In cursor mode the printed values are those of the cursor's current row at the time of
        // the call.
        return VodFareDbjo.class.getSimpleName() + "[ "
                + "active: "
                + getActive()
                + ", "
                + "ds_fare: "
                + getDsFare()
                + ", "
                + "id_fare: "
                + getIdFare()
                + ", "
                + "parentContentId: "
                + getParentContentId()
                + ", "
                + "price: "
                + getPrice()
                + " ]";
    }

}
