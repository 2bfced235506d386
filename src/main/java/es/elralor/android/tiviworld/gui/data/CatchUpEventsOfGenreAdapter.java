/*
 * Lists the catch-up events of one genre, either through a loader or, when filtered, through
 * runQuery acting as its own FilterQueryProvider. A filter constraint is a semicolon-separated
 * string whose "channels=" and "dates=" parts hold comma-separated numbers. These are parsed into
 * arrays and passed with the genre, premium and featured settings to the event table's catch-up
 * query. The filtered constructor starts no loader, so the cursor comes only from running the
 * filter.
 */
package es.elralor.android.tiviworld.gui.data;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FilterQueryProvider;

import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.table.EventTable;
import es.elralor.android.tiviworld.util.Toolbox;

import java.util.Arrays;

public class CatchUpEventsOfGenreAdapter extends CatchUpEventsAdapter implements FilterQueryProvider {

    private static final String TAG = CatchUpEventsOfGenreAdapter.class.getSimpleName();

    /**
     * One constraint string can carry several parts, e.g. "channels=3,7;dates=<a>,<b>". Parts with
     * other prefixes are ignored here.
     */
    public static final String FILTER_SEPARATOR = ";";
    public static final String FILTER_CHANNELS_PREFIX = "channels=";
    public static final String FILTER_DATES_PREFIX = "dates=";

    private long mGenreId = -1;
    private boolean mFeatured = false;
    private boolean mIsFiltered = false;
    /**
     * The first constructor leaves this null. It is passed unchanged to both queries, separate
     * from true and false.
     */
    private Boolean mIsPremium = null;

    public CatchUpEventsOfGenreAdapter(long genreId, boolean featured, Context context, LoaderManager loadeManager, boolean showEventDescription) {
        super(context);
        mShowEventData = showEventDescription;
        init(genreId, null, featured);
        super.initLoader(loadeManager);
        Log.d(TAG, "Created. Genre: " + genreId + ", featured: " + featured);
    }

    /**
     * When isFiltered is true no loader starts. CatchUpGenresAdapter creates this adapter and at
     * once calls getFilter().filter with its stored constraint.
     */
    public CatchUpEventsOfGenreAdapter(boolean isFiltered, long genreId, boolean isPremium, boolean featured, Context context, LoaderManager loadeManager) {
        super(context);
        init(genreId, isPremium, featured);
        mIsFiltered = isFiltered;
        if (!mIsFiltered) {
            super.initLoader(loadeManager);
        }
        Log.d(TAG, "Created filtered: " + isFiltered + ". Genre: " + genreId + ", featured: " + featured);
    }

    private void init(long genreId, Boolean isPremium, boolean featured) {
        mGenreId = genreId;
        mFeatured = featured;
        mIsPremium = isPremium;
        // Makes getFilter().filter(...) end up in this class's runQuery.
        this.setFilterQueryProvider(this);
    }

    public long getGenreId() {
        return mGenreId;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
        Loader<Cursor> res = null;
        Context ctx = getContext();

        if (ctx != null) {

            Log.e(TAG, "Creating loader with id " + id + " for genre " + mGenreId);

            EventTable evTable = DbManager.getEventTable(ctx);
            res = evTable.clQueryCatchupByGenre(mGenreId, mIsPremium, mFeatured);
        }

        return res;
    }

    @Override
    @SuppressWarnings("all")
    public Cursor runQuery(CharSequence constraint) {

        Cursor res = null;
        Context ctx = getContext();

        if (ctx != null) {

            // Empty parts are skipped. If a prefix repeats, the last one wins, and a missing part
            // leaves its array null. For example, "channels=3,7" gives channelConstr [3, 7] and
            // datesConstr null.
            String[] constraints = constraint.toString().split(FILTER_SEPARATOR);
            // Once a filter has run, the adapter counts as filtered.
            mIsFiltered = true;
            long[] channelConstr = null;
            long[] datesConstr = null;

            for (String constr : constraints) {
                if (!TextUtils.isEmpty(constr)) {
                    if (constr.startsWith(FILTER_CHANNELS_PREFIX)) {
                        channelConstr = Toolbox.parseCommaSeparatedArray(constr.substring(FILTER_CHANNELS_PREFIX.length()));
                    } else if (constr.startsWith(FILTER_DATES_PREFIX)) {
                        datesConstr = Toolbox.parseCommaSeparatedArray(constr.substring(FILTER_DATES_PREFIX.length()));
                    }
                }
            }

            Log.d(TAG, "Filter read ch: " + Arrays.toString(channelConstr) + ", dates: " + Arrays.toString(datesConstr));

            EventTable eventTable = DbManager.getEventTable(ctx);
            // Unlike the loader query, this one also applies the channel and date arrays, and null
            // arrays are passed as they are.
            res = eventTable.queryCatchup(mGenreId, mIsPremium, mFeatured, channelConstr, datesConstr);

        }

        return res;
    }
}
