/*
 * Time-axis label: inflates its layout into itself and shows a given moment as a 24-hour HH:mm
 * string. It keeps the raw milliseconds so the caller can read back which moment the label stands
 * for.
 */
package es.elralor.android.tiviworld.gui.fragment.tvguide.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import es.elralor.android.tiviworld.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HourView extends FrameLayout{
	private final TextView m_text;
	private final SimpleDateFormat m_sdf;
	/**
	 * Stays 0 until setTime is called.
	 */
	private long m_lTime=0;

	public HourView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.tvguide_view_hour, this, true);

		m_text = (TextView) v.findViewById(R.id.hourText);
		 // Formats in the device's default time zone, and Locale.US keeps the digits in plain
		 // ASCII form.
		 m_sdf = new SimpleDateFormat("HH:mm",Locale.US);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	public void setTime(long lTime){
		m_text.setText(m_sdf.format(new Date(lTime)));
		m_lTime=lTime;
	}
	
	public long getTime(){
		return m_lTime;
	}
	
}
