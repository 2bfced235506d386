package es.elralor.android.tiviworld.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.stats.db.StatsDbManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.annotation.GraphicsMode;
import stubs.BackendServer;

/** The work the app does by itself once logged in: EPG and VOD refreshes, logos, audience stats. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundWorkTest {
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

        assertTrue(requested("GET /tv/currentEvents?") && requested("GET /tv/events?") && requested("GET /vod/contents?"));
        Field f = app.getDataManager().getClass().getDeclaredField("mExecutor");
        f.setAccessible(true);
        List<Long> periods = new ArrayList<>();
        for (Runnable job : ((ScheduledThreadPoolExecutor) f.get(app.getDataManager())).getQueue()) {
            periods.add((((Delayed) job).getDelay(TimeUnit.SECONDS) + 59) / 60);
        }
        assertTrue(periods.toString(), periods.contains(115L) && periods.contains(125L));

        host.run(2);
        ImageView logo = (ImageView) ((ListView) host.find("tvChannelsListView")).getChildAt(0).findViewById(R.id.itemLiveLogoImg);
        assertTrue(requested("GET /image/get?path=ch1.png"));
        assertTrue(new File((String) logo.getTag()).isFile());
        assertTrue(((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() > 0);

        // The banner carousel's impressions are kept until the send, 60 s after initPostSession.
        assertTrue(StatsDbManager.getStatBannerTable(app).queryAll().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        host.run(2);
        String post = null;
        for (String r : backend.received()) {
            if (r.startsWith("POST /stats/spotViewed?")) {
                post = r;
            }
        }
        JSONArray sent = new JSONArray(post.substring(post.indexOf(' ', 5) + 1));
        assertEquals(1, sent.getJSONObject(0).getLong("spotId"));
        assertEquals(0, StatsDbManager.getStatBannerTable(app).queryAll().getCount());
        assertTrue(app.getSharedPreferences("ClicBlueStatsPrefs", 0).getLong("lastSent", -1) > 0);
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
