/*
 * Keeps four stacks of detached guide views for reuse: hour labels, channel headers, program rows
 * and single programs. Each getter pops the most recently added view and returns null when its
 * pool is empty, leaving creation to the caller.
 */
package es.elralor.android.tiviworld.gui.fragment.tvguide.util;

import es.elralor.android.tiviworld.gui.fragment.tvguide.view.ChannelView;
import es.elralor.android.tiviworld.gui.fragment.tvguide.view.FastLayout;
import es.elralor.android.tiviworld.gui.fragment.tvguide.view.HourView;
import es.elralor.android.tiviworld.gui.fragment.tvguide.view.ProgramView;

import java.util.ArrayList;

public class ViewsRecycler {
	private ArrayList<HourView> m_hourViewPool = new ArrayList<HourView>();
	private ArrayList<ChannelView> m_channelViewPool = new ArrayList<ChannelView>();
	private ArrayList<FastLayout> m_channelProgramsViewPool = new ArrayList<FastLayout>();
	private ArrayList<ProgramView> m_programViewPool = new ArrayList<ProgramView>();


	public HourView getPooledHourView() {
		int iSize = m_hourViewPool.size();
		HourView result = null;
		if (iSize > 0) {
			result = m_hourViewPool.remove(iSize - 1);
		}
		return result;
	}

	public void addPooledHourView(HourView view) {
		m_hourViewPool.add(view);
	}

	public ChannelView getPooledChannelView() {
		int iSize = m_channelViewPool.size();
		ChannelView result = null;
		if (iSize > 0) {
			result = m_channelViewPool.remove(iSize - 1);
		}
		return result;
	}

	public void addPooledChannelView(ChannelView view) {
		m_channelViewPool.add(view);
	}

	public FastLayout getPooledChannelProgramsView() {
		int iSize = m_channelProgramsViewPool.size();
		FastLayout result = null;
		if (iSize > 0) {
			result = m_channelProgramsViewPool.remove(iSize - 1);

		}
		return result;
	}

	/**
	 * Strips a program row before pooling it. Every child is pushed onto the program pool and then
	 * removed, since a view that still has a parent cannot be added to another one. Any child that
	 * is not a ProgramView makes the cast throw.
	 */
	public void addPooledChannelProgramsView(FastLayout view) {
		for (int i = 0; i < view.getChildCount(); i++) {
			m_programViewPool.add((ProgramView) view.getChildAt(i));
		}
		view.removeAllViews();
		m_channelProgramsViewPool.add(view);
	}

	public void addPooledProgramView(ProgramView view) {
		m_programViewPool.add(view);
	}

	public ProgramView getPooledProgramView() {
		int iSize = m_programViewPool.size();
		ProgramView result = null;
		if (iSize > 0) {
			result = m_programViewPool.remove(iSize - 1);
		}
		return result;
	}
}
