/*
 * Places a vod within a series by series id, season, chapter and subchapter, and can hold a
 * reference to the VodItem itself. VodSerieItem.addChapter replaces any series id set here with
 * the series' own id before storing the chapter.
 */
package es.quametor.remotecontrol.vod.item;

public class VodSerieChapterItem {
	
	/**
	 * The constructor does not set this field, so getVodItem returns null until setVodItem is
	 * called.
	 */
	private VodItem mVod;
	private long mVodId;
	private long mSerieId;
	private int mSeason;
	private int mChapter;
	private int mSubchapter;
	
	public VodSerieChapterItem () {
		mVodId = -1;
		mSerieId = -1;
		mSeason = -1;
		mChapter = -1;
		mSubchapter = -1;
	}
	
	public long getVodId() {
		return mVodId;
	}

	public void setVodId(long vodId) {
		this.mVodId = vodId;
	}

	public long getSerieId() {
		return mSerieId;
	}

	public void setSerieId(long serieId) {
		this.mSerieId = serieId;
	}

	public int getSeason() {
		return mSeason;
	}

	public void setSeason(int season) {
		this.mSeason = season;
	}


	public int getChapter() {
		return mChapter;
	}


	public void setChapter(int chapter) {
		this.mChapter = chapter;
	}

	
	public int getSubchapter() {
		return mSubchapter;
	}


	public void setSubchapter(int subchapter) {
		this.mSubchapter = subchapter;
	}

	
	public void setVodItem(VodItem vod) {
		this.mVod = vod;
	}
	
	public VodItem getVodItem() {
		return mVod;
	}
}
