/*
 * Stores scheduled spots in SQLite, one row per broadcast slot. Each row carries its channel, spot
 * id, start, length, spot type and a real-valued weight. The table has no indices, and an upgrade
 * simply drops and recreates it. queryBy returns spots of one type, optionally for a single
 * channel.
 */
package es.elralor.android.tiviworld.database.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.IDbTable;
import es.elralor.android.tiviworld.database.dbjo.SchedSpotDbjo;

public class SchedSpotTable extends DbTableProvider implements IDbTable<SchedSpotDbjo> {
    
    @SuppressWarnings("unused")
    private static final String TAG = SchedSpotTable.class.getSimpleName();
    
    public static void createTable(SQLiteDatabase db) {
        
        db.execSQL("CREATE TABLE " + "SchedSpot" + "("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_broadcast" + " INTEGER DEFAULT NULL,"
                + "id_channel" + " INTEGER DEFAULT NULL,"
                + "id_spot" + " INTEGER DEFAULT NULL,"
                + "fc_start_broadcast" + " INTEGER DEFAULT NULL,"
                + "nm_length" + " INTEGER DEFAULT NULL,"
                + "id_tp_spot" + " INTEGER DEFAULT NULL,"
                + "weight" + " REAL DEFAULT NULL"
            + ")"
            );
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Discards every stored spot on any version change.
        dropTableIfExists(db, "SchedSpot");
        createTable(db);
    }

    public SchedSpotTable(Context ctx) {
        super(ctx, "SchedSpot");
    }

    @Override
    public void insert(SchedSpotDbjo item) {
        super.insert(item);
    }

    @Override
    public SchedSpotDbjo getFromCursor(Cursor c) {
        return new SchedSpotDbjo(c);
    }

    public Cursor queryBy(int spotType, Long channelId) {
    	// The spot type always filters. A null channelId means spots from all channels. For
    	// example, queryBy(2, 7L) selects "id_tp_spot=2 AND id_channel=7".
    	StringBuilder querySb = new StringBuilder("id_tp_spot=").append(spotType);
    	if (channelId != null) {
    		querySb.append(" AND id_channel=").append(channelId);
    	}
    	return query(null, querySb.toString(), null, null, null, null);
    }

}
