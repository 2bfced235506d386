/*
 * Program cell: shows a program's start time, its length in minutes and its title. It switches
 * between a live and a normal look as the current time passes. setProgram must run before the time
 * getters, checkLive or getPosition, because all of them read the stored program.
 */
package es.elralor.android.tiviworld.gui.fragment.tvguide.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.gui.fragment.tvguide.data.Program;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ProgramView extends FrameLayout {
	private Program m_program = null;
	private boolean m_bIsLive = false;
	private final TextView m_textHour;
	private final TextView m_textTitle;
	private final View m_background;

	private final SimpleDateFormat m_sdf;

	public ProgramView(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.tvguide_view_program, this, true);

		m_textHour = (TextView) v.findViewById(R.id.programViewHourTxt);
		m_textTitle = (TextView) v.findViewById(R.id.programViewTitleTxt);
		m_background = v.findViewById(R.id.containerLayout);
		m_sdf = new SimpleDateFormat("HH:mm",Locale.US);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}


	/**
	 * Sets the cell's minimum width and gives both text views that same width so they line up with
	 * the cell.
	 */
	public void setWidth(int iWidth) {
		setMinimumWidth(iWidth);
		m_textHour.setWidth(iWidth);
		m_textTitle.setWidth(iWidth);
	}

	/**
	 * Only acts when the state flips, so repeated calls with the same value do not reset the
	 * background. A new view starts non-live, so a first call with false changes nothing and the
	 * layout's own background and colours stay.
	 */
	public void setIsLive(boolean bIsLive) {
		int iRes = -1;
		if (bIsLive) {
			if (m_bIsLive == false) {
				iRes = R.drawable.channels_gallery_fragment_program_shape_now;
				m_textTitle.setTextColor(Color.BLACK);
				m_textHour.setTextColor(Color.BLACK);
			}
		} else {
			if (m_bIsLive == true) {
				iRes = R.drawable.channels_gallery_fragment_program_shape;
				m_textTitle.setTextColor(Color.WHITE);
				m_textHour.setTextColor(getContext().getResources().getColor(R.color.clicblue_hour_green));
			}
		}
		if (iRes >= 0) {
			m_background.setBackgroundResource(iRes);
		}
		m_bIsLive = bIsLive;
	}

	/**
	 * Live means start <= now < end. For a program from 20:00 to 21:00, the moment 21:00 itself is
	 * no longer live.
	 */
	public void checkLive(long lNow) {
		if (getStart() <= lNow && getEnd() > lNow) {
			setIsLive(true);
		} else {
			setIsLive(false);
		}
	}

	public void setProgram(Program p) {
		m_program = p;
		m_textHour.setText(m_sdf.format(new Date(m_program.getStart())) + " ("
				+calculateMinutes() + " min)");
		m_textTitle.setText(m_program.getTitle());
	}

	/**
	 * Converts milliseconds to whole minutes, rounded: 5,430,000 ms is 90.5 min and becomes 91.
	 */
	private int calculateMinutes() {
		return (int) Math.round((m_program.getDuration() / 1000.0 / 60.0));
	}
	public long getStart(){
		return m_program.getStart();
	}

	public long getEnd(){
		return m_program.getEnd();
	}
	public long getDuration(){
		return getEnd()-getStart();
	}
	

	public int getPosition() {
		return m_program.getPosition();
	}
	public Program getProgram(){
		return m_program;
	}
}
