/*
 * Turns channel-view and event-view stat rows into one JSON array of qualifiers: minutes per
 * channel, one qualifier per watched event, minutes per subgenre, minutes per time slot and total
 * minutes. procesStats runs the steps in a fixed order. Channel and event data both feed two
 * shared CumulativeMaps, one keyed by subgenre and one by time slot id, which become JSON only
 * after every table has been read. Views under STATS_MINIMUM_TIME_SECS (60 s) are dropped at each
 * stage, and sums under 60 s are dropped again before output; times go out as rounded minutes.
 */
package es.elralor.android.tiviworld.stats.processor;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.EventDbjo;
import es.elralor.android.tiviworld.database.dbjo.TimeSlotDbjo;
import es.elralor.android.tiviworld.database.table.EventTable;
import es.elralor.android.tiviworld.net.api.ServerApi;
import es.elralor.android.tiviworld.stats.db.StatChannelDbjo;
import es.elralor.android.tiviworld.stats.db.StatChannelTable;
import es.elralor.android.tiviworld.stats.db.StatEventDbjo;
import es.elralor.android.tiviworld.stats.db.StatEventTable;
import es.elralor.android.tiviworld.stats.util.ContentTimeStat;
import es.elralor.android.tiviworld.stats.util.CumulativeMap;
import es.elralor.android.tiviworld.stats.util.StatDbjoMapper;
import es.elralor.android.tiviworld.util.HmsTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TimeStatsProcessor extends StatsProcessor {
	/**
	 * Matches events on one channel that overlap a view: the first time argument is the view end
	 * and the second the view start, so an event from 10:00 to 11:00 matches a view from 10:30 to
	 * 12:00 but not one starting at 11:00.
	 */
	private static final String QUERY_CHANNEL_EVENTS = 
			"idChannel=? AND " +
			"(init<? AND end>?)";
	/**
	 * Alias for the per-row seconds computed in SQL by processChannelTimes.
	 */
	private static final String TIME_DIFF_COL_NAME = "watchedTime";
	
    /**
     * A catalog time slot with start and end as times of day; its id is the key used in the time
     * slot map.
     */
    private class HmsSlot
    {
    	long id;
    	HmsTime startTime;
    	HmsTime endTime;
    	
    	HmsSlot(long idSlot, HmsTime slotStart, HmsTime slotEnd)
    	{
    		id = idSlot;
    		startTime = slotStart;
    		endTime = slotEnd;
    	}

		@Override
		public String toString() {
			return "HmsSlot [id=" + id + ", startTime=" + startTime
					+ ", endTime=" + endTime + "]";
		}
    }

	@Override
    public String getDeliveryUrl(Context ctx) {
	    return ServerApi.buildSendStatQualifiersUrl(ctx);
    }

	@Override
	public Class<?>[] getRequiredDbTables() {
		Class<?>[] res = {StatChannelTable.class, StatEventTable.class};
		return res;
	}

	@Override
	public Object procesStats(Context ctx, Object[] requiredDbTables, SimpleDateFormat dateFormat) throws Exception {
		// Indexes follow getRequiredDbTables: channel table first, event table second.
		StatChannelTable chTable = (StatChannelTable) requiredDbTables[0];
		StatEventTable evTable = (StatEventTable) requiredDbTables[1];
        JSONArray serverMsg = new JSONArray();
        CumulativeMap subgenreWatchMap = new CumulativeMap();
        CumulativeMap timeSlotWatchMap = new CumulativeMap();
    	// Loaded once and shared by both time slot passes; if it is empty, every stat is logged as
    	// having no slot and no slot time is added.
    	List<HmsSlot> timeSlotList = getTimeSlotList(ctx);
        
		//Channel watched times
		processChannelTimes(ctx, chTable, serverMsg);

	    //Determine which events were watched on each channel (based on ch stats)
		//and generate event qualifier and subgenre
		processChannelEvents(ctx, chTable, serverMsg, subgenreWatchMap);
		
		//Determine which events were watched and add corresponding
		//event qualifiers and subgenres
        processEvents(ctx, evTable, serverMsg, subgenreWatchMap);

		//Calculate times per time slot
		processChannelTimeSlots(ctx, chTable, timeSlotWatchMap, timeSlotList);
        // Event stats add into the same timeSlotWatchMap as the channel stats above.
        processEventTimeSlots(ctx, evTable, timeSlotWatchMap, timeSlotList);

		//Add subgenre times
        for (Map.Entry<Long, Integer> entry : subgenreWatchMap.entrySet()) {
        	long subgenreId = entry.getKey();
        	int cumulTimeSecs = entry.getValue();
    		// Each entry is the sum for one subgenre across channel-derived events and event
    		// stats, e.g. 1800 s plus 900 s gives 2700 s, sent as 45 minutes.
    		if (cumulTimeSecs >= STATS_MINIMUM_TIME_SECS) {
    			ServerApi.buildAndAddSubgenreQualifierJsonObj(ctx, serverMsg, subgenreId, secsToMins(cumulTimeSecs));
    		} else {
    			Log.d(TAG, "Filtering out subgenre " + subgenreId + " with cumulative time " + cumulTimeSecs + " seconds");
    		}
		}
        
		//Add time slot qualifiers and total time
        int totalWatchedTimeSecs = 0;
        for (Map.Entry<Long, Integer> entry : timeSlotWatchMap.entrySet()) {
        	long slotId = entry.getKey();
        	int cumulTimeSecs = entry.getValue();
    		if (cumulTimeSecs >= STATS_MINIMUM_TIME_SECS) {
       			// Only slots that pass the threshold count toward the total, so a slot with 50 s
       			// is left out of both its qualifier and the total.
       			totalWatchedTimeSecs += cumulTimeSecs;
    			ServerApi.buildAndAddTimeslotQualifierJsonObj(ctx, serverMsg, slotId, secsToMins(cumulTimeSecs));
    		} else {
    			Log.d(TAG, "Filtering out time slot " + slotId + " with cumulative time " + cumulTimeSecs + " seconds");
    		}
		}
        if (totalWatchedTimeSecs >= STATS_MINIMUM_TIME_SECS) {
        	Log.d(TAG, "Adding total watched time: " + totalWatchedTimeSecs + " seconds");
            // The total goes out under id 0; e.g. slots of 3199 s and 1800 s give 4999 s, which
            // secsToMins turns into 83 minutes.
            ServerApi.buildAndAddTotalTimeQualifierJsonObj(ctx, serverMsg, 0,  secsToMins(totalWatchedTimeSecs));
        } else {
			Log.d(TAG, "Not sending total watched time. Too short: " + totalWatchedTimeSecs + " seconds");
		}
        
        // The result is either a non-empty array or null.
        return (serverMsg.length() > 0) ? serverMsg : null;
	}

	/**
	 * Sums, per channel, the seconds of each finished view and adds one channel qualifier per
	 * channel. Each row is checked against the 60 s minimum on its own before summing, so views of
	 * 50 s and 70 s on one channel give 70 s, sent as 1 minute.
	 */
	private void processChannelTimes(Context ctx, StatChannelTable chTable, JSONArray serverMsg) throws Exception {
        CumulativeMap chTimeMap = new CumulativeMap();
        // SQL does the millisecond-to-second division, and rows missing either view time are left
        // out of this query.
        Cursor c = chTable.query(
        		new String[] {"channelId", "(viewEnd-viewStart)/ " + MS_PER_SEC + " as " + TIME_DIFF_COL_NAME}, 
        		"viewStart IS NOT NULL AND viewEnd IS NOT NULL", null, null, null, null);
        if (c != null)
        {
            int count = c.getCount();
            if (count > 0)
            {
            	Log.d(TAG, "Processing " + count + " channel time stats");
                while (c.moveToNext()) 
                {
                    long chId = c.getLong(c.getColumnIndex("channelId"));
                    int chTimeSecs = c.getInt(c.getColumnIndex(TIME_DIFF_COL_NAME));
                    if (chTimeSecs >= STATS_MINIMUM_TIME_SECS) {
                    	chTimeMap.addTo(chId, chTimeSecs);
                    } else {
                    	Log.d(TAG, "Filtering out too short ch " + chId + " time stat: " + chTimeSecs + " secs");
                    }
                }
            }
            c.close();
        }
        else
        {
            Log.e(TAG, "Channel time stats table returned null cursor");
        }
        for (Map.Entry<Long, Integer> entry : chTimeMap.entrySet()) {
            long chId = entry.getKey();
            int chTimeSecs = entry.getValue();
            ServerApi.buildAndAddChannelQualifierJsonObj(ctx, serverMsg, chId, secsToMins(chTimeSecs));
        }
    }
	
	/**
	 * Builds, for each channel id, the events it was viewed during, with view times clipped to the
	 * overlap of event and view. Each stat row runs its own event query on the main event table,
	 * and rows for the same channel are merged with earlier rows first.
	 */
	private Map<Long, List<StatEventDbjo>> getChannelCurrentEvents(Context ctx, StatChannelTable chStatTable)
	{
		EventTable evTable = DbManager.getEventTable(ctx);
		Map<Long, List<StatEventDbjo>> res = new HashMap<Long, List<StatEventDbjo>>();

		Cursor chCursor = chStatTable.queryAll();
		if (chCursor != null)
		{
			while (chCursor.moveToNext()) {
				StatChannelDbjo chStatDbjo = new StatChannelDbjo(chCursor);
				long chId = chStatDbjo.getChannelId();
				long chViewStart = chStatDbjo.getViewStart().getTime();
				long chViewEnd = chStatDbjo.getViewEnd().getTime();
				Cursor evCursor = evTable.query(
						null, 
						QUERY_CHANNEL_EVENTS, new String[] {
								Long.toString(chId), 
								Long.toString(chViewEnd), 
								Long.toString(chViewStart)
						}, 
						null, null, null);
				List<StatEventDbjo> chEvList = new ArrayList<StatEventDbjo>();
				while (evCursor.moveToNext()) {
					EventDbjo mainDbEventDbjo = new EventDbjo(evCursor);
					StatEventDbjo wEv = StatDbjoMapper.fromEvent(mainDbEventDbjo);
					// Start is the later of event start and view start, and end is the earlier of
					// the two ends: event 10:00–11:00 and view 10:30–12:00 give 10:30–11:00.
					wEv.setViewStart(
							new Date(Math.max(
									mainDbEventDbjo.getInit().getTime(), 
									chViewStart)));
					wEv.setViewEnd(
							new Date(Math.min(
									mainDbEventDbjo.getEnd().getTime(), 
									chViewEnd)));

					chEvList.add(wEv);
				}
				// A later stat row for the same channel adds to the list stored by an earlier
				// one.
				List<StatEventDbjo> prevList = res.get(chId);
				if (prevList != null) {
					// Prepending keeps the earlier row's events ahead of this row's.
					chEvList.addAll(0, prevList);
				}
				res.put(chId, chEvList);
				evCursor.close();
			}
			chCursor.close();
		}
		else
		{
			Log.e(TAG, "Channel time stats table returned null cursor");
		}
		return res;
	}
	
	/**
	 * Passes the channel-derived events to processEventList, so they yield event qualifiers and
	 * subgenre time just as rows from the event stat table do.
	 */
	private void processChannelEvents(Context ctx, 
			StatChannelTable chTable, 
			JSONArray serverMsg, CumulativeMap subgenreWatchMap) throws Exception 
	{
		Map<Long, List<StatEventDbjo>> chCurrentEvents = getChannelCurrentEvents(ctx, chTable);
      	for (Map.Entry<Long, List<StatEventDbjo>> entry : chCurrentEvents.entrySet()) {
			long chId = entry.getKey();
			List<StatEventDbjo> chEvents = entry.getValue();
        	if (!chEvents.isEmpty()) {
        		Log.d(TAG, "Adding " + chEvents.size() + " watched events on channel " + chId);
        		processEventList(ctx, serverMsg, chEvents, subgenreWatchMap);
        	} else {
        		Log.d(TAG, "No events watched on channel " + chId);
        	}
		}
	}
	
	/**
	 * Reads every event stat row into a list and hands it to processEventList, which shares
	 * subgenreWatchMap with processChannelEvents.
	 */
	private void processEvents(Context ctx, StatEventTable evStatTable, JSONArray serverMsg, CumulativeMap subgenreWatchMap) throws Exception
	{
		Cursor evStatCursor = evStatTable.queryAll();
        if (evStatCursor != null)
        {
        	int count = evStatCursor.getCount();
            if (count > 0)
            {
   				Log.d(TAG, "Processing " + count + " event stats for subgenre and watched events");
   				List<StatEventDbjo> watchedEventList = new ArrayList<StatEventDbjo>(count);
    			while (evStatCursor.moveToNext()) {
    				// Each row gets its own object, filled through copy from a dbjo built on the
    				// current cursor position before the cursor moves on.
    				watchedEventList.add((new StatEventDbjo()).copy(new StatEventDbjo(evStatCursor)));
    			}
    			processEventList(ctx, serverMsg, watchedEventList, subgenreWatchMap);
            } else {
            	Log.d(TAG, "No event stats to process");
            }
            evStatCursor.close();
        }
        else
        {
            Log.e(TAG, "Event time stats table returned null cursor");
        }
	}

	/**
	 * For each event watched at least 60 s, adds one event qualifier (id only, no duration) and
	 * adds the watched seconds to its subgenre's total; shorter events add nothing.
	 */
	private void processEventList(Context ctx, JSONArray serverMsg, List<StatEventDbjo> watchedEventList, CumulativeMap subgenreWatchMap) throws Exception {
    	for (StatEventDbjo wEv : watchedEventList) {
    		int timeDeltaSec = getWatchDurationSecs(wEv);
    		if (timeDeltaSec >= STATS_MINIMUM_TIME_SECS) {
    			int subGenre = wEv.getSubgenreId();
    			long eventId = wEv.getEventId();
    			Log.d(TAG, "Adding event " + eventId + " qualifier and subgenre " + subGenre + 
    					" for " + timeDeltaSec + " seconds");
    			ServerApi.buildAndAddEventQualifierJsonObj(ctx, serverMsg, eventId);
    			subgenreWatchMap.addTo(subGenre, timeDeltaSec);
    		} else {
    			Log.d(TAG, "Filtering out too short watched event: " + wEv.getViewStart() + " to " + wEv.getViewEnd());
    		}
    	}
	}
	
	/**
	 * Whole seconds between view start and end; long division truncates, so 59 999 ms gives 59 s.
	 */
	private int getWatchDurationSecs(ContentTimeStat stat)
	{
		return (int)((stat.getViewEnd().getTime() - stat.getViewStart().getTime()) / (long)MS_PER_SEC);
	}

	/**
	 * Converts each catalog slot's start and end strings to HmsTime in cursor order. That order
	 * becomes the slot positions used by calculateSlotPosition and by the wrap-around in
	 * processTimeSlot. Returns an empty list when no slots are stored.
	 */
	private List<HmsSlot> getTimeSlotList(Context ctx)
	{
		List<HmsSlot> res = new ArrayList<HmsSlot>();
		Cursor c = DbManager.getTimeSlotTable(ctx).queryAll();
        if (c != null) {
        	int count = c.getCount();
        	if (count > 0) {
            	while (c.moveToNext()) {
                	TimeSlotDbjo timeSlot = new TimeSlotDbjo(c);
                	HmsSlot hmsSlot = new HmsSlot(
                			timeSlot.getIdSlot(),   
                			HmsTime.parseHms(timeSlot.getFcStartSlot()), 
                			HmsTime.parseHms(timeSlot.getFcEndSlot()));
                			res.add(hmsSlot);
            	}
        	} else {
        		Log.e(TAG, "ERROR: No time slots stored from catalog");
        	}
     		c.close();
        }
        else
        {
            Log.e(TAG, "ERROR: No time slots stored from catalog (null cursor)");
        }	
        return res;
	}

	/**
	 * Splits every channel stat row across time slots via processTimeSlot.
	 */
	private void processChannelTimeSlots(
			Context ctx,  
			StatChannelTable chTable, 
			CumulativeMap timeSlotWatchMap, List<HmsSlot> timeSlotList)
	{
		Cursor chStatCursor = chTable.queryAll();
        if (chStatCursor != null)
        {
            int count = chStatCursor.getCount();
            if (count > 0)
            {
   				Log.d(TAG, "Processing " + count + " channel stats for time slots");
               	while (chStatCursor.moveToNext()) {
               		processTimeSlot(new StatChannelDbjo(chStatCursor), timeSlotWatchMap, timeSlotList);
               	} 
            } else {
            	Log.d(TAG, "No channel stats to process");
            }
            chStatCursor.close();
        }
        else
        {
            Log.e(TAG, "Channel time stats table returned null cursor");
        }
        
	}
	
    /**
     * The Calendar is fixed to ServerApi.GMT_TIMEZONE, so times of day, and therefore slot
     * matching, are in that zone whatever the device zone is.
     */
    private Calendar getDateCalendar(Date date) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeZone(ServerApi.GMT_TIMEZONE);
   		calendar.setTime(date);
   		return calendar;
    }
    
    /**
     * Seconds since midnight: 13:25:10 gives 13*3600 + 25*60 + 10 = 48310.
     */
    private int getCalendarDaySeconds(Calendar calendar) {
    	return calendar.get(Calendar.HOUR_OF_DAY)*SEC_PER_MIN*MINS_PER_HOUR + 
    			calendar.get(Calendar.MINUTE)*MINS_PER_HOUR + 
    			calendar.get(Calendar.SECOND);
    }
    
    /**
     * Returns the index of the first slot whose start and end, both inclusive, contain the date's
     * time of day, or -1 if none does. The test does not wrap past midnight, so a slot whose start
     * is later than its end never matches.
     */
    private int calculateSlotPosition(Date date, List<HmsSlot> timeSlotList)
	{
    	boolean found = false;
    	int slotPos = 0;
    	int dateSeconds = getCalendarDaySeconds(getDateCalendar(date));

    	Iterator<HmsSlot> itr = timeSlotList.iterator();
    	while (itr.hasNext()) {
    		HmsSlot slot = itr.next();
    		if ((slot.startTime.getSeconds() <= dateSeconds) && 
    				(slot.endTime.getSeconds() >= dateSeconds))
    		{
    			found = true;
    			Log.d(TAG, "Date " + date + " belongs to slot at pos " +  slotPos + ": " + slot);
    			break;
    		}
    		slotPos++;
    	}
    	if (!found) {
    		slotPos = -1;
    	}
    	return slotPos;
	}
    
	/**
	 * Seconds of one stat that fall in one slot: the first slot starts at the stat start, the last
	 * ends at the stat end, and middle slots count in full. With slots 28800–43199 and 43200–57599
	 * and a stat 40000–45000, the first gives 43199-40000 = 3199 and the second 45000-43200 =
	 * 1800.
	 */
	private int calculateWatchDurationSecs(HmsSlot slot, int statIniSeconds, int statEndSeconds, 
			boolean isStart, boolean isEnd) {
			int slotIniSeconds = slot.startTime.getSeconds();
			int slotEndSeconds = slot.endTime.getSeconds();
		 	int initTime = isStart ? Math.max(slotIniSeconds, statIniSeconds) : slotIniSeconds;
			int endTime = isEnd ? Math.min(slotEndSeconds, statEndSeconds) : slotEndSeconds;
		 	int res = endTime - initTime;
		 	Log.d(TAG, "Returning " + res + " seconds in slot " +  slot +
		 			" for stat seconds " + statIniSeconds + " - " + statEndSeconds);
		 	return res;
		}


    
	/**
	 * Only stats of at least 60 s are split. Start and end positions are found by time of day,
	 * then slots are visited from the start position to the end position, wrapping from the last
	 * slot to the first. A stat from 23:00 to 01:00 thus covers the late slots and then the early
	 * ones. If start and end share a slot the loop runs once, taking end minus start.
	 */
	private void processTimeSlot(ContentTimeStat stat, CumulativeMap timeSlotWatchMap, List<HmsSlot> timeSlotList) 
	{
		if (getWatchDurationSecs(stat) >= STATS_MINIMUM_TIME_SECS) {
    		Date statStart = stat.getViewStart();
    		Date statEnd = stat.getViewEnd();
    		int initPos = calculateSlotPosition(statStart, timeSlotList);
    		int endPos = calculateSlotPosition(statEnd, timeSlotList);
    		int timeSlotSize = timeSlotList.size();
    		int statIniSeconds = getCalendarDaySeconds(getDateCalendar(statStart));
    		int statEndSeconds = getCalendarDaySeconds(getDateCalendar(statEnd));
    		
    		// A stat whose start or end lies in no slot adds nothing at all.
    		if ((initPos < 0) || (endPos < 0) || (endPos >= timeSlotSize)) {
    			Log.e(TAG, "ERROR: no time slot found for stat " + stat);
    		} else {
        		int pos = initPos;
        		boolean isIniPos, isEndPos;
        		// The loop ends only when pos reaches endPos; stepping modulo timeSlotSize reaches
        		// any valid endPos within timeSlotSize steps.
        		while (true) { //At least one execution
        			isIniPos = (pos == initPos);
        			isEndPos = (pos == endPos);
        			HmsSlot slot = timeSlotList.get(pos);
        			Log.d(TAG, "Checking time slot " +  slot + " for stat " + stat);
        			timeSlotWatchMap.addTo(slot.id, 
        					calculateWatchDurationSecs(slot, statIniSeconds, statEndSeconds, isIniPos, isEndPos));
        			if (isEndPos) {
        				Log.d(TAG, "Exiting time slot loop");
        				break;
        			}
        			pos = (pos + 1) % timeSlotSize;
        		}
    		}
		} else {
			Log.d(TAG, "Filtering out too short time slot stat: " + stat);
		}
	}

	/**
	 * Same split as processChannelTimeSlots, applied to each event stat row.
	 */
	private void processEventTimeSlots(Context ctx,  
			StatEventTable evTable, 
			CumulativeMap timeSlotWatchMap, List<HmsSlot> timeSlotList)
	{
		Cursor evStatCursor = evTable.queryAll();
        if (evStatCursor != null)
        {
            int count = evStatCursor.getCount();
            if (count > 0)
            {
            	Log.d(TAG, "Processing " + count + " event stats for time slots");
               	while (evStatCursor.moveToNext()) {
               		processTimeSlot(new StatEventDbjo(evStatCursor), timeSlotWatchMap, timeSlotList);
               	}
            } else {
            	Log.d(TAG, "No event stats to process");
            }
            evStatCursor.close();
        }
        else
        {
            Log.e(TAG, "Event time stats table returned null cursor");
        }
	}
}
