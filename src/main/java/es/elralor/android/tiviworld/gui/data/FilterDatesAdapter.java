/*
 * Lists catch-up days as checkable filter rows, built once in the constructor instead of through a
 * loader. Two Date objects are passed to the event table and then used as the range;
 * buildDateCursor turns that range into one row per local midnight. Each row's id is its midnight
 * in milliseconds, and its label says today, yesterday or some number of days ago, counted from
 * the current midnight.
 */
package es.elralor.android.tiviworld.gui.data;

import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;

import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.DbManager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FilterDatesAdapter extends FilterBaseAdapter {

  private static final String TAG = FilterDatesAdapter.class.getSimpleName();
  
  private final DateFormat mDateFormat;
  
  public FilterDatesAdapter(Context ctx, CheckBox selectAllCheckbox, List<Long> itemsSelected) {
    super(ctx, selectAllCheckbox, itemsSelected);
    mDateFormat = DateFormat.getDateInstance();
    Date initDate = new Date(), endDate = new Date();
    DbManager.getEventTable(ctx).getCatchupMinDates(initDate, endDate);
    // The date cursor is installed at once; no loader is started for this adapter.
    swapCursor(buildDateCursor(initDate, endDate));
  }

  /**
   * Changes the given calendar itself and returns that same instance.
   */
  public Calendar roundCalendarToMidnight(Calendar calendar) {
    // SET TIME TO MIDNIGHT - BEGIN
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    // SET TIME TO MIDNIGHT - END
    return calendar;
  }
  
  private Cursor buildDateCursor(Date init, Date end) {
    Log.d(TAG, "Building cursor from " + init + " to " + end);
    DateCursor dc = new DateCursor();
    Calendar initCal = Calendar.getInstance(), endCal = Calendar.getInstance();
    initCal.setTime(init);
    endCal.setTime(end);
    initCal = roundCalendarToMidnight( initCal);
    endCal = roundCalendarToMidnight( endCal);
    Calendar cal = (Calendar)initCal.clone();
    // Both ends are inclusive: from the 3rd at 18:00 to the 5th at 09:00 gives rows for the
    // midnights of the 3rd, 4th and 5th. If the end is before the start, the cursor has no rows.
    while (! cal.after(endCal)) {
      dc.addDate(cal);
      Log.d(TAG, "Added date: " + cal.getTime());
      // Adding to DAY_OF_YEAR carries over into the next month and year.
      cal.add(Calendar.DAY_OF_YEAR, 1);
    }
    return dc;
  }
  
  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Dates are loaded at creation time, no further need.
    return null;
  }

  @Override
  protected String getItemName(Cursor c) {
    DateCursor dc = (DateCursor) c;
    long date = dc.getLong(0);
    int days = getDiffDays(date);
    String dateStr;
    // A date after today gives a negative count and falls into the default branch.
    switch(days) {
      case 0: 
        dateStr = getContext().getResources().getString(R.string.filter_date_today);
        break;
      case 1:
        dateStr = getContext().getResources().getString(R.string.filter_date_yesterday);
        break;
      default:
        dateStr = String.format(getContext().getResources().getString(R.string.filter_date_days_ago), days);
    }
    return dateStr;
  }

  @Override
  protected long getItemId(Cursor c) {
    // The id is the midnight timestamp, so the selection map and getItemsSelected hold dates in
    // milliseconds.
    return ((DateCursor)c).getLong(0);
  }

  /*
   * ///////////////////////////////////////////////////////////// INNER CLASSES
   * /////////////////////////////////////////////////////////////
   */

  /**
   * Cursor class which allows to easily add dates to a cursor.
   * 
   */
  private static class DateCursor extends MatrixCursor {
    /**
     * CursorAdapter needs a column named _id.
     */
    static final String COL_ID = "_id";
    static final String COL_DATE = "date";

    DateCursor() {
      super(new String[] { COL_ID, COL_DATE });
    }
    
    void addDate(Date date) {
      Long dateLong = date.getTime();
      // The same timestamp fills both columns, so column 0 gives the id and the date alike.
      newRow().add(dateLong).add(dateLong);
    }

    void addDate(Calendar cal) {
      Long dateLong = cal.getTimeInMillis();
      newRow().add(dateLong).add(dateLong);
    }
  }
  
  /**
   * Returns the difference in days between the specified date (in ms, like
   * retuned by Date#getTime()) and today.
   */
  public int getDiffDays(long date) {
    long now=roundCalendarToMidnight(Calendar.getInstance()).getTimeInMillis(); 
    // Rounding absorbs days of 23 or 25 hours at daylight-saving changes. A midnight two days ago
    // is 172800000 ms back, which is exactly 2.0 days, so the value is 2; across a 23-hour day it
    // is about 1.96 days and still rounds to 2.
    return (int) Math.round ( (now - date) / (1000.0 * 60.0 * 60.0 * 24.0) );
  }
}
