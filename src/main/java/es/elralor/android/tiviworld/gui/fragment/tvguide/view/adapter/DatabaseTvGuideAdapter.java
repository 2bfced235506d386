/*
 * Serves the TV guide grid from the database: a channels adapter loads the channel list, and when
 * it finishes, one events adapter per channel is created to load that channel's programs within
 * the left and right time limits. The grid then asks this class for channel and program views,
 * program counts, the overall time range and which program covers a given time. Each per-channel
 * load completion is forwarded to a single outer observer, so the grid can refresh as channels
 * fill in. destroyLoaders tears down the channel loader and every events loader and forgets the
 * cached adapters.
 */
package es.elralor.android.tiviworld.gui.fragment.tvguide.view.adapter;

import android.app.LoaderManager;
import android.content.Context;
import android.util.Log;

import es.elralor.android.tiviworld.database.dbjo.EventDbjo;
import es.elralor.android.tiviworld.gui.data.TvGuideChannelsAdapter;
import es.elralor.android.tiviworld.gui.data.TvGuideEventsAdapter;
import es.elralor.android.tiviworld.gui.fragment.tvguide.util.LoaderManagerObserver;
import es.elralor.android.tiviworld.gui.fragment.tvguide.view.ChannelView;
import es.elralor.android.tiviworld.gui.fragment.tvguide.view.ProgramView;

import java.util.HashMap;

public class DatabaseTvGuideAdapter extends TvGuideAdapter {
	private static final String TAG = DatabaseTvGuideAdapter.class.getSimpleName();
	
	private LoaderManager m_loaderManager = null;
	private TvGuideChannelsAdapter m_channelsAdapter = null;
	/**
	 * Events adapters keyed by channel id, filled only by preloadChannelEvents and emptied by
	 * destroyLoaders, so a channel that has not been preloaded yet has no entry here.
	 */
	private HashMap<Long,TvGuideEventsAdapter> m_hmEventsAdapters = new HashMap<Long,TvGuideEventsAdapter>();
	
	/**
	 * Read when each events load finishes rather than copied at creation, so an observer set after
	 * construction still gets notified; while it is null, completions are dropped.
	 */
	private LoaderManagerObserver m_loaderManagerObserver = null;
	
	private long m_lLimitLeft = 0, m_lLimitRight = Long.MAX_VALUE;
	
	public DatabaseTvGuideAdapter(boolean isPremium,long lLimitLeft,long lLimitRight,Context context,LoaderManager loader){
		super(context);
		m_loaderManager = loader;
		m_lLimitLeft = lLimitLeft;
		m_lLimitRight = lLimitRight;
		m_channelsAdapter = new TvGuideChannelsAdapter(isPremium,context,loader);
		// Events adapters can only be built once channel ids are known, so creating them is
		// deferred until the channel load reports it has finished.
		m_channelsAdapter.setLoaderManagerObserver(new LoaderManagerObserver(){
			@Override
			public void onLoadFinished() {
				preloadChannelEvents();
			}
			
		});
	}

	@Override
	public ChannelView getChannelView(int iChannel, ChannelView instancedView) {
		ChannelView channelView = (ChannelView) m_channelsAdapter.getView(iChannel, instancedView, null);
		return channelView;
	}

	@Override
	public int getProgramIndexAt(long lChannel, long lTime) {
		TvGuideEventsAdapter events = m_hmEventsAdapters.get(lChannel); 
		
		// Times before the first event give 0 and times after the last event give minus the event
		// count, without searching.
		int iResult = -1, iCount =  events.getCount();
		if( lTime < events.getStart())
			iResult = 0;
		else if( lTime > events.getEnd() )
			iResult = -iCount;
		else{
			// Find dichotomy
			int iStart = 0, iEnd = iCount-1;
			// Binary search over events sorted by time; a miss gives -iStart-2, which is always at
			// most -2, so the loop cannot stop on -1 by accident. Example: events
			// [0,10),[10,20),[30,40) and time 25: pivot 1 ends at 20, so iStart becomes 2; pivot 2
			// starts at 30 and iEnd equals iStart, so the result is -4.
			while(iResult == -1){
				int iPivot = (iStart + iEnd)/2;
				EventDbjo event = events.getEvent(iPivot);
				if(eventMatch(event, lTime))
					iResult = iPivot;
				else if ( iEnd <= iStart )
					iResult = -iStart-2;
				else if ( event.getInit().getTime() > lTime )
					iEnd = iPivot-1; 
				else if ( event.getEnd().getTime() <= lTime )
					iStart = iPivot+1;
			}
		}
				
		return iResult;
	}

