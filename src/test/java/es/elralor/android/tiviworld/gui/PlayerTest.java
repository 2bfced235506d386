package es.elralor.android.tiviworld.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.EventDbjo;
import es.elralor.android.tiviworld.database.table.ChannelTable;
import es.elralor.android.tiviworld.gui.ad.InterstitialAdManager;
import es.elralor.android.tiviworld.gui.fragment.tvguide.data.Program;
import es.elralor.android.tiviworld.gui.fragment.tvguide.view.ProgramView;
import es.elralor.android.tiviworld.stats.db.StatChannelDbjo;
import es.elralor.android.tiviworld.stats.db.StatsDbManager;
import host.Host;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.BackendServer;

/** From the login on: the player on a live channel, on a catch-up event, on a VOD and its trailer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest {
    private Host host;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // The channel cache is static: another test's channels (and backend port) may be in it
        ChannelTable.clearCache();
        host = new Host();
        backend = host.startBackend();
        host.login("demo", "demo1234");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private int count(String part) {
        int n = 0;
        for (String r : backend.received()) {
            if (r.contains(part)) {
                n++;
            }
        }
        return n;
    }

    /** Runs the app until a request containing part has come, for at most 5 s. */
    private boolean waitFor(String part) throws Exception {
        for (int i = 0; i < 25 && count(part) == 0; i++) {
            host.run(0.2);
        }
        return count(part) > 0;
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private boolean shown(String id) {
        return host.find(id).isShown();
    }

    /** Runs the app until the video has played to ms, for at most 10 s. */
    private void playTo(VideoView video, int ms) throws Exception {
        for (int i = 0; i < 50 && video.getCurrentPosition() < ms; i++) {
            host.run(0.2);
        }
    }

    private static String labels(RadioGroup g) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++) {
            sb.append(((TextView) g.getChildAt(i)).getText()).append('|');
        }
        return sb.toString();
    }

    private void tab(int n) throws Exception {
        host.click(((ViewGroup) host.find("tabNavContainer")).getChildAt(n));
        host.run(3);
    }

    @Test
    public void liveChannel() throws Exception {
        // The zap count is static and other tests zap in this process: start it afresh
        Field zaps = InterstitialAdManager.class.getDeclaredField("mCallCount");
        zaps.setAccessible(true);
        zaps.setInt(null, 0);
        host.item("tvChannelsListView", 0, false);
        host.run(2);
        assertTrue(host.top() instanceof PlayerActivity);
        assertEquals("Uno Noticias", text("playerProgChannelTxt"));
        assertEquals("News", text("playerProgGenreTxt"));
        Cursor ev = DbManager.getEventTable(host.app).queryCurrentByChannels(new long[] {1});
        assertTrue(ev.moveToFirst());
        assertEquals(new EventDbjo(ev).getTitle(), text("playerProgTitleTxt"));
        ev.close();
        assertFalse(text("playerProgShowingTxt").isEmpty());
        assertFalse(text("playerProgDescriptionTxt").isEmpty());
        // The HLS stream with the session's request data, through the ExoPlayer stand-in
        assertTrue(waitFor("GET /stream/live_720.m3u8?ch=1&userID=101&"));

        // Overlay ad of the schedule: skip button after 3 s, a tap opens its URL and posts the interaction
        for (int i = 0; i < 25 && !shown("overlayAdImgView"); i++) {
            host.run(0.2);
        }
        assertTrue(shown("overlayAdImgView"));
        assertFalse(shown("overlayAdSkipButton"));
        host.run(3.2);
        assertTrue(shown("overlayAdSkipButton"));
        host.click(host.find("overlayAdImgView"));
        assertTrue(shadowOf(host.app).peekNextStartedActivity().getDataString().endsWith("/track/click/2"));
        host.run(1);
        assertEquals(1, count("POST /ads/interaction?userID=101&authenticationString="));
        assertEquals(1, count("spotId=2&channelId=1&date="));
        host.click(host.find("overlayAdSkipButton"));
        assertFalse(shown("overlayAdImgView"));

        // Controller: quality and audio choices, fullscreen toggle
        host.tap(host.find("player_exo_player"), false);
        host.click(host.find("controller_button_settings"));
        RadioGroup quality = (RadioGroup) host.find("controller_settings_options");
        assertEquals("Auto|640x360 (0.85 Mbps)|1280x720 (2.38 Mbps)|", labels(quality));
        host.click(quality.getChildAt(2));
        assertFalse(quality.isShown());
        host.click(host.find("controller_button_settings_audio"));
        assertEquals("es|en|", labels((RadioGroup) host.find("controller_settings_options_audio")));
        host.click(host.find("controller_button_fullscreen"));
        host.click(host.find("controller_button_fullscreen"));
        assertFalse(shown("playerProgChannelTxt"));
        host.click(host.find("controller_button_fullscreen"));
        assertTrue(shown("playerProgChannelTxt"));

        // Swipes zap through the TV channels; the fifth zap goes through an interstitial ad
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            host.swipe(host.find("adVideoPlayerFragment"), true);
            host.run(2);
            seen.add(host.top() instanceof PlayerActivity ? text("playerProgChannelTxt") : host.top().getClass().getSimpleName());
        }
        assertEquals("[Deportes 2, Cine 3, Peques 4, Uno Noticias, InterstitialAdActivity]", seen.toString());
        assertTrue(shown("interstitialImg"));
        assertFalse(shown("interstitialBtn"));
        host.run(3.2);
        host.click(host.find("interstitialBtn"));
        host.run(2);
        assertTrue(host.top() instanceof PlayerActivity);
        assertEquals("Deportes 2", text("playerProgChannelTxt"));

        // Audience stats: one viewing per channel left
        Cursor c = StatsDbManager.getStatChannelTable(host.app).queryAll();
        TreeSet<Long> channels = new TreeSet<>();
        while (c.moveToNext()) {
            channels.add(new StatChannelDbjo(c).getChannelId());
        }
        c.close();
        assertEquals("[1, 2, 3, 4]", channels.toString());

        // The next overlay ad 5 minutes later, looked up on its own thread: the clock moves on in
        // steps shorter than the ad's 10 s so that it can't come and go unseen
        host.run(11);
        assertFalse(shown("overlayAdImgView"));
        long from = SystemClock.uptimeMillis();
        for (int i = 0; i < 200 && !shown("overlayAdImgView"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            host.run(0.05);
        }
        assertTrue(shown("overlayAdImgView"));
        assertTrue(SystemClock.uptimeMillis() - from > 240000);
    }

    private static void programs(View v, List<ProgramView> out) {
        if (v instanceof ProgramView) {
            out.add((ProgramView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                programs(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A past programme of channel 1 with one of these titles on the guide's day shown, or null. */
    private ProgramView catchupProgram(String... titles) {
        List<ProgramView> views = new ArrayList<>();
        programs(host.top().getWindow().getDecorView(), views);
        for (ProgramView pv : views) {
            String title = pv.getProgram().getTitle();
            if (Arrays.asList(titles).contains(title) && !TextUtils.isEmpty(pv.getProgram().getCatchupUrl())) {
                return pv;
            }
        }
        return null;
    }

    @Test
    public void catchupEvent() throws Exception {
        tab(1);
        // A programme with a VAST ad (stand-in grid) that has another catch-up programme within 12 h
        // to swipe to: today's once Midday News has ended too, else yesterday's
        ProgramView target = catchupProgram("Evening News", "Morning Brief");
        if (target == null || catchupProgram("Midday News") == null) {
            host.click(host.findText("Yesterday"));
            host.run(3);
            target = catchupProgram("Evening News", "Morning Brief");
        }
        Program program = target.getProgram();
        host.click(target);
        host.run(2);
        assertEquals("Catch-up TV", text("topsimpleTitleTxt"));
        assertEquals(program.getTitle(), text("playerProgTitleTxt"));
        assertEquals(1, count("GET /ads/vast?userID=101&authenticationString="));
        assertEquals(1, count("&eventId=" + program.getId() + "&position=0"));

        // The VAST ad (a 10 s clip) on the device's player: the skip text from its 6 s offset on
        VideoView video = (VideoView) host.find("player_video");
        assertEquals(backend.baseUrl() + "/stream/clip.mp4?ad=1", shadowOf(video).getVideoURIString());
        playTo(video, 4500);
        assertFalse(shown("vastAdSkipTxtView"));
        playTo(video, 7500);
        assertTrue(shown("vastAdSkipTxtView"));
        // Then the event from its catch-up URL, once the ad has played with its pings
        assertTrue(waitFor("GET /stream/catchup.m3u8?event=" + program.getId() + "&userID=101&"));
        String[] pings = {"impression", "start", "firstQuartile", "midpoint", "thirdQuartile"};
        for (String ping : pings) {
            assertEquals(ping, 1, count("GET /track/" + ping + "/1/" + program.getId()));
        }
        assertTrue(shown("player_exo_player"));
        assertFalse(shown("vastAdSkipTxtView"));

        // A swipe moves to the next event of the channel
        Activity first = host.top();
        host.swipe(host.find("adVideoPlayerFragment"), true);
        host.run(2);
        assertNotEquals(first, host.top());
        assertEquals("Catch-up TV", text("topsimpleTitleTxt"));
        assertEquals("Uno Noticias", text("playerProgChannelTxt"));
        assertNotEquals(program.getTitle(), text("playerProgTitleTxt"));
    }

    private void openVod(long id, String button) throws Exception {
        AdapterView<?> flow = (AdapterView<?>) host.find("carouselView");
        int pos = 0;
        while (flow.getItemIdAtPosition(pos) != id) {
            pos++;
        }
        flow.setSelection(pos);
        host.run(1);
        host.item("carouselView", pos, false);
        host.run(1);
        host.click(host.findText(button));
        host.run(3);
    }

    @Test
    public void vodAndTrailer() throws Exception {
        tab(2);
        openVod(1003, "Play");
        assertEquals("Video on demand", text("topsimpleTitleTxt"));
        assertEquals("Deep Blue", text("playerProgChannelTxt"));
        assertEquals("Documentary", text("playerProgGenreTxt"));
        assertTrue(waitFor("GET /stream/vod_540.m3u8?vod=1003&userID=101&"));

        // Pause, play, seek: the controller shown at the start hides after 5 s, a touch shows it again
        host.run(6);
        host.tap(host.find("player_exo_player"), false);
        assertEquals("00:00:30", text("controller_progress_duration_time"));
        host.click(host.find("controller_button_pause"));
        String paused = text("controller_progress_current_time");
        host.run(2);
        assertEquals(paused, text("controller_progress_current_time"));
        assertTrue(shown("controller_button_play"));
        host.click(host.find("controller_button_play"));
        host.run(2);
        assertNotEquals(paused, text("controller_progress_current_time"));
        ((SeekBar) host.find("controller_progress_bar")).setProgress(25000);
        host.run(1);
        assertTrue(text("controller_progress_current_time").matches("00:00:2[56]"));

        // Audio languages of the stream
        host.click(host.find("controller_button_settings_audio"));
        assertEquals("en|es|", labels((RadioGroup) host.find("controller_settings_options_audio")));

        // Replay at the end
        host.run(5);
        assertTrue(shown("controller_button_reply"));
        host.click(host.find("controller_button_reply"));
        host.run(1);
        assertFalse(shown("controller_button_reply"));
        assertTrue(text("controller_progress_current_time").matches("00:00:0[0-2]"));

        // The trailer, back on the VOD tab
        host.back();
        host.run(2);
        openVod(1003, "Trailer");
        assertEquals("Trailer", text("topsimpleTitleTxt"));
        assertEquals("Deep Blue", text("playerProgChannelTxt"));
        VideoView video = (VideoView) host.find("player_video");
        assertEquals(backend.baseUrl() + "/stream/clip.mp4?trailer=1003", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        // The clip's header gives 10 s; it plays to its end
        host.run(11);
        assertFalse(video.isPlaying());
        assertEquals(10000, video.getCurrentPosition());
    }
}
