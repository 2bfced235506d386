/*
 * Collects audience statistics into local DB tables and periodically sends them to the server on
 * the handler thread inherited from ManagerThread. addStat queues inserts on that handler.
 * checkStoredStats compares the last-sent time kept in shared preferences with a 24-hour period
 * and either reschedules itself or runs prepareAndSendStats after a one-minute delay. That method
 * feeds each processor its tables, posts the result, clears tables no pending processor needs,
 * records the send time and calls checkStoredStats again, so the cycle keeps itself going.
 */
package es.elralor.android.tiviworld.stats;

import android.content.Context;
import android.util.Log;

import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.dbjo.BaseDbjo;
import es.elralor.android.tiviworld.net.SimpleHttpPostAsyncTask;
import es.elralor.android.tiviworld.net.api.ServerApi;
import es.elralor.android.tiviworld.stats.db.StatsDbManager;
import es.elralor.android.tiviworld.stats.processor.BannerStatsProcessor;
import es.elralor.android.tiviworld.stats.processor.StatsProcessor;
import es.elralor.android.tiviworld.stats.processor.TimeStatsProcessor;
import es.elralor.android.tiviworld.stats.processor.ZappingStatsProcessor;
import es.elralor.android.tiviworld.util.ManagerThread;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AudienceStatsManager extends ManagerThread {

	private static final int THREAD_PRIORITY = 19;

	private static final String 	STATS_PREFS_NAME = "ClicBlueStatsPrefs",
								STATS_LAST_SENT_KEY = "lastSent";

	/** Time after a 'deliver stats' is detected and the moment they are sent */
	private static final int	STATS_SENDER_START_DELAY = 60 * 1000;

	/** Time between stats deliveries */
	private static final int	STATS_SENDER_PERIOD_MS = 24 * 60 * 60 * 1000,
				/** Min threshold (it's OK if we stay a bit under required period) */
				STATS_SENDER_PERIOD_THRESHOLD_MS = 1 * 1000;
	
	/**
	 * Held weakly so the manager does not keep the context alive; each use re-fetches it and logs
	 * when it is gone.
	 */
	private final WeakReference<Context> mContext;
	/**
	 * Run in this order by prepareAndSendStats; each names the table classes it needs through
	 * getRequiredDbTables.
	 */
	private final StatsProcessor[] PROCESSORS = new StatsProcessor[] {
			new ZappingStatsProcessor(),
			new TimeStatsProcessor(),
			new BannerStatsProcessor()
	};
	private final SimpleDateFormat mServerDateFormat = ServerApi.newApiDateFormat();

	public AudienceStatsManager(Context ctx) {
		super(AudienceStatsManager.class.getSimpleName(), THREAD_PRIORITY);
		mContext = new WeakReference<>(ctx);
	}

	/**
	 * @return The date the last stats were sent, in ms, or -1 if unknown
	 */
	public long getLastSentDateMs() {
		// The default of -1 is returned both when the context is gone and when no send was ever
		// stored.
		long res = -1;
		Context ctx = mContext.get();
		if (ctx != null) {
			res = ctx.getSharedPreferences(STATS_PREFS_NAME, 0).getLong(STATS_LAST_SENT_KEY, res);
		} else {
			Log.e(TAG, "Context released before getLastSent");
		}
		return res;
	}

	/**
	 * @param dateMs The date the stats were sent
	 * @return Whether setting it was successful
	 */
	public boolean setLastSentDateMs(long dateMs) {
		boolean res = false;
		Context ctx = mContext.get();
		if (ctx != null) {
			res = ctx.getSharedPreferences(STATS_PREFS_NAME, 0)
					.edit().putLong(STATS_LAST_SENT_KEY, dateMs).commit();
			Log.d(TAG, "Last stats sent date set to: " + new Date(dateMs) + ", success: " + res);
		} else {
			Log.e(TAG, "Context released before setLastSent");
		}
		return res;
	}

	public void addStat(final BaseDbjo stat) {
		// Blocks the caller until the handler exists.
		try {
			synchronized (mHandlerLock) {
				// The loop also absorbs spurious wakeups; callers proceed only once mHandler is
				// set and mHandlerLock is notified.
				while (mHandler == null) {
					mHandlerLock.wait();
				}
			}
		} catch (InterruptedException e) {
			Log.e(TAG, "Exception while waiting for handler", e);
		}
		// The insert runs on the manager's thread, so callers never touch the database themselves.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Context ctx = mContext.get();
				if (ctx != null) {
					DbTableProvider statTable = StatsDbManager.getStatTable(ctx, stat);
					// A null table means the stat is dropped without being stored.
					if (statTable != null) {
						statTable.insert(stat);
						Log.d(TAG, "Stat inserted in DB: " + String.valueOf(stat));
					}
				} else {
					Log.e(TAG, "Context released before adding stat to DB: " + String.valueOf(stat));
				}
			}
		});
	}

	/**
	 * If should send, send them. If not, set timer to check again at the right time
	 */
	public void checkStoredStats() {
		long lastSentMs = getLastSentDateMs(), nowMs = System.currentTimeMillis();
		long lastSentDeltaMs = nowMs - lastSentMs;
		// Waits only if a send was recorded and less than the period minus the one-second
		// threshold has passed. Example: a send 20 hours ago gives 72,000,000 ms, under
		// 86,399,000, so the next check comes 14,400,000 ms (240 minutes) later; a missing date of
		// -1 goes to the send branch.
		if (lastSentMs > 0 && lastSentDeltaMs <= STATS_SENDER_PERIOD_MS - STATS_SENDER_PERIOD_THRESHOLD_MS) {
			long nextSendDeltaMs = STATS_SENDER_PERIOD_MS - lastSentDeltaMs;
			Log.d(TAG, "Not sending stats yet (last sent on: " + new Date(lastSentMs) + "). Next check in " + (nextSendDeltaMs / 60000) + " minutes");

			// Without a handler no recheck is scheduled here.
			if (mHandler != null) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						checkStoredStats();
					}
				}, nextSendDeltaMs);
			}
		} else {
			Log.d(TAG, "Detected condition to send stats. Last sent: " + (lastSentMs > 0 ? new Date(lastSentMs) : lastSentMs) + ". Sending in " + (STATS_SENDER_START_DELAY / 1000) + " seconds");

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					prepareAndSendStats();
				}
			}, STATS_SENDER_START_DELAY);
		}
	}

	/**
	 * Run each processor over the DB tables it requires and send its stats to the server,
	 * clearing the tables no remaining processor needs.
	 *
	 * Finally, store the sending date and schedule the next check
	 */
	private void prepareAndSendStats() {
		Context ctx = mContext.get();
		if (ctx != null) {
			Log.d(TAG, "Preparing and sending stats");

			// Only tables listed here can be handed to processors or cleared.
			Object[] availableTablesArray = new Object[]{
					StatsDbManager.getStatChannelTable(ctx),
					StatsDbManager.getStatEventTable(ctx),
					StatsDbManager.getStatBannerTable(ctx)
			};
			List<Object> availableTables = new ArrayList<>(availableTablesArray.length);
			availableTables.addAll(Arrays.asList(availableTablesArray));

			List<StatsProcessor> remainingProcessors = new ArrayList<>(PROCESSORS.length);
			// Copied into an ArrayList so the iterator can remove finished processors without
			// altering PROCESSORS.
			remainingProcessors.addAll(Arrays.asList(PROCESSORS.clone()));

			for (Iterator<StatsProcessor> it = remainingProcessors.iterator(); it.hasNext(); ) {
				StatsProcessor processor = it.next();
				String procName = processor.getClass().getSimpleName();

				List<Object> tableList = new ArrayList<>();
				Log.d(TAG, "Checking processor " + procName);

				for (Class<?> tableClass : processor.getRequiredDbTables()) {
					for (Object tableObj : availableTables) {
						// Matching is by exact runtime class, so a subclass of a required table
						// class is not handed over.
						if (tableClass.equals(tableObj.getClass())) {
							tableList.add(tableObj);
						}
					}
				}

				Object[] fulfilledTables = tableList.toArray();

				Log.d(TAG, "Running " + procName + " with tables: " + Arrays.toString(fulfilledTables));

				try {
					Object procRes = processor.procesStats(ctx, fulfilledTables, mServerDateFormat);
					// A null result means nothing to send; otherwise its toString becomes the POST
					// body.
					if (procRes != null) {
						// Forget about waiting for answer
						new SimpleHttpPostAsyncTask(processor.getDeliveryUrl(ctx), procRes.toString()).execute();
						Log.d(TAG, "Launched task to send stats of processor " + procName);
					} else {
						Log.d(TAG, "No stats to be sent by " + procName);
					}
					// Removal happens only on success, so a processor that throws stays in the
					// list and its tables survive clearUnnecessaryTables. Tables are cleared right
					// after the POST is launched, not after it is answered.
					it.remove();
					clearUnnecessaryTables(remainingProcessors, availableTables);
				} catch (Exception e) {
					Log.e(TAG, "ERROR while prep. and sending stats of procesor " + procName, e);
				}
			}
			// The send time is stored even if a processor failed, so the following
			// checkStoredStats call schedules the next run about 24 hours later.
			setLastSentDateMs(System.currentTimeMillis());
			checkStoredStats();
		} else {
			Log.e(TAG, "Context released before processAndSendStats");
		}
	}

	/**
	 * Clear the DB tables only used by ended processors
	 *
	 * @param processors List of processors yet to deliver statistics
	 * @param availableTables Tables used to calculate the stats
	 */
	private void clearUnnecessaryTables(List<StatsProcessor> processors, List<Object> availableTables) {
		// Keyed by class name, so a table class required by several processors is counted once.
		Map<String, Class<?>> necessaryTablesMap = new HashMap<>();
		for (StatsProcessor proc : processors) {
			for (Class<?> tableClass : proc.getRequiredDbTables()) {
				necessaryTablesMap.put(tableClass.getName(), tableClass);
			}
		}
		for (Iterator<Object> it = availableTables.iterator(); it.hasNext(); ) {
			Object availTable = it.next();
			if (necessaryTablesMap.get(availTable.getClass().getName()) == null) {
				Log.d(TAG, "Detected no-longer-necessary table " + availTable.getClass().getSimpleName() + ", clearing it");
				((DbTableProvider)availTable).deleteAll();
				// Removing it from availableTables means later processors never receive an emptied
				// table and deleteAll is not repeated.
				it.remove();
			}
		}
	}
}
