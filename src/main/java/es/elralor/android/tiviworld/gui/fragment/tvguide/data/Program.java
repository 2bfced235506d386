package es.elralor.android.tiviworld.gui.fragment.tvguide.data;

/**
 * One programme (event) of the guide. Times are epoch milliseconds; the end is exclusive.
 */
public class Program {
	private long m_lId = 0;
	private long m_lChannelId = 0;
	private long m_lStart = 0;
	private long m_lEnd = 0;
	private String m_title = null;
	private String m_description = null;
	private String m_catchupUrl = null;
	private int m_iPosition = 0;

	public long getId() {
		return m_lId;
	}

	public void setId(long lId) {
		m_lId = lId;
	}

	public long getChannelId() {
		return m_lChannelId;
	}

	public void setChannelId(long lChannelId) {
		m_lChannelId = lChannelId;
	}

	public long getStart() {
		return m_lStart;
	}

	public void setStart(long lStart) {
		m_lStart = lStart;
	}

	public long getEnd() {
		return m_lEnd;
	}

	public void setEnd(long lEnd) {
		m_lEnd = lEnd;
	}

	public long getDuration() {
		return m_lEnd - m_lStart;
	}

	public String getTitle() {
		return m_title;
	}

	public void setTitle(String title) {
		m_title = title;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	public String getCatchupUrl() {
		return m_catchupUrl;
	}

	public void setCatchupUrl(String catchupUrl) {
		m_catchupUrl = catchupUrl;
	}

	/**
	 * Row of the programme in its channel's cursor.
	 */
	public int getPosition() {
		return m_iPosition;
	}

	public void setPosition(int iPosition) {
		m_iPosition = iPosition;
	}

	/**
	 * True while the given time lies inside the programme: start inclusive, end exclusive.
	 */
	public boolean match(long lTime) {
		return m_lStart <= lTime && lTime < m_lEnd;
	}
}
