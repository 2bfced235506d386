/*
 * Stores TV events in the SQLite table "Event" and answers the app's listing queries over it. The
 * static createTable and upgradeTable methods build the schema and its indices. The instance
 * methods build SQL selection strings by concatenating numeric ids and epoch-millisecond
 * timestamps. They pass those strings to the inherited query, clQueryBy, update and
 * querySqlFunctionResult helpers. The init and end columns are compared against Date.getTime()
 * values, so every time bound here is in milliseconds. The catchup queries share one filter shape:
 * a catchupURL is required, and featured, eventType, genre, channel and day conditions are added
 * to it.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.EventDbjo;
import es.elralor.android.tiviworld.util.Toolbox;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EventTable extends DbTableProvider implements IDbTable<EventDbjo> {
    
    private static final String TAG = EventTable.class.getSimpleName();
    
    /**
     * Sort clause for the channel listings, so a channel's events come back earliest start first.
     */
    private static final String ORDER_CHRONOLOGICAL = "init ASC";
    
    /**
     * 86,400,000 ms; queryCatchup adds it to a day's start to get the end of a half-open one-day
     * window.
     */
    private static final long DAY_IN_MS = 24 * 60 * 60 * 1000;
    
    /**
     * Each row holds the index name followed by its columns. The same array goes to
     * createIndicesDb and dropIndicesDb, so an upgrade drops exactly the indices that creation
     * made. The equality columns (idChannel, idGenre) come before init, matching the selections
     * built below.
     */
    private static final String[][] INDICES_COLUMNS = new String[][] {
        new String[] { "eventIdIndex", "id" },
        new String[] { "eventChannelIndex", "idChannel", "init" },
        new String[] { "eventGenreIndex", "idGenre", "init" },
        new String[] { "eventCatchupGenreIndex", "idGenre", "catchupURL","featured", "init" },
        new String[] { "eventGuideIndex", "idChannel", "init", "end" }
    };

    /**
     * idGenre and featured default to 0 rather than NULL, so rows stored without them still match
     * the "featured=0" filter used by the catchup queries.
     */
    public static void createTable(SQLiteDatabase db) {
        
        db.execSQL("CREATE TABLE " + "Event" + "("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id" + " INTEGER DEFAULT NULL,"
                + "idGenre" + " INTEGER DEFAULT 0                      ,"
                + "idSubgenre" + " INTEGER DEFAULT NULL,"
                + "idParental" + " INTEGER DEFAULT NULL,"
                + "init" + " INTEGER DEFAULT NULL,"
                + "end" + " INTEGER DEFAULT NULL,"
                + "eventLogo" + " TEXT DEFAULT NULL,"
                + "url" + " TEXT DEFAULT NULL,"
                + "catchupURL" + " TEXT DEFAULT NULL,"
                + "idChannel" + " INTEGER DEFAULT NULL,"
                + "title" + " TEXT DEFAULT NULL,"
                + "shortDescription" + " TEXT DEFAULT NULL,"
                + "longDescription" + " TEXT DEFAULT NULL,"
                + "itemValue" + " TEXT DEFAULT NULL,"
                + "logoFilePath" + " TEXT DEFAULT NULL,"
                + "scrambled" + " INTEGER DEFAULT NULL,"
                + "freeAccess" + " INTEGER DEFAULT NULL,"
                + "featured" + " INTEGER DEFAULT 0,"
                + "eventType" + " INTEGER DEFAULT NULL"
                + ")"
                );
        createIndicesDb(db, "Event", INDICES_COLUMNS);
    }

    /**
     * The version numbers are ignored: every upgrade removes the indices, then the table, and
     * rebuilds both, so all stored events are lost.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropIndicesDb(db, "Event", INDICES_COLUMNS);
        dropTableIfExists(db, "Event");
        createTable(db);
    }

    public EventTable(Context ctx) {
        super(ctx, "Event");
    }

    @Override
    public void insert(EventDbjo item) {
        super.insert(item);
    }

    @Override
    public EventDbjo getFromCursor(Cursor c) {
        return new EventDbjo(c);
    }

    /**
     * Matches the "id" column, not _ID. If several rows share the id, the first is returned and
     * the count is logged. If none match, the result is null.
     */
    public EventDbjo queryById(long id) {
        
        EventDbjo res = null;
        Cursor c = query(null, "id=" + id, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            res = getFromCursor(c);
            if (c.getCount() > 1) {
                Log.e(TAG, "Found more than 1 item with ID: " + id + ". Count: " + c.getCount());
            }
        }
        else {
            Log.w(TAG, "Item not found. ID: " + id);
            if (c != null) {
                c.close();
            }
        }
        
        return res;
    }

    /**
     * Creates the non blocking {@link CursorLoader} from the arguments passed by parameter.
     * 
     */
    public CursorLoader clQueryCatchupByGenre(long genreId, Boolean isPremium, boolean isFeatured) {
    	
    	Log.e(TAG, "***Se ejecuta queryCatchupByGenre con genreId " + genreId + " isPremium "+ isPremium + " isFeatured " + isFeatured);
    	
    	// Each condition is prepended to this base. For genreId 5, isPremium false and isFeatured
    	// true, the result is "featured=1 AND (eventType IS NULL OR eventType=1) AND idGenre=5 AND
    	// catchupURL NOT NULL". A genreId of -1 adds no genre filter, and a null isPremium adds no
    	// eventType filter.
    	String query = "catchupURL NOT NULL";
        if (genreId != -1) {
            query = "idGenre=" + genreId + " AND " + query;
        }
        if (isPremium != null) {
            if (isPremium) {
                query = "eventType=2 AND " + query;
            }
            else {
                query = "(eventType IS NULL OR eventType=1) AND " + query;
            }
        }
        query = "featured=" + Toolbox.boolToInt(isFeatured) + " AND " + query;
        Log.e(TAG, query);
        return clQueryBy(query, null);
    }
    
    public CursorLoader clQueryCatchupByChannel(long channelId, Date initDate, Date endDate) {
        Log.e(TAG, "Se ejecuta clQueryCatchupByChannel con channelId");
        // Keeps events whose start lies in the half-open window from initDate up to, but not
        // including, endDate. Both dates must be non-null.
        return clQueryBy("idChannel=" + channelId
                + " AND catchupURL NOT NULL AND init>=" + initDate.getTime() + " AND init<" + endDate.getTime(),
                ORDER_CHRONOLOGICAL);
    }

    public CursorLoader clQueryByChannel(long channelId, long minDateMs, long maxDateMs) {
        // Uses an overlap test rather than containment. For a 10:00–11:00 window, an event from
        // 9:30 to 10:30 is kept because it starts before the maximum and ends after the minimum.
        return clQueryBy(
                "idChannel=" + channelId + " AND init<" + maxDateMs + " AND end>" + minDateMs,
                ORDER_CHRONOLOGICAL);
    }

    /**
     * For ids {3, 7} the selection becomes "(idChannel=3 OR idChannel=7) AND (init <= now AND end
     * >= now)". An empty array logs an error and returns null without querying. The caller owns
     * the returned cursor.
     */
    public Cursor queryCurrentByChannels(long[] channelIdList) {

        Cursor res = null;
        if (channelIdList.length > 0) {
            StringBuilder selSb = new StringBuilder("(");
            for (int i = 0; i < channelIdList.length; i++) {
                if (i > 0) {
                    selSb.append(" OR ");
                }
                selSb.append("idChannel=" + channelIdList[i]);
            }
            long nowTimeMs = new Date().getTime();
            // El evento tiene que estar en emisión en este momento
            selSb.append(") AND (").append("init <= " + nowTimeMs).append(" AND ").append(
                    "end >= " + nowTimeMs).append(")");
            String select = selSb.toString();
            res = query(null, select, null, null, null, null);

        }
        else {
            Log.e(TAG, "No channel ID list provided");
        }

        return res;
    }

    /**
     * Never returns null. If no event is airing on the channel, callers get an event whose title
     * is "". If several rows match, only the first is used, and the cursor is closed in the
     * finally block.
     */
    public EventDbjo getCurrentEvent(long channelId) {

        EventDbjo event = new EventDbjo();
        event.setTitle("");

        long[] ids = { channelId };
        Cursor c = queryCurrentByChannels(ids);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    event = event.copy(getFromCursor(c));
                }
            }
            finally {
                c.close();
            }
        }

        return event;
    }

    /**
     * Maps each event id to its logo URL, skipping rows without one. If two rows share an id, the
     * later row read overwrites the earlier one.
     */
    public Map<Long, String> queryLogosUrls() {
        Map<Long, String> res = new HashMap<Long, String>();
        Cursor c = query(new String[] { "id", "eventLogo" }, "eventLogo NOT NULL", null, null, null, null);
        int colId = c.getColumnIndex("id");
        int urlId = c.getColumnIndex("eventLogo");
        while (c.moveToNext()) {
            res.put(c.getLong(colId), c.getString(urlId));
        }
        c.close();
        return res;
    }

    /**
     * Writes the path into every row whose id column matches eventId and returns the update
     * helper's result.
     */
    public int insertLogoFile(long eventId, String logoFilePath) {
        ContentValues vals = new ContentValues();
        vals.put("logoFilePath", logoFilePath);
        return update(vals, "id=" + eventId, null);
    }

    public Cursor queryCatchup(long genreId, Boolean premium, boolean featured, long[] channels, long[] dayDates) {
        StringBuilder querySb = new StringBuilder(
        "catchupURL NOT NULL");
        if (premium != null) {
            if (premium) {
                querySb.append(" AND eventType=2");
            }
            else {
                querySb.append(" AND (eventType IS NULL OR eventType=1)");
            }
        }
        querySb.append(" AND featured=" + Toolbox.boolToInt(featured));
        if (genreId != -1) {
            querySb.append(" AND idGenre=" + genreId);
        }
        if (channels != null && channels.length > 0) {
            // Seeding the group with "0", which is false in SQLite, lets every channel be appended
            // as " OR idChannel=…" with no special first case. Only the listed channels then
            // match. A null or empty array adds no channel filter.
            querySb.append(" AND (0");
            for (long chId : channels) {
                querySb.append(" OR idChannel=" + chId);
            }
            querySb.append(")");
        }
        if (dayDates != null && dayDates.length > 0) {
            querySb.append(" AND (0");
            for (long date : dayDates) {
                // Each day's start opens a one-day window. For a date of 1,000, the condition is
                // init>=1000 AND init<86401000. Events in any of the listed days pass.
                querySb.append(" OR (init>=" + date + " AND init<" + (date + DAY_IN_MS) + ")");
            }
            querySb.append(")");
        }

        String selection = querySb.toString();
        return query(null, selection, null, null, null, null);
    }

    /**
     * Fills the caller's Date objects in place. A result of 0 or less leaves that Date unchanged.
     * MIN and MAX run over every row, not only rows that have a catchupURL.
     */
    public void getCatchupMaxMinDates(Date minDate, Date maxDate) {
        long res = querySqlFunctionResult("MIN(init)");
        if (res > 0) {
            minDate.setTime(res);
            Log.d(TAG, "Returning min date: " + minDate);
        }
        res = querySqlFunctionResult("MAX(init)");
        if (res > 0) {
            maxDate.setTime(res);
            Log.d(TAG, "Returning max date: " + maxDate);
        }
    }
    
    /**
     * The minimum comes from the stored events as in getCatchupMaxMinDates. The maximum is set on
     * every call, even when the table gives no minimum.
     */
    public void getCatchupMinDates(Date minDate, Date maxDate) {
        long res = querySqlFunctionResult("MIN(init)");
        if (res > 0) {
            minDate.setTime(res);
            Log.d(TAG, "Returning min date: " + minDate);
        }
        // The max date is always the current time
        maxDate.setTime(Calendar.getInstance().getTimeInMillis());
    }
}
