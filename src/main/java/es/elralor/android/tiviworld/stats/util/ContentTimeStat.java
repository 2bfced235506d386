/*
 * Interface for objects that carry the start and end Dates of viewing some content.
 */
package es.elralor.android.tiviworld.stats.util;

import es.elralor.android.tiviworld.database.dbjo.BaseDbjo;

import java.util.Date;

public interface ContentTimeStat {
	
	public Date getViewStart();
	
	public BaseDbjo setViewStart(Date start);
	
	public Date getViewEnd();
	
	public BaseDbjo setViewEnd(Date end);

}
