package es.elralor.android.tiviworld.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.RadioGroup;
import es.elralor.android.tiviworld.stats.db.StatsDbManager;
import host.Host;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.BackendServer;

/** Jobs 6-8: the player on a live channel, a catch-up event, a VOD and its trailer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerJobsTest {
    private Host host;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        backend = host.startBackend();
        host.login("demo", "demo1234");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Requests received since index from whose line contains part. */
    private int count(String part) {
        int n = 0;
        for (String r : backend.received()) {
            if (r.contains(part)) {
                n++;
            }
        }
        return n;
    }

    private String text(String id) {
        return ((android.widget.TextView) host.find(id)).getText().toString();
    }

    private boolean shown(String id) {
        return host.find(id).getVisibility() == View.VISIBLE;
    }

    private static String labels(RadioGroup g) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++) {
            sb.append(((android.widget.TextView) g.getChildAt(i)).getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void liveChannel() throws Exception {
        host.item("tvChannelsListView", 0, false);
        host.run(3);
        Activity player = host.top();
        assertTrue(player instanceof PlayerActivity);
        System.out.println(host.texts());
        assertEquals("Uno Noticias", text("playerProgChannelTxt"));
        assertEquals("News", text("playerProgGenreTxt"));
        assertTrue(count("GET /stream/live_720.m3u8?ch=1") > 0);

        // Controller: quality and audio choices, fullscreen
        host.find("player_exo_player").dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, 1, 0));
        host.click(host.find("controller_button_settings"));
        host.run(0.5);
        RadioGroup quality = (RadioGroup) host.find("controller_settings_options");
        System.out.println("quality " + labels(quality) + " " + quality.getVisibility());
        host.click(host.find("controller_button_settings_audio"));
        host.run(0.5);
        RadioGroup audio = (RadioGroup) host.find("controller_settings_options_audio");
        System.out.println("audio " + labels(audio) + " " + audio.getVisibility());

        // Overlay ad
        host.run(1);
        System.out.println("overlay " + shown("overlayAdImgView") + " skip " + shown("overlayAdSkipButton"));
        host.run(3);
        System.out.println("overlay " + shown("overlayAdImgView") + " skip " + shown("overlayAdSkipButton"));
        host.click(host.find("overlayAdImgView"));
        host.run(1);
        System.out.println(backend.received());

        // Zaps
        for (int i = 0; i < 5 && !(host.top() instanceof InterstitialAdActivity); i++) {
            host.swipe(host.find("videoAdContainer"), true);
            host.run(2);
            System.out.println("zap " + i + " " + host.top() + " " + (host.top() instanceof PlayerActivity ? text("playerProgChannelTxt") : ""));
        }
        Cursor c = StatsDbManager.getStatChannelTable(host.app).queryAll();
        System.out.println("stats " + c.getCount());
        c.close();
    }
}
