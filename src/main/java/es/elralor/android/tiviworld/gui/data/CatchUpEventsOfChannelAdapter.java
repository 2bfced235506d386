/*
 * Lists the catch-up events of one channel within a 24-hour window centred on a given moment. The
 * constructor stores the channel id and date, then starts the loader, whose creation turns the
 * date into a start and end bound for the event table's catch-up query.
 */
package es.elralor.android.tiviworld.gui.data;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.table.EventTable;

import java.util.Calendar;
import java.util.Date;

public class CatchUpEventsOfChannelAdapter extends CatchUpEventsAdapter {

    private static final String TAG = CatchUpEventsOfChannelAdapter.class.getSimpleName();
    /**
     * The window reaches this many hours on each side of mDate. For example, 14:00 gives 02:00
     * that day to 02:00 the next.
     */
    private static final int OFFSET_HOURS = 12;

    private final Date mDate;
    private final long mChannelId;

    public CatchUpEventsOfChannelAdapter(long channelId, Date date, Context context, LoaderManager loadeManager) {
        super(context);
        mChannelId = channelId;
        mDate = date;
        // Must come after the fields are assigned, because onCreateLoader reads mChannelId and
        // mDate.
        super.initLoader(loadeManager);
        Log.d(TAG, "Created. Channel ID: " + mChannelId + ", date: " + mDate);
    }

    public long getChannelId() {
        return mChannelId;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
        Loader<Cursor> res = null;
        Context ctx = getContext();

        // Without a context no loader is built and null is returned.
        if (ctx != null) {
            // Two separate Calendar instances are used so that shifting one bound does not move
            // the other. add() carries the shift across midnight.
            Calendar calIni = Calendar.getInstance();
            Calendar calEnd = Calendar.getInstance();
            calIni.setTime(mDate);
            calIni.add(Calendar.HOUR_OF_DAY, -OFFSET_HOURS);
            calEnd.setTime(mDate);
            calEnd.add(Calendar.HOUR_OF_DAY, OFFSET_HOURS);
            Date initDate = calIni.getTime();
            Date endDate = calEnd.getTime();

            Log.d(TAG, "Creating loader with id " + id + " for channel " + mChannelId + " and dates " + initDate + " to " + endDate);

            EventTable evTable = DbManager.getEventTable(ctx);
            res = evTable.clQueryCatchupByChannel(mChannelId, initDate, endDate);
        }

        return res;
    }

}
