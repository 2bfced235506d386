/*
 * Names the five StatChannel fields, used as both column names and ContentValues keys in
 * StatChannelDbjo. PARSEABLE_ATTRIBS pairs each name with its Java type, with the ids as Long or
 * Integer and the view times as Date; PARSEABLE_ELEMENTS is empty.
 */
package es.elralor.android.tiviworld.stats.db;

import es.elralor.android.tiviworld.net.api.spec.BaseSpec;

import java.util.Date;

public interface StatChannelSpec
extends
		BaseSpec
{
	public static final FieldSpec[] PARSEABLE_ELEMENTS = new FieldSpec[] {
	
	};
	
	public static final FieldSpec[] PARSEABLE_ATTRIBS = new FieldSpec[] {
		new FieldSpec("channelId", Long.class),
		new FieldSpec("genreId", Integer.class),
		new FieldSpec("subgenreId", Integer.class),
		new FieldSpec("viewStart", Date.class),
		new FieldSpec("viewEnd", Date.class)
	};
	
	public static final String CHANNEL_ID = "channelId";
	public static final String GENRE_ID = "genreId";
	public static final String SUBGENRE_ID = "subgenreId";
	public static final String VIEW_START = "viewStart";
	public static final String VIEW_END = "viewEnd";
}
