/*
 * Names the three StatBanner fields, used as both column names and ContentValues keys by
 * StatBannerDbjo, and pairs each name with its Java type in PARSEABLE_ATTRIBS; PARSEABLE_ELEMENTS
 * is empty.
 */
package es.elralor.android.tiviworld.stats.db;

import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.util.Date;

public interface StatBannerSpec
extends
		BaseSpec
{
	public static final FieldSpec[] PARSEABLE_ELEMENTS = new FieldSpec[] {
	
	};
	
	public static final FieldSpec[] PARSEABLE_ATTRIBS = new FieldSpec[] {
		new FieldSpec("bannerId", Long.class),
		new FieldSpec("channelId", Long.class),
		new FieldSpec("viewDate", Date.class)
	};
	
	public static final String BANNER_ID = "bannerId";
	public static final String CHANNEL_ID = "channelId";
	public static final String VIEW_DATE = "viewDate";
}
