/*
 * Maps one row of the Channel SQLite table to getters and chainable setters that read from a
 * Cursor or from ContentValues kept in BaseDbjo. Each getter checks mIsCursorMode: in cursor mode
 * it looks the column up by name in mCursor, otherwise it reads the same key from mConVals.
 * Setters write only into mConVals, and in cursor mode they call throwUnsupportedOpException
 * instead, so a cursor-backed instance is a read-only view. copy and toString are built entirely
 * from these accessors, so the column-name strings in the getters, the setters and
 * SQLITE_CREATE_TABLE must stay identical.
 */
package es.elralor.android.tiviworld.database.dbjo;

import android.content.ContentValues;
import android.database.Cursor;

import es.elralor.android.tiviworld.net.api.spec.ChannelSpec;

public class ChannelDbjo extends BaseDbjo implements ChannelSpec {

    /**
     * Table name spliced into SQLITE_CREATE_TABLE; changing it changes which table the create
     * statement builds.
     */
    public static final String TABLE_NAME = "Channel";

    /**
     * _id is the autoincrement key SQLite assigns and has no accessor in this class, while id is a
     * separate nullable column written through setId. Every other column defaults to NULL, so a
     * row inserted from partly filled values leaves the unset columns NULL. recommended is an
     * INTEGER column even though its accessors use Boolean.
     */
    public static final String SQLITE_CREATE_TABLE
            = "CREATE TABLE " + TABLE_NAME + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "id INTEGER DEFAULT NULL,"
            + "channelType INTEGER DEFAULT NULL,"
            + "recommended INTEGER DEFAULT NULL,"
            + "serviceType TEXT DEFAULT NULL,"
            + "streamType TEXT DEFAULT NULL,"
            + "channelNumber INTEGER DEFAULT NULL,"
            + "catchupHours INTEGER DEFAULT NULL,"
            + "idGenre INTEGER DEFAULT NULL,"
            + "idSubgenre INTEGER DEFAULT NULL,"
            + "idParental INTEGER DEFAULT NULL,"
            + "logo TEXT DEFAULT NULL,"
            + "url TEXT DEFAULT NULL,"
            + "infoUrl TEXT DEFAULT NULL,"
            + "channelName TEXT DEFAULT NULL,"
            + "channelDesc TEXT DEFAULT NULL,"
            + "logoFilePath TEXT DEFAULT NULL,"
            + "npvr INTEGER DEFAULT NULL"
            + ")";

    public ChannelDbjo() {
        super();
    }

    /**
     * Getters in cursor mode read mCursor each time they are called rather than caching values, so
     * they return data from whatever row that cursor is on at the moment of the call.
     */
    public ChannelDbjo(Cursor cursor) {
        super(cursor);
    }

    /**
     * Getters then read keys by the column names used below; an object getter returns null for a
     * key absent from the map.
     */
    public ChannelDbjo(ContentValues conVals) {
        super(conVals);
    }

    //=================================================================
    // BEANS
    //=================================================================

    public Long getId() {
        // The cursor branch unboxes a primitive long, so it never yields null here, while the
        // ContentValues branch yields null when id is missing or cannot be read as a number. The
        // id column must be in the cursor's projection, because getColumnIndex returns -1 for an
        // unknown name.
        Long res;
        if (mIsCursorMode) {
            res = mCursor.getLong(mCursor.getColumnIndex("id"));
        } else {
            res = mConVals.getAsLong("id");
        }
        return res;
    }

