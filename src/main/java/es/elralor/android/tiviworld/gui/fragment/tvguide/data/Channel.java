package es.elralor.android.tiviworld.gui.fragment.tvguide.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel row of the guide, with its programmes sorted by start time.
 */
public class Channel {
	private long m_lId = 0;
	private int m_iNumber = 0;
	private int m_iPosition = 0;
	private String m_logoPath = null;
	private final List<Program> m_programs = new ArrayList<Program>();

	public long getId() {
		return m_lId;
	}

	public void setId(long lId) {
		m_lId = lId;
	}

	public int getNumber() {
		return m_iNumber;
	}

	public void setNumber(int iNumber) {
		m_iNumber = iNumber;
	}

	/**
	 * Row of the channel in the channels cursor.
	 */
	public int getPosition() {
		return m_iPosition;
	}

	public void setPosition(int iPosition) {
		m_iPosition = iPosition;
	}

	/**
	 * Local file path of the logo, as stored by the image manager; null while not downloaded.
	 */
	public String getLogoPath() {
		return m_logoPath;
	}

	public void setLogoPath(String logoPath) {
		m_logoPath = logoPath;
	}

	public List<Program> getPrograms() {
		return m_programs;
	}
}
