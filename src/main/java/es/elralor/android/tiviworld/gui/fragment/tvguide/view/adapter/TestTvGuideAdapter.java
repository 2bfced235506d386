/*
 * Serves the TV guide grid from an in-memory ChannelsData set through setData, which must be
 * called before any view, count or time-range method. Channel ids are cast to int and used as
 * positions in the channel list. Views are reused when one is passed in and created otherwise.
 * Program views are marked live against the "now" time held by the base class.
 */
package es.elralor.android.tiviworld.gui.fragment.tvguide.view.adapter;

import android.content.Context;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.gui.data.ImageManager;
import es.elralor.android.tiviworld.gui.fragment.tvguide.data.Channel;
import es.elralor.android.tiviworld.gui.fragment.tvguide.data.ChannelsData;
import es.elralor.android.tiviworld.gui.fragment.tvguide.view.ChannelView;
import es.elralor.android.tiviworld.gui.fragment.tvguide.view.ProgramView;

public class TestTvGuideAdapter extends TvGuideAdapter {

	private ChannelsData m_data = null;
	private ImageManager m_imageManager = null;
	
	
	public TestTvGuideAdapter(Context context){
		super(context);
		m_imageManager = ClicBlueApp.fromContext(context).getImageManager(); 
	}


	public void setData(ChannelsData data) {
		m_data = data;
	}


	@Override
	public ChannelView getChannelView(int iChannel, ChannelView instancedView) {
		if( instancedView==null )
			instancedView = new ChannelView(m_context);
		// The position is used directly as an index, so it must be within the channel list's size.
		Channel channel = m_data.getChannels().get(iChannel);
		instancedView.setChannel(channel, m_imageManager);
		return instancedView;
	}


	@Override
	public int getProgramIndexAt(long lChannel, long lTime) {
		// The long channel id is narrowed to an int and passed on as an index, which is the same
		// convention getProgramView and getProgramsCount follow.
		return m_data.findProgramAt((int)lChannel, lTime);
	}


	@Override
	public ProgramView getProgramView(long lChannel, int iIndex,ProgramView instancedView) {
		if( instancedView==null )
			instancedView = new ProgramView(m_context);
		instancedView.setProgram(m_data.getProgram((int)lChannel, iIndex));
		// Uses the time last given to setNow, which stays 0 until setNow is called.
		instancedView.checkLive(m_lNow);
		return instancedView;
	}


	@Override
	public long getStart() {
		return m_data.getFirstProgramTime();
	}


	@Override
	public long getEnd() {
		return m_data.getLastProgramTime();
	}


	@Override
	public int getChannelsCount(){
		return m_data.getChannels().size();
	}


	@Override
	public int getProgramsCount(long lChannel) {
		return m_data.getChannels().get((int)lChannel).getPrograms().size();
	}

}