    /**
     * Returns this so calls can be chained, as copy does. Passing null stores an explicit null
     * under the key rather than removing it.
     */
    public ChannelDbjo setId(Long id) {
        if (!mIsCursorMode) {
            mConVals.put("id", id);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public Integer getChannelType() {
        // getAsInteger converts a stored number or numeric string, so a Long 3 or the String "3"
        // both come back as 3, and a non-numeric string comes back as null.
        Integer res;
        if (mIsCursorMode) {
            res = mCursor.getInt(mCursor.getColumnIndex("channelType"));
        } else {
            res = mConVals.getAsInteger("channelType");
        }
        return res;
    }

    public ChannelDbjo setChannelType(Integer channelType) {
        if (!mIsCursorMode) {
            mConVals.put("channelType", channelType);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public Boolean getRecommended() {
        Boolean res;
        if (mIsCursorMode) {
            // The column is an integer: 0 becomes false and any other value, such as 1 or 2,
            // becomes true, so this branch never returns null.
            res = mCursor.getInt(mCursor.getColumnIndex("recommended")) != 0;
        } else {
            // Null when recommended was never put; a Boolean put by setRecommended comes back
            // unchanged.
            res = mConVals.getAsBoolean("recommended");
        }
        return res;
    }

    public ChannelDbjo setRecommended(Boolean recommended) {
        if (!mIsCursorMode) {
            // The Boolean is kept as given in mConVals; when written to SQLite it becomes 1 or 0,
            // which the cursor branch of getRecommended then compares against 0.
            mConVals.put("recommended", recommended);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getServiceType() {
        String res;
        if (mIsCursorMode) {
            // Strings are returned as stored in both modes, with no trimming or default applied
            // here.
            res = mCursor.getString(mCursor.getColumnIndex("serviceType"));
        } else {
            res = mConVals.getAsString("serviceType");
        }
        return res;
    }

    public ChannelDbjo setServiceType(String serviceType) {
        if (!mIsCursorMode) {
            mConVals.put("serviceType", serviceType);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getStreamType() {
        String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor.getColumnIndex("streamType"));
        } else {
            res = mConVals.getAsString("streamType");
        }
        return res;
    }

    public ChannelDbjo setStreamType(String streamType) {
        if (!mIsCursorMode) {
            mConVals.put("streamType", streamType);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public Integer getChannelNumber() {
        Integer res;
        // As with every Integer getter in this class, the cursor branch boxes a primitive int, so
        // in cursor mode a caller cannot use null to tell a NULL column from a stored number.
        if (mIsCursorMode) {
            res = mCursor.getInt(mCursor.getColumnIndex("channelNumber"));
        } else {
            res = mConVals.getAsInteger("channelNumber");
        }
        return res;
    }

    public ChannelDbjo setChannelNumber(Integer channelNumber) {
        if (!mIsCursorMode) {
            mConVals.put("channelNumber", channelNumber);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public Integer getCatchupHours() {
        Integer res;
        if (mIsCursorMode) {
            res = mCursor.getInt(mCursor.getColumnIndex("catchupHours"));
        } else {
            res = mConVals.getAsInteger("catchupHours");
        }
        return res;
    }

    public ChannelDbjo setCatchupHours(Integer catchupHours) {
        if (!mIsCursorMode) {
            mConVals.put("catchupHours", catchupHours);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public Integer getIdGenre() {
        Integer res;
        if (mIsCursorMode) {
            // idGenre and idSubgenre are independent columns; nothing in this class checks one
            // against the other.
            res = mCursor.getInt(mCursor.getColumnIndex("idGenre"));
        } else {
            res = mConVals.getAsInteger("idGenre");
        }
        return res;
    }

    public ChannelDbjo setIdGenre(Integer idGenre) {
        if (!mIsCursorMode) {
            mConVals.put("idGenre", idGenre);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public Integer getIdSubgenre() {
        Integer res;
        if (mIsCursorMode) {
            res = mCursor.getInt(mCursor.getColumnIndex("idSubgenre"));
        } else {
            res = mConVals.getAsInteger("idSubgenre");
        }
        return res;
    }

    public ChannelDbjo setIdSubgenre(Integer idSubgenre) {
        if (!mIsCursorMode) {
            mConVals.put("idSubgenre", idSubgenre);
        } else {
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

    public ChannelDbjo setIdParental(Integer idParental) {
        if (!mIsCursorMode) {
            mConVals.put("idParental", idParental);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getLogo() {
        String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor.getColumnIndex("logo"));
        } else {
            res = mConVals.getAsString("logo");
        }
        return res;
    }

    public ChannelDbjo setLogo(String logo) {
        if (!mIsCursorMode) {
            mConVals.put("logo", logo);
        } else {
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

    public ChannelDbjo setUrl(String url) {
        if (!mIsCursorMode) {
            mConVals.put("url", url);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getInfoUrl() {
        String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor.getColumnIndex("infoUrl"));
        } else {
            res = mConVals.getAsString("infoUrl");
        }
        return res;
    }

    public ChannelDbjo setInfoUrl(String infoUrl) {
        if (!mIsCursorMode) {
            mConVals.put("infoUrl", infoUrl);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getChannelName() {
        String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor.getColumnIndex("channelName"));
        } else {
            res = mConVals.getAsString("channelName");
        }
        return res;
    }

    public ChannelDbjo setChannelName(String channelName) {
        if (!mIsCursorMode) {
            mConVals.put("channelName", channelName);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    public String getChannelDesc() {
        String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor.getColumnIndex("channelDesc"));
        } else {
            res = mConVals.getAsString("channelDesc");
        }
        return res;
    }

    public ChannelDbjo setChannelDesc(String channelDesc) {
        if (!mIsCursorMode) {
            mConVals.put("channelDesc", channelDesc);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    /**
     * logoFilePath is a separate column from logo; each is read and written on its own and neither
     * is derived from the other.
     */
    public String getLogoFilePath() {
        String res;
        if (mIsCursorMode) {
            res = mCursor.getString(mCursor.getColumnIndex("logoFilePath"));
        } else {
            res = mConVals.getAsString("logoFilePath");
        }
        return res;
    }

    public ChannelDbjo setLogoFilePath(String logoFilePath) {
        if (!mIsCursorMode) {
            mConVals.put("logoFilePath", logoFilePath);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }


    /**
     * Unlike recommended, npvr is handed back as the raw Integer, so callers see the stored number
     * itself rather than a Boolean.
     */
    public Integer getNpvr() {
        Integer res;
        if (mIsCursorMode) {
            res = mCursor.getInt(mCursor.getColumnIndex("npvr"));
        } else {
            res = mConVals.getAsInteger("npvr");
        }
        return res;
    }

    public ChannelDbjo setNpvr(Integer npvr) {
        if (!mIsCursorMode) {
            mConVals.put("npvr", npvr);
        } else {
            throwUnsupportedOpException();
        }
        return this;
    }

    /**
     * Overwrites all seventeen data columns of this with otro's values through the getters and
     * setters, so this must not be in cursor mode, while otro may be in either mode. When otro is
     * cursor-backed its integer and boolean columns arrive non-null, because those cursor reads
     * are primitive. _id is not copied, and the method returns this for chaining.
     */
    public ChannelDbjo copy(ChannelDbjo otro) {
        this
            .setCatchupHours(otro.getCatchupHours())
            .setChannelDesc(otro.getChannelDesc())
            .setChannelName(otro.getChannelName())
            .setChannelNumber(otro.getChannelNumber())
            .setChannelType(otro.getChannelType())
            .setId(otro.getId())
            .setIdGenre(otro.getIdGenre())
            .setIdParental(otro.getIdParental())
            .setIdSubgenre(otro.getIdSubgenre())
            .setInfoUrl(otro.getInfoUrl())
            .setLogo(otro.getLogo())
            .setLogoFilePath(otro.getLogoFilePath())
            .setNpvr(otro.getNpvr())
            .setRecommended(otro.getRecommended())
            .setServiceType(otro.getServiceType())
            .setStreamType(otro.getStreamType())
            .setUrl(otro.getUrl())
        ;
        return this;
    }

    @Override
    public String toString() {
        // Prints the same seventeen columns in alphabetical order; in cursor mode the values come
        // from mCursor's current row, and a null value prints as the text null.
        return ChannelDbjo.class.getSimpleName() + "[ "
            + "catchupHours: " + getCatchupHours()
            + ", channelDesc: " + getChannelDesc()
            + ", channelName: " + getChannelName()
            + ", channelNumber: " + getChannelNumber()
            + ", channelType: " + getChannelType()
            + ", id: " + getId()
            + ", idGenre: " + getIdGenre()
            + ", idParental: " + getIdParental()
            + ", idSubgenre: " + getIdSubgenre()
            + ", infoUrl: " + getInfoUrl()
            + ", logo: " + getLogo()
            + ", logoFilePath: " + getLogoFilePath()
            + ", npvr: " + getNpvr()
            + ", recommended: " + getRecommended()
            + ", serviceType: " + getServiceType()
            + ", streamType: " + getStreamType()
            + ", url: " + getUrl()
            + " ]";
    }

}
