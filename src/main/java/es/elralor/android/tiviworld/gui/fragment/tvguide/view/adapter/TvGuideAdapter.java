/*
 * Base contract for TV guide grid data sources: subclasses supply the time range, the channel and
 * program counts, the channel and program views, and which program covers a given time. The base
 * class holds the context used to create views and a "now" timestamp that subclasses can read to
 * mark live programs.
 */
package es.elralor.android.tiviworld.gui.fragment.tvguide.view.adapter;

import android.content.Context;

import es.elralor.android.tiviworld.gui.fragment.tvguide.view.ChannelView;
import es.elralor.android.tiviworld.gui.fragment.tvguide.view.HourView;
import es.elralor.android.tiviworld.gui.fragment.tvguide.view.ProgramView;

public abstract class TvGuideAdapter {
	
	protected Context m_context = null;
	/**
	 * Current time as set by setNow; it stays 0 until set.
	 */
	protected long m_lNow = 0;
	
	public TvGuideAdapter(Context context){
		m_context = context;
	}
	
	public void setNow(long time){
		m_lNow = time;
	}

	public abstract long getStart();
	
	public abstract long getEnd();
	
	public abstract ChannelView getChannelView(int iChannel,ChannelView instancedView);

	/**
	 * Shared by every subclass: a passed-in view is reused and only given the new time, so
	 * scrolling does not allocate a view per hour.
	 */
	public HourView getHourViewAt(long lTime, HourView instancedView) {
		if( instancedView == null )
			instancedView = new HourView(m_context);
		instancedView.setTime(lTime);
		return instancedView;
	}

	public abstract int getProgramIndexAt(long iChannel, long lTime);

	public abstract ProgramView getProgramView(long iChannel, int i,ProgramView instancedView);

	public abstract int getChannelsCount();

	public abstract int getProgramsCount(long lChannel);
}
