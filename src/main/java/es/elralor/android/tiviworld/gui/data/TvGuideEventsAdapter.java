/*
 * Feeds one channel's TV guide events to ProgramView rows, loading them with a cursor loader that
 * queries the event table by channel id between two limit values. Each bound row is turned into a
 * Program built from an EventDbjo read at the cursor's current row. getStart and getEnd give the
 * time span of the loaded events, taken from the first and last rows and cached until the next
 * load finishes. After each load the optional LoaderManagerObserver is told, so it can read the
 * new span.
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

import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.EventDbjo;
import es.elralor.android.tiviworld.gui.fragment.tvguide.data.Program;
import es.elralor.android.tiviworld.gui.fragment.tvguide.util.LoaderManagerObserver;
import es.elralor.android.tiviworld.gui.fragment.tvguide.view.ProgramView;

public class TvGuideEventsAdapter extends CursorLoaderAdapter {

	private static final String TAG = TvGuideEventsAdapter.class.getSimpleName();

	private long m_lChannelId = 0;

	private long m_lLimitLeft;
	
	private long m_lLimitRight;

	/**
	 * -1 marks the span as not yet computed; m_lEnd uses the same rule.
	 */
	private long m_lStart = -1;

	private long m_lEnd = -1;

	private LoaderManagerObserver m_loaderManagerObserver = null;

	public TvGuideEventsAdapter(Context context, LoaderManager loaderManager, long lChannelId, long lLimitLeft, long lLimitRight) {
		super(context);
		m_lChannelId = lChannelId;
		m_lLimitLeft = lLimitLeft;
		m_lLimitRight= lLimitRight;
		// The channel id and limits are assigned before the loader is started, since
		// onCreateLoader reads them to build the query.
		super.initLoader(loaderManager);
		Log.d(TAG, "Created. Channel ID: " + m_lChannelId);
	}


	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> res = null;
		Context ctx = this.getContext();
		// Without a context no loader is built and null is returned.
		if (ctx != null) {
			Log.d(TAG, "Creating loader with id " + id);
			res = DbManager.getEventTable(ctx).clQueryByChannel(m_lChannelId, m_lLimitLeft, m_lLimitRight);
		}
		return res;
	}


	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		super.onLoadFinished(loader, c);
		// The new cursor can hold different events, so both cached bounds are cleared and are
		// computed again on their next read, before the observer is called.
		m_lStart = m_lEnd = -1;
		if (m_loaderManagerObserver != null) {
			m_loaderManagerObserver.onLoadFinished();
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		// A null, closed or unpositioned cursor can't be read into an EventDbjo, so such a bind
		// only logs a warning and leaves the view unchanged.
		if (c == null || c.isClosed() || c.getPosition() < 0) {
			Log.w(TAG, "WARNING: tried to bind view with an invalid cursor: " + (c == null ? "null" : c.isClosed() ? "closed" : "position " + c.getPosition()));
		} else {
			
			final ProgramView eventView = (ProgramView) view;
			final EventDbjo event = new EventDbjo(c);
			
			eventView.setProgram(parseEvent(event));
			
			super.bindView(view, context, c);
			
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ProgramView eventView = new ProgramView(context);
		return eventView;
	}

	public EventDbjo getEvent(int iPosition) {
		EventDbjo event = null;
		Cursor c = (Cursor) getItem(iPosition);
		if (c != null) {
			event = new EventDbjo(c);
		}
		return event;
	}

	/**
	 * Computed lazily from row 0 and kept until the next load; for example, if the first event
	 * starts at 1000 ms, calls return 1000 until onLoadFinished resets it. With no row 0 it stays
	 * -1.
	 */
	public long getStart() {
		if (m_lStart == -1) {
			EventDbjo event = getEvent(0);
			if (event != null) {
				this.m_lStart = event.getInit().getTime();
			}
			else {
				Log.d(TAG, "getStart event == null");
			}
		}
		return m_lStart;
	}

	public long getEnd() {
		if (m_lEnd == -1) {
			// The last row's end time is used, so with 5 rows the event at position 4 gives the
			// value; with 0 rows it stays -1.
			int iCount = this.getCount();
			if (iCount > 0) {
				EventDbjo event = getEvent(iCount - 1);
				if (event != null) {
					this.m_lEnd = event.getEnd().getTime();
				}
				else {
					Log.d(TAG, "getEnd event == null");
				}
			}
			else {
				Log.d(TAG, "getEnd 0 elements");
			}
		}
		return m_lEnd;
	}

	public void setLoaderManagerObserver(LoaderManagerObserver loaderManagerObserver) {
		this.m_loaderManagerObserver = loaderManagerObserver;
	}
	
	private Program parseEvent(EventDbjo data) {
		Program program = new Program();
		program.setId(data.getId());
		program.setDescription(data.getLongDescription());
		program.setEnd(data.getEnd().getTime());
		// The cursor position is stored so the Program can be matched back to its adapter row.
		program.setPosition(data.getCursor().getPosition());
		program.setStart(data.getInit().getTime());
		program.setTitle(data.getTitle());
		program.setCatchupUrl(data.getCatchupURL());
		program.setChannelId(data.getIdChannel());
		return program;
	}


	@Override
	protected long getItemId(Cursor c) {
		final EventDbjo event = new EventDbjo(c);
		return event.getId();
	}


}
