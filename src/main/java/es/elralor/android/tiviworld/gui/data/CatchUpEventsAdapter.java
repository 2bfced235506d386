/*
 * Turns catch-up event rows from a cursor into list item views, using one of three layouts chosen
 * by device type and mShowEventData. newView inflates the layout and stores its child views in a
 * ViewHolder set as the view tag. bindView reads that tag, builds an EventDbjo from the current
 * row, looks up the channel's logo path and fills only the holder fields that the matching newView
 * branch set. Subclasses supply the loader query, and both methods must see the same
 * mShowEventData value.
 */
package es.elralor.android.tiviworld.gui.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.ChannelDbjo;
import es.elralor.android.tiviworld.database.dbjo.EventDbjo;
import es.elralor.android.tiviworld.gui.custom.RoundedBorderImageView;
import es.elralor.android.tiviworld.util.Toolbox;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Subclasses in this package supply onCreateLoader and call initLoader once the fields their query
 * reads are set.
 */
public abstract class CatchUpEventsAdapter extends CursorLoaderAdapter {

    private static final String TAG = CatchUpEventsAdapter.class.getSimpleName();

    /**
     * Fields a layout does not contain stay null: on a phone, the cover flow layout sets only
     * eventImage, and the catch-up layout sets titleTxt, timeTxt and channelLogo.
     */
    protected static class ViewHolder {
        TextView titleTxt = null;
        TextView timeTxt = null;
        TextView genreTxt = null;
        TextView descrTxt = null;
        ImageView eventImage = null;
        ImageView channelLogo = null;
    }

    /**
     * Subclass constructors may overwrite this before any view is created. bindView assumes the
     * holder fields that newView filled for the same value.
     */
    protected boolean mShowEventData = true;
    protected final ImageManager mImageManager;
    private final DateFormat mTimeFormatter;
    private final DateFormat mDateFormatter;

