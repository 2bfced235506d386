/*
 * Lists the channels of one type with their current event, through the base adapter's loader.
 * onCreateLoader builds the query from the channel type. onLoadFinished passes the base adapter
 * either the cursor as loaded or, under a genre filter, a filtered copy of it. newView and
 * bindView fill one row per channel with its logo, event title and HH:mm times. getItemId reads
 * the channel id column, so clicks report channels rather than events.
 */
package es.elralor.android.tiviworld.gui.data;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.EventDbjo;
import es.elralor.android.tiviworld.database.table.SpecialMultitable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Channels of one type with their current event: logo, event title and times. A genre filter keeps
 * only the channels whose current event has that genre; a negative filter keeps all. Item ids are
 * channel ids.
 */
public class TvChannelsAdapter extends CursorLoaderAdapter {

    private static final String TAG = TvChannelsAdapter.class.getSimpleName();

    /**
     * The channel columns of the joined query carry this prefix. The event columns, such as init
     * and idGenre, are read here by their bare names.
     */
    private static final String COL_CHANNEL_ID = SpecialMultitable.CHANNEL_COLS_PREFIX + "id";
    private static final String COL_CHANNEL_LOGO = SpecialMultitable.CHANNEL_COLS_PREFIX + "logoFilePath";

    private static class ViewHolder {
        ImageView channelLogo = null;
        TextView titleTxt = null;
        TextView timeTxt = null;
    }

    private final int mChannelType;
    private final int mGenreFilter;
    private final ImageManager mImageManager;
    /**
     * Locale.US keeps the digits Western whatever the device locale. The 24-hour pattern gives,
     * for example, 21:30.
     */
    private final DateFormat mTimeFormatter = new SimpleDateFormat("HH:mm", Locale.US);

    public TvChannelsAdapter(int channelType, int genreFilter, Context context, LoaderManager loaderManager) {
        super(context);
        mChannelType = channelType;
        mGenreFilter = genreFilter;
        mImageManager = ClicBlueApp.fromContext(context).getImageManager();
        // Type and filter are read by the loader callbacks, so they are set before the loader starts
        super.initLoader(loaderManager);
        Log.d(TAG, "Created. Channel type: " + mChannelType + ", genre: " + mGenreFilter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Stays null when getContext gives no context.
        Loader<Cursor> res = null;
        Context ctx = getContext();
        if (ctx != null) {
            Log.d(TAG, "Creating loader with id " + id);
            res = DbManager.getSpecialMultitable(ctx).clQueryChannelCurrentEvents(mChannelType, false);
        }
        return res;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // A negative filter hands on the loader's cursor as it is. Any other value hands on a
        // MatrixCursor copy: filter 3 keeps only the rows whose idGenre is 3.
        super.onLoadFinished(loader, mGenreFilter < 0 ? c : filterByGenre(c));
    }

    /**
     * Copies the rows whose current event has the filter genre. The loader keeps owning the
     * original cursor.
     */
    private Cursor filterByGenre(Cursor c) {
        // The copy keeps every column name, so bindView and getItemId find their columns by the
        // same names as in the loaded cursor.
        MatrixCursor res = new MatrixCursor(c.getColumnNames());
        int genreCol = c.getColumnIndex("idGenre");
        // Rewinds before the loop, since the loader's cursor may already have been moved.
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            // A row with a null genre never matches, whatever the filter value.
            if (!c.isNull(genreCol) && c.getInt(genreCol) == mGenreFilter) {
                Object[] row = new Object[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    // Integer columns are copied as long values; every other column is copied
                    // through getString.
                    row[i] = c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : c.getString(i);
                }
                res.addRow(row);
            }
        }
        return res;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = mInflater.inflate(R.layout.item_catchup_events, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.channelLogo = (ImageView) v.findViewById(R.id.itemLiveLogoImg);
        holder.titleTxt = (TextView) v.findViewById(R.id.itemLiveEventTitleTxtVw);
        holder.timeTxt = (TextView) v.findViewById(R.id.itemLiveTimeTxtVw);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // The logo is set or loaded asynchronously for every row, whether or not the channel has a
        // current event.
        mImageManager.setOrLoadAsyncImage(c.getString(c.getColumnIndex(COL_CHANNEL_LOGO)), holder.channelLogo, true);
        // A channel with no current event has null event columns
        if (c.isNull(c.getColumnIndex("init"))) {
            holder.titleTxt.setText(null);
            holder.timeTxt.setText(null);
        } else {
            EventDbjo ev = new EventDbjo(c);
            holder.titleTxt.setText(ev.getTitle());
            holder.timeTxt.setText(mTimeFormatter.format(ev.getInit()) + " - " + mTimeFormatter.format(ev.getEnd()) + " h");
        }
        super.bindView(view, context, c);
    }

    /**
     * Item ids are channel ids, not event ids.
     */
    @Override
    protected long getItemId(Cursor c) {
        // Reads the channel id column of the current row. A list click therefore hands a channel
        // id to whoever opens the player.
        return c.getLong(c.getColumnIndex(COL_CHANNEL_ID));
    }
}
