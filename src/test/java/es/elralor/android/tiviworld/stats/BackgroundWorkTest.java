package es.elralor.android.tiviworld.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.DbTableProvider;
import es.elralor.android.tiviworld.database.dbjo.EventDbjo;
import es.elralor.android.tiviworld.database.dbjo.TimeSlotDbjo;
import es.elralor.android.tiviworld.net.api.ServerApi;
import es.elralor.android.tiviworld.stats.db.StatBannerDbjo;
import es.elralor.android.tiviworld.stats.db.StatChannelDbjo;
import es.elralor.android.tiviworld.stats.db.StatChannelTable;
import es.elralor.android.tiviworld.stats.db.StatEventDbjo;
import es.elralor.android.tiviworld.stats.db.StatEventTable;
import es.elralor.android.tiviworld.stats.db.StatsDbManager;
import es.elralor.android.tiviworld.stats.processor.TimeStatsProcessor;
import es.elralor.android.tiviworld.stats.processor.ZappingStatsProcessor;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import host.Host;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stubs.BackendServer;

/** The work the app does by itself once logged in: EPG and VOD refreshes, logos, audience stats. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundWorkTest {
    /**
     * Set only by the tests that start a backend, so stopBackend skips the others.
     */
    private BackendServer backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void refreshesContentShowsLogoFilesAndSendsStats() throws Exception {
        Host host = new Host();
        backend = host.startBackend();
        host.login("demo", "demo1234");
        ClicBlueApp app = (ClicBlueApp) host.app;

        // The login alone has already fetched current events, events and VOD contents.
        assertTrue(requested("GET /tv/currentEvents?") && requested("GET /tv/events?") && requested("GET /vod/contents?"));
        // Reads the data manager's private executor by reflection to see what it has scheduled.
        Field f = app.getDataManager().getClass().getDeclaredField("mExecutor");
        f.setAccessible(true);
        List<Long> periods = new ArrayList<>();
        for (Runnable job : ((ScheduledThreadPoolExecutor) f.get(app.getDataManager())).getQueue()) {
            // Each delay in seconds is rounded up to whole minutes: a job due in 6899 s gives
            // (6899 + 59) / 60 = 115.
            periods.add((((Delayed) job).getDelay(TimeUnit.SECONDS) + 59) / 60);
        }
        // On failure, the message prints the list of delays found.
        assertTrue(periods.toString(), periods.contains(115L) && periods.contains(125L));

        host.run(2);
        // The logo view of the first row of the live channel list; its tag holds the path of the
        // downloaded file.
        ImageView logo = (ImageView) ((ListView) host.find("tvChannelsListView")).getChildAt(0).findViewById(R.id.itemLiveLogoImg);
        assertTrue(requested("GET /image/get?path=ch1.png"));
        assertTrue(new File((String) logo.getTag()).isFile());
        assertTrue(((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() > 0);

        // The banner carousel's impressions are kept until the send, 60 s after initPostSession.
        DbTableProvider banners = StatsDbManager.getStatBannerTable(app);
        // The highest row id of the stored banner impressions; a value above zero means at least
        // one was stored.
        long shown = banners.querySqlFunctionResult("MAX(_id)");
        assertTrue(shown > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        host.run(2);
        String post = null;
        for (String r : backend.received()) {
            if (r.startsWith("POST /stats/spotViewed?")) {
                post = r;
            }
        }
        // A recorded request reads "POST path body". The search for a space from index 5 skips the
        // one after POST and finds the one before the JSON body.
        JSONArray sent = new JSONArray(post.substring(post.indexOf(' ', 5) + 1));
        assertEquals(1, sent.getJSONObject(0).getLong("spotId"));
        // Each impression up to that id was deleted once sent.
        assertEquals(0, banners.query(null, "_id<=?", new String[] {Long.toString(shown)}, null, null, null).getCount());
        assertTrue(app.getSharedPreferences("ClicBlueStatsPrefs", 0).getLong("lastSent", -1) > 0);
    }

    @Test
    public void statsJsonCountsViewsOfAMinuteOrMore() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SimpleDateFormat df = ServerApi.newApiDateFormat();
        // Slot 1 covers the morning and slot 2 the afternoon, which decides which slot a view's
        // minutes go to.
        DbManager.getTimeSlotTable(ctx).insert(new TimeSlotDbjo().setIdSlot(1L).setFcStartSlot("00:00:00").setFcEndSlot("11:59:59"));
        DbManager.getTimeSlotTable(ctx).insert(new TimeSlotDbjo().setIdSlot(2L).setFcStartSlot("12:00:00").setFcEndSlot("23:59:59"));
        DbManager.getEventTable(ctx).insert(new EventDbjo().setId(70L).setIdChannel(7L).setIdGenre(1).setIdSubgenre(5)
                .setInit(df.parse("2024-03-05 10:00:00")).setEnd(df.parse("2024-03-05 11:00:00")));
        StatChannelTable channels = StatsDbManager.getStatChannelTable(ctx);
        StatEventTable events = StatsDbManager.getStatEventTable(ctx);
        channels.insert(new StatChannelDbjo().setChannelId(7L).setViewStart(df.parse("2024-03-05 10:10:00")).setViewEnd(df.parse("2024-03-05 10:13:00")));
        // Channel 8's view lasts 59 s, under a minute, so neither processor reports it.
        channels.insert(new StatChannelDbjo().setChannelId(8L).setViewStart(df.parse("2024-03-05 10:20:00")).setViewEnd(df.parse("2024-03-05 10:20:59")));
        events.insert(new StatEventDbjo().setEventId(71L).setSubgenreId(6).setViewStart(df.parse("2024-03-05 14:00:00")).setViewEnd(df.parse("2024-03-05 14:02:00")));

        // Only channel 7's 3-minute view is listed.
        assertEquals("[{\"channelId\":7,\"start\":\"2024-03-05 10:10:00\",\"end\":\"2024-03-05 10:13:00\"}]",
                String.valueOf(new ZappingStatsProcessor().procesStats(ctx, new Object[] {channels}, df)));
        // Channel 7's view from 10:10 to 10:13 falls within event 70. It counts as 3 minutes for
        // channel 7, subgenre 5 and morning slot 1, and it adds event 70. Event 71's stored 2
        // minutes count for subgenre 6 and afternoon slot 2, and the total is 3 + 2 = 5.
        assertEquals("[{\"type\":\"channel\",\"id\":7,\"minutes\":3},{\"type\":\"event\",\"id\":70},{\"type\":\"event\",\"id\":71},"
                + "{\"type\":\"subgenre\",\"id\":5,\"minutes\":3},{\"type\":\"subgenre\",\"id\":6,\"minutes\":2},"
                + "{\"type\":\"timeslot\",\"id\":1,\"minutes\":3},{\"type\":\"timeslot\",\"id\":2,\"minutes\":2},"
                + "{\"type\":\"total\",\"id\":0,\"minutes\":5}]",
                String.valueOf(new TimeStatsProcessor().procesStats(ctx, new Object[] {channels, events}, df)));
    }

    @Test
    public void twoViewsOfOneChannelReportTheEventsOfBoth() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SimpleDateFormat df = ServerApi.newApiDateFormat();
        DbManager.getEventTable(ctx).insert(new EventDbjo().setId(70L).setIdChannel(7L).setIdGenre(1).setIdSubgenre(5)
                .setInit(df.parse("2024-03-05 10:00:00")).setEnd(df.parse("2024-03-05 11:00:00")));
        DbManager.getEventTable(ctx).insert(new EventDbjo().setId(72L).setIdChannel(7L).setIdGenre(1).setIdSubgenre(5)
                .setInit(df.parse("2024-03-05 11:00:00")).setEnd(df.parse("2024-03-05 12:00:00")));
        StatChannelTable channels = StatsDbManager.getStatChannelTable(ctx);
        channels.insert(new StatChannelDbjo().setChannelId(7L).setViewStart(df.parse("2024-03-05 10:10:00")).setViewEnd(df.parse("2024-03-05 10:13:00")));
        channels.insert(new StatChannelDbjo().setChannelId(7L).setViewStart(df.parse("2024-03-05 11:05:00")).setViewEnd(df.parse("2024-03-05 11:08:00")));

        // The views at 10:10 and 11:05 fall within events 70 and 72 of the same channel, so both
        // events appear.
        String json = String.valueOf(new TimeStatsProcessor().procesStats(ctx, new Object[] {channels, StatsDbManager.getStatEventTable(ctx)}, df));
        assertTrue(json, json.contains("{\"type\":\"event\",\"id\":70}") && json.contains("{\"type\":\"event\",\"id\":72}"));
    }

    @Test
    public void statsAreSentOnlyWhenADayHasPassed() throws Exception {
        Host host = new Host();
        backend = host.startBackend();
        ClicBlueApp app = (ClicBlueApp) host.app;
        // The user id and session key appear as the query of the send.
        app.getSessionData().setUserId("101");
        app.getSessionData().setSessionKey("k");
        AudienceStatsManager stats = new AudienceStatsManager(app);
        stats.start();
        stats.addStat(new StatBannerDbjo().setBannerId(3L).setChannelId(1L).setViewDate(new Date()));
        long hour = 3600 * 1000L;

        // 23 hours since the last send is too soon, so nothing is posted and the impression stays.
        stats.setLastSentDateMs(System.currentTimeMillis() - 23 * hour);
        stats.checkStoredStats();
        // The fake clock moves 61 s so that any delayed send can fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        host.run(1);
        assertFalse(requested("POST /stats/"));
        assertEquals(1, StatsDbManager.getStatBannerTable(app).queryAll().getCount());

        // At 24 hours the send goes out, empties the table and resets the last sent time to now.
        stats.setLastSentDateMs(System.currentTimeMillis() - 24 * hour);
        stats.checkStoredStats();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        host.run(1);
        assertTrue(requested("POST /stats/spotViewed?userID=101&authenticationString=k [{\"spotId\":3,\"channelId\":1,"));
        assertEquals(0, StatsDbManager.getStatBannerTable(app).queryAll().getCount());
        assertTrue(System.currentTimeMillis() - stats.getLastSentDateMs() < 10000);
        stats.quit();
    }

    private boolean requested(String prefix) {
        for (String r : backend.received()) {
            if (r.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
