/*
 * Builds the spot-viewed server message from the banner stat table and sends it to the spot-viewed
 * URL. Every row becomes one JSON object holding banner id, channel id and view date, with the
 * date formatted by the given dateFormat. Rows are not filtered by duration.
 */
package es.elralor.android.tiviworld.stats.processor;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import es.elralor.android.tiviworld.net.api.ServerApi;
import es.elralor.android.tiviworld.stats.db.StatBannerDbjo;
import es.elralor.android.tiviworld.stats.db.StatBannerTable;

import java.text.SimpleDateFormat;

import org.json.JSONArray;

public class BannerStatsProcessor extends StatsProcessor {

	@Override
    public String getDeliveryUrl(Context ctx) {
	    return ServerApi.buildSetSpotViewedUrl(ctx);
    }

	@Override
	public Class<?>[] getRequiredDbTables() {
		// Single entry, so procesStats takes the table from index 0.
		Class<?>[] res = {StatBannerTable.class};
		return res;
	}

	@Override
	public Object procesStats(Context ctx, Object[] requiredDbTables,
			SimpleDateFormat dateFormat) throws Exception {
		StatBannerTable table = (StatBannerTable) requiredDbTables[0];
		Cursor c = table.queryAll();
        JSONArray serverMsg = new JSONArray();
        if (c != null)
        {
            int count = c.getCount();
            if (count > 0)
            {
            	Log.d(TAG, "Processing " + count + " banner stats");
                while (c.moveToNext()) 
                {
                	StatBannerDbjo statDbjo = new StatBannerDbjo(c);
                    ServerApi.buildAndAddSpotViewedJsonObj(serverMsg, 
                    		statDbjo.getBannerId(), statDbjo.getChannelId(), 
                    		statDbjo.getViewDate(), dateFormat);   
                }
            }
            c.close();
        }
        else
        {
            // A null cursor is only logged; with no rows at all the method returns null rather
            // than an empty array.
            Log.e(TAG, "Banner stats table returned null cursor");
        }	
        return serverMsg.length() > 0 ? serverMsg : null;
	}
}
