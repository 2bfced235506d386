/*
 * Stores channels in the Channel table and answers the list and lookup queries built on it. Most
 * list queries sort by channelNumber. Single-channel lookups go through a static id cache that
 * every instance shares. Other methods update logo file paths, load ids with logo URLs, navigate
 * live channels by dial offset and compute the largest catch-up window. Because the cache is
 * static, entries persist across instances until clearCache is called.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.ChannelDbjo;
import es.elralor.android.tiviworld.database.util.DbjoCache;

import java.util.HashMap;
import java.util.Map;

public class ChannelTable extends DbTableProvider implements IDbTable<ChannelDbjo> {

    private static final String TAG = ChannelTable.class.getSimpleName();
    /**
     * Sort clause for the dial-ordered queries. queryLiveChannelIdByIdAndOffset depends on this
     * order to find neighbouring channels.
     */
    private static final String ORDER_CHANNEL_DIAL = "channelNumber ASC";

    private static final String[][] INDICES_COLUMNS =
            new String[][]{
                    {"channelIdIndex", "id"},
                    {"channelTypeIndex", "channelType"},
            };

    /**
     * Keyed by the channel id column, not _id. It is shared by all instances. Insert, upgradeTable
     * and insertLogoFile never touch it, so after the table changes, callers must call clearCache
     * or queryById can return stale rows.
     */
    private static DbjoCache<ChannelDbjo> sIdCache = new DbjoCache<>();

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Channel("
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
                + ")");

        createIndicesDb(db, "Channel", INDICES_COLUMNS);
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropIndicesDb(db, "Channel", INDICES_COLUMNS);
        dropTableIfExists(db, "Channel");
        createTable(db);
    }

    public static void clearCache() {
        if(sIdCache != null){
            sIdCache.clear();
        }
    }

    public ChannelTable(Context context) {
        super(context, "Channel");
    }

    @Override
    public void insert(ChannelDbjo data) {
        super.insert(data);
    }

    @Override
    public ChannelDbjo getFromCursor(Cursor cur) {
        return new ChannelDbjo(cur);
    }

    /**
     * Looks in the cache first and queries id=... only on a miss. A miss that finds a row stores a
     * separate ChannelDbjo built by copy, so the object returned to this caller is not the cached
     * instance. Later hits return the cached object itself. Results that are not found are not
     * cached.
     */
    public ChannelDbjo queryById(long id) {
        Long id_long = Long.valueOf(id);
        ChannelDbjo res = null;
        if (sIdCache != null) {
            res = sIdCache.getDbjo(id_long);
        }
        if (res == null) {
            Cursor cur = query(null, "id=" + id, null, null, null, null);
            if (cur != null && cur.moveToFirst()) {
                res = getFromCursor(cur);

                sIdCache.putDbjo(id_long, new ChannelDbjo().copy(res));

                if (cur.getCount() > 1) {
                    Log.e(TAG, "Found more than 1 item with ID: " + id + ". Count: " + cur.getCount());
                }
            }
            else {
                Log.w(TAG, "Item not found. ID: " + id);
                if (cur != null) {
                    cur.close();
                }
            }
        }

        return res;
    }

    /**
     * Sets logoFilePath on the rows whose id column equals id and returns whatever update reports.
     */
    public int insertLogoFile(long id, String logo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("logoFilePath", logo);

        return update(contentValues, "id=" + id, null);
    }

    /**
     * Builds a map from channel id to logo URL for the rows whose logo is not NULL. If two rows
     * share an id, the later row read overwrites the earlier one. A null cursor yields an empty
     * map.
     */
    public Map<Long, String> queryLogosUrls() {
        Map<Long, String> res = new HashMap<>();
        Cursor cur = query(new String[]{"id", "logo"}, "logo NOT NULL", null, null, null, null);

        if (cur != null) {
            int colId = cur.getColumnIndex("id");
            int colLogo = cur.getColumnIndex("logo");

            while (cur.moveToNext()) {
                res.put(cur.getLong(colId), cur.getString(colLogo));
            }
            cur.close();
        }
        else {
            Log.e(TAG, "ERROR: null cursor in queryLogosUrls");
        }

        return res;
    }

    /**
     * The null is typed as byte[] so that a ContentValues.put overload can be chosen. The update
     * has no selection, which by the usual Android convention clears logoFilePath on every row.
     */
    public void deleteAllLogos() {
        ContentValues contentValues = new ContentValues();
        byte[] nullBlob = null;
        contentValues.put("logoFilePath", nullBlob);

        update(contentValues, null, null);
    }

    /**
     * For example, type 3 with recommendations disabled selects "channelType=3 AND
     * recommended==0". Rows whose recommended is NULL also drop out, because SQL equality with
     * NULL never holds.
     */
    public CursorLoader clQueryByType(int type, boolean isRecommendedEnabled) {
        String select;
        if (isRecommendedEnabled) {
            select = "channelType=" + type;
        } else {
            select = "channelType=" + type + " AND recommended==0";
        }
        return clQueryBy(select, ORDER_CHANNEL_DIAL);
    }

    /**
     * Same as clQueryByType but with channelType!=type. With recommendations disabled it likewise
     * keeps only the rows whose recommended equals 0.
     */
    public CursorLoader clQueryByNotType(int type, boolean isRecommendedEnabled) {
        String select;
        if (isRecommendedEnabled) {
            select = "channelType!=" + type;
        } else {
            select = "channelType!=" + type + " AND recommended==0";
        }
        return clQueryBy(select, ORDER_CHANNEL_DIAL);
    }

    public boolean arePremiumChannels() {
        String select = "channelType=2 AND recommended==0";
        Cursor cursor = query(new String[]{"id"}, select, null, null, null, ORDER_CHANNEL_DIAL);
        if (cursor != null) {
            try {
                return cursor.getCount() > 0;
            } finally {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Walks the channelType=1 ids in dial order until it reaches currentChannelId, then moves by
     * channelOffset. Any move past either end wraps to the first or last channel instead of
     * counting around. For ids [10,20,30]: from 20, +1 gives 30; from 30, +1 gives 10; from 20, +5
     * gives 10; from 10, -1 gives 30. It returns -1 if currentChannelId is absent or the cursor is
     * null.
     */
    public long queryLiveChannelIdByIdAndOffset(long currentChannelId, int channelOffset) {
        long nextChannelId = -1;
        String select = "channelType=1";
        Cursor cur = query(new String[]{"id"}, select, null, null, null, ORDER_CHANNEL_DIAL);

        if (cur != null) {
            try {
                int colId = cur.getColumnIndex("id");

                while (cur.moveToNext()) {
                    if (cur.getLong(colId) == currentChannelId) {
                        if (cur.move(channelOffset)) { // not out of bounds
                            nextChannelId = cur.getLong(colId);
                        } else if (channelOffset > 0) {
                            cur.moveToFirst();
                            nextChannelId = cur.getLong(colId);
                            Log.d(TAG, "Channel upper list limit found, returning the first: " + nextChannelId + " (offset: " + channelOffset + ")");
                        } else {
                            cur.moveToLast();
                            nextChannelId = cur.getLong(colId);
                            Log.d(TAG, "Channel lower list limit found, returning the last: " + nextChannelId + " (offset: " + channelOffset + ")");
                        }
                        break;
                    }
                }
            } finally {
                cur.close();
            }
        } else {
            Log.e(TAG, "ERROR: null cursor in queryLiveChannelIdByIdAndOffset");
        }

        return nextChannelId;
    }

    /**
     * Scans every row and keeps the largest catchupHours. Because the maximum starts at 0, an
     * empty table or only negative values yield 0.
     */
    public int getMaxCatchup() {
        int maxCatchupHours = 0;

        Cursor cursor = queryAll();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        int catchupHours = cursor.getInt(cursor.getColumnIndex("catchupHours"));
                        if (catchupHours > maxCatchupHours) {
                            maxCatchupHours = catchupHours;
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return maxCatchupHours;
    }

}
