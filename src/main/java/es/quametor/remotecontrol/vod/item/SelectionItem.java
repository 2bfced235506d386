/*
 * Mutable record of one selected vod: its id, a flag for whether the user made the selection, a
 * position, and season, chapter and subchapter numbers. Every number reads as -1 and the flag as
 * false until a setter assigns it, and the setters store values without checks.
 */
package es.quametor.remotecontrol.vod.item;

public class SelectionItem {
	
	private long mVodId;
	/**
	 * Stays false until setByUser(true) is called.
	 */
	private boolean mSetByUser;
	private int mPosition;
	private int mSeason;
	private int mChapterNumber;
	private int mSubchapterNumber;
	
	
	public SelectionItem() {
		mVodId = -1;
		mSetByUser = false;
		mPosition = -1;
		mSeason = -1;
		mChapterNumber = -1;
		mSubchapterNumber = -1;
	}


	public long getVodId() {
		return mVodId;
	}


	public void setVodId(long vodId) {
		this.mVodId = vodId;
	}


	public boolean isSetByUser() {
		return mSetByUser;
	}


	public void setByUser(boolean setByUser) {
		this.mSetByUser = setByUser;
	}


	public int getPosition() {
		return mPosition;
	}


	public void setPosition(int position) {
		this.mPosition = position;
	}


	public int getSeason() {
		return mSeason;
	}
	


	public void setSeason(int season) {
		this.mSeason = season;
	}


	public int getChapterNumber() {
		return mChapterNumber;
	}


	public void setChapterNumber(int chapterNumber) {
		this.mChapterNumber = chapterNumber;
	}


	public int getSubchapterNumber() {
		return mSubchapterNumber;
	}


	public void setSubchapterNumber(int subchapterNumber) {
		this.mSubchapterNumber = subchapterNumber;
	}
	
	
	
}