	private boolean eventMatch(EventDbjo event,long lTime){
		return (event.getInit().getTime() <= lTime) && (event.getEnd().getTime() > lTime);
	}
	
	@Override
	public ProgramView getProgramView(long lChannel, int iIndex,
			ProgramView instancedView) {
		ProgramView programView = (ProgramView) m_hmEventsAdapters.get(lChannel).getView(iIndex, instancedView, null);
		return programView;
	}

	@Override
	public long getStart() {
		// Only lowers the left limit: the result is the earlier of that limit and the earliest
		// start among channels that have events, so empty channels never affect it.
		long lFirstProgramTime = m_lLimitLeft;
		for(TvGuideEventsAdapter adapter : m_hmEventsAdapters.values()){
			if( adapter.getCount() > 0 && lFirstProgramTime > adapter.getStart() )
				lFirstProgramTime = adapter.getStart();
		}
		return lFirstProgramTime;
	}

	@Override
	public long getEnd() {
		// Mirrors getStart: the result is the later of the right limit and the latest event end
		// among channels that have events.
		long lLastProgramTime = m_lLimitRight;
		for(TvGuideEventsAdapter adapter : m_hmEventsAdapters.values()){
			if( adapter.getCount() > 0 && lLastProgramTime < adapter.getEnd() )
				lLastProgramTime = adapter.getEnd();
		}
		return lLastProgramTime;
	}

	@Override
	public int getChannelsCount() {
		return m_channelsAdapter.getCount();
	}

	@Override
	public int getProgramsCount(long lChannel) {
		return m_hmEventsAdapters.get(lChannel).getCount();
	}
	
	// Create an events adapter for every loaded channel not yet cached
	private void preloadChannelEvents(){
		int iCount = m_channelsAdapter.getCount();
		for(int c = 0; c < iCount; c++){
			long channelId = m_channelsAdapter.getItemId(c);
			// Negative ids are logged and skipped, so they never get an events adapter.
			if( channelId >= 0 ){
				// Skipping ids already cached keeps a repeated channel load from creating a second
				// loader for the same channel.
				if( m_hmEventsAdapters.get(channelId) == null ){
					TvGuideEventsAdapter adapter = new TvGuideEventsAdapter(m_context, m_loaderManager, channelId, m_lLimitLeft, m_lLimitRight);
					m_hmEventsAdapters.put(channelId, adapter);
					adapter.setLoaderManagerObserver(new LoaderManagerObserver(){
						@Override
						public void onLoadFinished() {
							if( m_loaderManagerObserver != null )
								m_loaderManagerObserver.onLoadFinished();
						}
						
					});
				}
			}else
				Log.d(TAG,"preloadChannelEvents channel == null");
		}
	}
	
	public void setLoaderManagerObserver(LoaderManagerObserver obs){
		m_loaderManagerObserver = obs;		
	}
	
	public void destroyLoaders(){
		Log.d(TAG,"destroying loaders...");
		m_channelsAdapter.destroyLoader();
		for(TvGuideEventsAdapter adapter : m_hmEventsAdapters.values()){
			adapter.destroyLoader();
		}
		// Clearing the map means a later channel load will build fresh events adapters for every
		// channel.
		m_hmEventsAdapters.clear();
		Log.d(TAG,"loaders destroyed.");
	}
	
}
