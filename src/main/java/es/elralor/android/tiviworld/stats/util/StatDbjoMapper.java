/*
 * Builds new stat records from an event or a channel by copying its id, genre id and subgenre id;
 * no other field is set, and the source object must be non-null.
 */
package es.elralor.android.tiviworld.stats.util;

import es.elralor.android.tiviworld.database.dbjo.ChannelDbjo;
import es.elralor.android.tiviworld.database.dbjo.EventDbjo;
import es.elralor.android.tiviworld.stats.db.StatChannelDbjo;
import es.elralor.android.tiviworld.stats.db.StatEventDbjo;

public class StatDbjoMapper {

	public static StatEventDbjo fromEvent(EventDbjo ev) {
		StatEventDbjo res = new StatEventDbjo();
		res.setEventId(ev.getId());
		res.setGenreId(ev.getIdGenre());
		res.setSubgenreId(ev.getIdSubgenre());
		return res;
	}
	
	public static StatChannelDbjo fromChannel(ChannelDbjo ch) {
		StatChannelDbjo res = new StatChannelDbjo();
		res.setChannelId(ch.getId());
		res.setGenreId(ch.getIdGenre());
		res.setSubgenreId(ch.getIdSubgenre());
		return res;
	}
}
