/*
 * Converts guide time spans in milliseconds to horizontal pixels and back. One hour's width is
 * given either in dp, which is scaled by screen density, or already in pixels. It also finds the
 * start of the hour a moment falls in.
 */
package es.elralor.android.tiviworld.gui.fragment.tvguide.util;

import android.content.Context;
import android.util.TypedValue;

import es.elralor.android.tiviworld.util.Toolbox;

import java.util.Calendar;

public class Util {
	public static final long ONE_HOUR = 1000 * 60 * 60;
	public static int convertTimeToPixels(long lTime, int iOneHourSizeInDp,Context context) {
		double dHours = (double) lTime / (double) ONE_HOUR;
		double dHoursSize = (dHours * iOneHourSizeInDp);
		int iWidth = calculatePixels((float)dHoursSize, context);
		return (int) iWidth;
	}

	/**
	 * Truncates toward zero: 90 minutes at 200 px per hour gives 1.5 × 200 = 300 px.
	 */
	public static int convertTimeToPixels(long lTime, int iOneHourSizeInPx) {
		double dHours = (double) lTime / (double) ONE_HOUR;
		return (int) (dHours * iOneHourSizeInPx);
	}

	public static long convertPixelsToTime(int iPixels, int iOneHourSizeInDp,Context context) {
		int iOneHourSizeInPixels = calculatePixels(iOneHourSizeInDp, context);
		double dHours = ((double) iPixels / (double) iOneHourSizeInPixels);
		return Math.round(dHours * Util.ONE_HOUR);
	}

	public static long convertPixelsToTime(int iPixels, int iOneHourSizeInPx) {
		double dHours = ((double) iPixels / (double) iOneHourSizeInPx);
		return Math.round(dHours * Util.ONE_HOUR);
	}
	/**
	 * Calculate the pixels based on the screen density.
	 */
	public static int calculatePixels(float dp, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Uses a Calendar in the device's default time zone, so the result depends on that zone.
	 */
	public static long getInitialHour(long lTime){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(lTime);
		return Toolbox.alignCalendarToHour(cal).getTimeInMillis();
	}
}
