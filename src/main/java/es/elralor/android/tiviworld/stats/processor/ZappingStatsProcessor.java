/*
 * Builds the channel-viewed server message from the channel stat rows and sends it to the
 * channel-viewed URL. Each view lasting at least STATS_MINIMUM_TIME_SECS becomes one JSON object
 * with channel id, start and end, the times formatted with dateFormat. TimeStatsProcessor reads
 * the same table.
 */
package es.elralor.android.tiviworld.stats.processor;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import es.elralor.android.tiviworld.net.api.ServerApi;
import es.elralor.android.tiviworld.stats.db.StatChannelDbjo;
import es.elralor.android.tiviworld.stats.db.StatChannelTable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class ZappingStatsProcessor extends StatsProcessor {

	@Override
    public String getDeliveryUrl(Context ctx) {
	    return ServerApi.buildSetChannelViewedUrl(ctx);
    }

	@Override
	public Class<?>[] getRequiredDbTables() {
		Class<?>[] res = {StatChannelTable.class};
		return res;
	}

	@Override
	public Object procesStats(Context ctx, Object[] requiredDbTables,
			SimpleDateFormat dateFormat) throws Exception {
		StatChannelTable table = (StatChannelTable) requiredDbTables[0];
		Cursor c = table.queryAll();
        JSONArray serverMsg = new JSONArray();
        if (c != null)
        {
            int count = c.getCount();
            if (count > 0)
            {
            	Log.d(TAG, "Processing " + count + " zapping stats");
                while (c.moveToNext()) 
                {
                	StatChannelDbjo statDbjo = new StatChannelDbjo(c);
    				Date zapStart = statDbjo.getViewStart();
    				Date zapEnd = statDbjo.getViewEnd();
    				// Milliseconds are divided by 1000 as longs before rounding, so the fraction
    				// is already dropped: 59 999 ms gives 59 s and the view is discarded, while 60
    				// 000 ms gives 60 s and is kept.
    				if (Math.round((zapEnd.getTime() - zapStart.getTime()) / 
    						MS_PER_SEC) >= STATS_MINIMUM_TIME_SECS) {
                    ServerApi.buildAndAddChannelViewedJsonObj(serverMsg, 
                    		statDbjo.getChannelId(), 
                    		zapStart, zapEnd, dateFormat);   
    				} else {
    					Log.d(TAG, "Discarding too short zapping: " + statDbjo);
    				}
                }
            }
            c.close();
        }
        else
        {
            Log.e(TAG, "Zapping stats table returned null cursor");
        }	
        // Null rather than an empty array when no view qualifies.
        return serverMsg.length() > 0 ? serverMsg : null;
	}
}
