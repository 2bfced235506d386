/*
 * Base for stats processors: a subclass lists the table classes it needs, turns their rows into a
 * server payload in procesStats (tables arrive in that listed order), and names the delivery URL;
 * TAG takes the runtime subclass name.
 */
package es.elralor.android.tiviworld.stats.processor;

import android.content.Context;

import java.text.SimpleDateFormat;

public abstract class StatsProcessor {
	protected final String TAG = getClass().getSimpleName();
	protected static final int MS_PER_SEC = 1000;
	protected static final int SEC_PER_MIN = 60;
	protected static final int MINS_PER_HOUR = 60;
	protected static final int STATS_MINIMUM_TIME_SECS = 60;
	
	/**
	 * Rounds to the nearest minute: 89 s gives 1, 90 s gives 2.
	 */
	protected static int secsToMins(int secs) {
		return Math.round(secs / (float) SEC_PER_MIN);
	}

    
	public abstract Class<?>[] getRequiredDbTables();
	public abstract Object procesStats(Context ctx, Object[] requiredDbTables, SimpleDateFormat dateFormat) throws Exception;
	public abstract String getDeliveryUrl(Context ctx);
}
