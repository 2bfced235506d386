/*
 * Backs the TV guide's channel column. Its loader queries the channel table either for the premium
 * type or for every other type. Each row is bound into a ChannelView through a Channel built from
 * the row's id, number, logo path and cursor position. After each load, the base adapter gets the
 * cursor first and only then is the optional LoaderManagerObserver told, so the observer already
 * sees the new data.
 */
package es.elralor.android.tiviworld.gui.data;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.ChannelDbjo;
import es.elralor.android.tiviworld.database.table.ChannelTable;
import es.elralor.android.tiviworld.gui.fragment.tvguide.data.Channel;
import es.elralor.android.tiviworld.gui.fragment.tvguide.util.LoaderManagerObserver;
import es.elralor.android.tiviworld.gui.fragment.tvguide.view.ChannelView;

/**
 * Channels of the TV guide in dial order, one ChannelView per channel: the premium channels, or
 * all the others. Item ids are channel ids.
 */
public class TvGuideChannelsAdapter extends CursorLoaderAdapter {

	private static final String TAG = TvGuideChannelsAdapter.class.getSimpleName();

	/**
	 * The one type value used both ways: included for the premium adapter, excluded for the other.
	 */
	private static final int PREMIUM_CHANNEL_TYPE = 2;

	private final boolean m_bIsPremium;

	private LoaderManagerObserver m_loaderManagerObserver = null;

	public TvGuideChannelsAdapter(boolean isPremium, Context context, LoaderManager loaderManager) {
		super(context);
		// Read by onCreateLoader, so it is set before the loader starts
		m_bIsPremium = isPremium;
		super.initLoader(loaderManager);
		Log.d(TAG, "Created. Premium: " + m_bIsPremium);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Null when no context is available.
		Loader<Cursor> res = null;
		Context ctx = getContext();
		if (ctx != null) {
			Log.d(TAG, "Creating loader with id " + id);
			ChannelTable table = DbManager.getChannelTable(ctx);
			// Premium selects the rows of type 2; otherwise the query selects rows of any other
			// type.
			res = m_bIsPremium ? table.clQueryByType(PREMIUM_CHANNEL_TYPE, false)
					: table.clQueryByNotType(PREMIUM_CHANNEL_TYPE, false);
		}
		return res;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		super.onLoadFinished(loader, c);
		if (m_loaderManagerObserver != null) {
			m_loaderManagerObserver.onLoadFinished();
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return new ChannelView(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		ChannelDbjo dbjo = new ChannelDbjo(c);
		Channel channel = new Channel();
		channel.setId(dbjo.getId());
		channel.setNumber(dbjo.getChannelNumber());
		channel.setLogoPath(dbjo.getLogoFilePath());
		// The cursor's row index, which is the channel's place in this list.
		channel.setPosition(c.getPosition());
		((ChannelView) view).setChannel(channel, ClicBlueApp.fromContext(context).getImageManager());
		super.bindView(view, context, c);
	}

	/**
	 * Item ids are channel ids.
	 */
	@Override
	protected long getItemId(Cursor c) {
		// Wraps the current row in a ChannelDbjo only to read its id.
		return new ChannelDbjo(c).getId();
	}

	/**
	 * Holds a single observer; passing null stops the notifications.
	 */
	public void setLoaderManagerObserver(LoaderManagerObserver loaderManagerObserver) {
		m_loaderManagerObserver = loaderManagerObserver;
	}
}
