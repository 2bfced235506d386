/*
 * Holds a duration in whole seconds, parsed from an hours:minutes:seconds string.
 */
package es.elralor.android.tiviworld.util;

import android.util.Log;

public class HmsTime {

	private static final String TAG = HmsTime.class.getSimpleName();
	
	private static final String SEPARATOR_CHAR = ":";
			
	private Integer	seconds = null;
	
	public HmsTime() {
		// Empty
	}
	
	public HmsTime(Integer secs) {
		seconds = secs;
	}

	public Integer getSeconds() {
		return seconds;
	}
	
	public void setSeconds(Integer secs) {
		seconds = secs;
	}

	public static HmsTime parseHms(String val) {
		final HmsTime res = new HmsTime();
		try {
			final String[] members = val.split(SEPARATOR_CHAR);
			// For "1:02:03" this is 3600 + 120 + 3 = 3723; fewer than three parts, non-numbers or
			// null input throw, are logged and leave seconds null, while parts after the third are
			// ignored.
			res.setSeconds(Integer.valueOf(members[0]) * 3600 + Integer.valueOf(members[1]) * 60 + Integer.valueOf(members[2]));
		} catch (Exception e) {
			Log.w(TAG, "Couldn't parse HMS time " + val, e);
		}
		return res;
	}
	
	@Override
	public String toString() {
		return "HmsTime [seconds=" + seconds + "]";
	}
}
