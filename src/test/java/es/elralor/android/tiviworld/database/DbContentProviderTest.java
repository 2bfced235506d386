/*
 * Checks the special multitable query for the current event of each channel against the app's
 * database, filled through DbManager with two channels and two events, both on channel 5.
 */
package es.elralor.android.tiviworld.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.elralor.android.tiviworld.database.dbjo.ChannelDbjo;
import es.elralor.android.tiviworld.database.dbjo.EventDbjo;

@RunWith(RobolectricTestRunner.class)
public class DbContentProviderTest {

    /**
     * Builds an EventDbjo from ContentValues keyed by its column names; init and end are in the
     * same milliseconds as System.currentTimeMillis.
     */
    private static EventDbjo event(long id, long channelId, long init, long end, String title) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("idChannel", channelId);
        v.put("init", init);
        v.put("end", end);
        v.put("title", title);
        return new EventDbjo(v);
    }

    @Test
    public void channelCurrentEventsGivesEachChannelWithTheEventAiringNow() {
        Context ctx = RuntimeEnvironment.getApplication();
        DbManager.getChannelTable(ctx).insert(new ChannelDbjo().setId(5L).setChannelNumber(1)
                .setChannelType(1).setRecommended(false));
        DbManager.getChannelTable(ctx).insert(new ChannelDbjo().setId(6L).setChannelNumber(2)
                .setChannelType(2).setRecommended(false));
        long now = System.currentTimeMillis();
        // One event ended an hour ago and the other runs from one minute before now to one minute
        // after, so only News is airing.
        DbManager.getEventTable(ctx).bulkInsert(new Object[] {
                event(1, 5, now - 7200000, now - 3600000, "Old"),
                event(2, 5, now - 60000, now + 60000, "News") });

        // The loader is run synchronously; with these arguments a single row comes back, channel 5
        // with News, and channel 6, which has no event, is not in it.
        Cursor c = DbManager.getSpecialMultitable(ctx).clQueryChannelCurrentEvents(1, false)
                .loadInBackground();

        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(5, c.getLong(c.getColumnIndexOrThrow("channl_id")));
        assertEquals("News", c.getString(c.getColumnIndexOrThrow("title")));
        c.close();
    }
}