    public CatchUpEventsAdapter(Context context) {
        super(context);
        mImageManager = ClicBlueApp.fromContext(context).getImageManager();
        // Fixed 24-hour pattern with Locale.US, so times read like 21:05 whatever the device
        // locale. The date part instead follows the device's date settings.
        mTimeFormatter = new SimpleDateFormat("HH:mm", Locale.US);
        mDateFormatter = android.text.format.DateFormat.getDateFormat(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        int resource;
        // Phone without event data gives the cover flow image, phone with event data gives the
        // catch-up item, and a tablet gets the live events layout in both cases.
        if (!mShowEventData && !Toolbox.isDeviceTablet(context)) {
            // simple layout, for oldVersion of listing, coverflow
            resource = R.layout.item_cover_flow_image;
        } else if (mShowEventData && !Toolbox.isDeviceTablet(context)) {
            // live layout with title
            resource = R.layout.item_catchup_events;
        } else {
            // tablet
            resource = R.layout.item_live_events;
        }

        View v = mInflater.inflate(resource, parent, false);

        ViewHolder viewRefs = new ViewHolder();
        viewRefs.channelLogo = (ImageView) v.findViewById(R.id.itemLiveLogoImg);

        // On a tablet, image, title and time references are always taken, because bindView's
        // tablet branch writes to them whether or not event data is shown.
        if (Toolbox.isDeviceTablet(context)) {
            // item_live_events tablet resource
            viewRefs.eventImage = (ImageView) v.findViewById(R.id.itemLiveSampleImage);
            viewRefs.titleTxt = (TextView) v.findViewById(R.id.itemLiveEventTitleTxtVw);
            viewRefs.timeTxt = (TextView) v.findViewById(R.id.itemLiveTimeTxtVw);

            int paddVer = (int) context.getResources().getDimension(R.dimen.event_ver_list_padding);
            // Hiding event data removes the image border, hides the description container and
            // channel logo, and uses the vertical padding on all four sides. Showing it uses
            // horizontal padding on the left and right instead.
            if (!mShowEventData) {
                ((RoundedBorderImageView) viewRefs.eventImage).removeBorder();
                ((RelativeLayout) v.findViewById(R.id.itemDescriptionCntr)).setVisibility(View.GONE);
                viewRefs.channelLogo.setVisibility(View.GONE);
                v.setPadding(paddVer, paddVer, paddVer, paddVer);
                v.setBackgroundResource(R.drawable.black_border_background);
            } else {
                ((RoundedBorderImageView) viewRefs.eventImage).addBorder();
                ((RelativeLayout) v.findViewById(R.id.itemDescriptionCntr)).setVisibility(View.VISIBLE);
                viewRefs.channelLogo.setVisibility(View.VISIBLE);
                int paddHor = (int) context.getResources().getDimension(R.dimen.event_hor_list_padding);
                v.setPadding(paddHor, paddVer, paddHor, paddVer);
                v.setBackgroundResource(R.drawable.blue_background_selection);
            }
        } else if (!mShowEventData) {
            // coverflow, item_cover_flow_image layout
            viewRefs.eventImage = (ImageView) v.findViewById(R.id.coverFlowImage);
        } else {
            // item_catchup_events
            viewRefs.titleTxt = (TextView) v.findViewById(R.id.itemLiveEventTitleTxtVw);
            viewRefs.timeTxt = (TextView) v.findViewById(R.id.itemLiveTimeTxtVw);
        }

        // bindView reads this tag back instead of searching the view tree on every bind.
        v.setTag(viewRefs);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Binds only when the cursor is open and on a real row. Otherwise it logs why: null,
        // closed, or a negative position.
        if (cursor != null && !cursor.isClosed() && cursor.getPosition() >= 0) {
            ViewHolder viewRefs = (ViewHolder) view.getTag();
            EventDbjo ev = new EventDbjo(cursor);

            String chLogoFilePath = null;
            // One channel-table lookup per bind. The path is copied out before the channel is
            // closed, and a missing channel leaves the logo path null.
            ChannelDbjo channel = DbManager.getChannelTable(context).queryById(ev.getIdChannel());
            if (channel != null) {
                chLogoFilePath = channel.getLogoFilePath();
                channel.close();
            }

            if (Toolbox.isDeviceTablet(context)) {
                viewRefs.titleTxt.setText(ev.getTitle());
                // thumbnail
                mImageManager.setOrLoadAsyncImage(ev.getLogoFilePath(), viewRefs.eventImage, true);
                mImageManager.setOrLoadAsyncImage(chLogoFilePath, viewRefs.channelLogo, true);
                // Produces the locale date, a tab, then start and end times, e.g. "<date> \t 21:00
                // - 22:30 h".
                viewRefs.timeTxt.setText(mDateFormatter.format(ev.getInit()) + " \t " +
                        mTimeFormatter.format(ev.getInit()) + " - " +
                        mTimeFormatter.format(ev.getEnd()) + " h");
            } else if (mShowEventData) {
                viewRefs.titleTxt.setText(ev.getTitle());
                viewRefs.timeTxt.setText(mDateFormatter.format(ev.getInit()) + " \t " +
                        mTimeFormatter.format(ev.getInit()) + " - " +
                        mTimeFormatter.format(ev.getEnd()) + " h");
                mImageManager.setOrLoadAsyncImage(chLogoFilePath, viewRefs.channelLogo, true);

            } else {
                mImageManager.setOrLoadAsyncImage(ev.getLogoFilePath(), viewRefs.eventImage, true);
            }

            // The superclass bind runs after this class has filled its own views.
            super.bindView(view, context, cursor);
        } else {
            Log.w(TAG, "WARNING: tried to bind view with an invalid cursor: " + (cursor == null ? "null" : cursor.isClosed() ? "closed" : "position " + cursor.getPosition()));
        }
    }

    @Override
    public long getItemId(Cursor cursor) {
        // The list item id is the event id of the cursor's current row.
        return new EventDbjo(cursor).getId();
    }

}
