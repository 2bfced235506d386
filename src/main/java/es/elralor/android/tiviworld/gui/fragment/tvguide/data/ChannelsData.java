/*
 * Holds the guide's channels and answers time queries over them: the earliest program start, the
 * latest program end, and which program of a channel covers a moment. Each channel needs at least
 * one program, ordered by time, because every query reads the lists by index and findProgramAt
 * bisects them.
 */
package es.elralor.android.tiviworld.gui.fragment.tvguide.data;

import java.util.ArrayList;
import java.util.List;

public class ChannelsData {
	private List<Channel> channels = new ArrayList<Channel>();

	public List<Channel> getChannels() {
		return channels;
	}

	/**
	 * Replaces the contents in place rather than the reference, so a list already obtained from
	 * getChannels shows the new channels.
	 */
	public void setChannels(List<Channel> channels) {
		this.channels.clear();
		this.channels.addAll(channels);
	}

	public void addChannel(Channel c) {
		channels.add(c);
	}
	public long getFirstProgramTime(){
		if(channels.size()==0) throw new RuntimeException("No channels found");
		long lFirstProgramTime= Long.MAX_VALUE;
		for(Channel channel : channels){
			if(lFirstProgramTime > channel.getPrograms().get(0).getStart())
				lFirstProgramTime = channel.getPrograms().get(0).getStart();
		}
		return lFirstProgramTime;
	}

	public long getLastProgramTime(){
		if(channels.size()==0) throw new RuntimeException("No channels found");
		long lLastProgramTime= Long.MIN_VALUE;
		for(Channel channel : channels){
			Program lastProgram = channel.getPrograms().get(channel.getPrograms().size()-1);
			if(lLastProgramTime <lastProgram.getEnd())
				lLastProgramTime = lastProgram.getEnd();
		}
		return lLastProgramTime;
	}
	/**
	 * Returns the index of the program matching lTime. It returns 0 if lTime precedes the first
	 * start and -size if lTime is past the last end. If the search narrows to a single index with
	 * no match it returns -iStart-2, so a dead end at index 2 gives -4.
	 */
	public int findProgramAt(int iChannel,long lTime){
		List<Program> programs=getChannels().get(iChannel).getPrograms();
		int iResult=-1;
		if(lTime<programs.get(0).getStart())
			iResult=0;
		else if(lTime>programs.get(programs.size()-1).getEnd())
			iResult=-programs.size();
		else{
			int iStart=0;
			int iEnd=programs.size()-1;
			
			while(iResult==-1){
				int iPivot=(iStart+iEnd)/2;
				Program p = programs.get(iPivot);
				if(p.match(lTime))
					iResult=iPivot;
				else if(iEnd<=iStart)
					iResult=-iStart-2;
				else if(p.getStart()>lTime)
					iEnd=iPivot-1;
				else if (p.getEnd()<=lTime)
					iStart=iPivot+1;
			}
			
		}
		return iResult;
	}


	public Program getProgram( int iChannel, int iProgram ) {
		return getChannels().get(iChannel).getPrograms().get(iProgram);
	}
}
