/*
 * Checks how VastAdsController chooses and plays a VAST pre-roll inside an AdVideoPlayerFragment
 * held by a plain Activity. parseAds turns an XML string into VastAdPojo objects through
 * VastAdParser's listener, and processPreroll attaches the fragment, gives an AdVideoPlayer the
 * main video and passes the ad list to the controller. One test offers only a webm file and
 * expects no ad video. The other offers a webm ad and an mp4 ad from a local backend, steps
 * playback second by second to record when each tracking ping and the skip text arrive, and then
 * expects the main player to be visible.
 */
package es.elralor.android.tiviworld.gui.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.dbjo.VastAdPojo;
import es.elralor.android.tiviworld.gui.fragment.AdVideoPlayerFragment;
import es.elralor.android.tiviworld.net.api.parser.VastAdParser;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import stubs.BackendServer;

/** A VAST pre-roll: which ad plays, when its pings and skip text come, then the main content. */
@RunWith(RobolectricTestRunner.class)
public class VastAdsControllerTest {

    @Test
    public void prerollWithNoMp4AdStartsMainContent() throws Exception {
        // The only media file is webm, and the assertions expect the ad video view to end up gone,
        // so no ad plays.
        String xml = "<VAST version=\"3.0\"><Ad id=\"1\"><InLine><AdTitle>webm only</AdTitle><Creatives><Creative><Linear>"
                + "<Duration>00:00:10</Duration><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/webm\">"
                + "http://localhost/stream/clip.webm</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        List<VastAdPojo> ads = parseAds(xml);
        Activity act = processPreroll(ads, "http://localhost/stream/catchup.m3u8");

        // A single parsed ad, so the result depends on the controller's choice and not on the
        // parser dropping anything.
        assertEquals(1, ads.size());
        assertEquals(View.GONE, act.findViewById(R.id.player_video).getVisibility());
    }

    @Test
    public void pingsAtTheAdsQuartersSkipAtItsOffsetThenMainContent() throws Exception {
        BackendServer backend = BackendServer.start(0);
        try {
            // Embedded in the XML, so the ad's media and tracking URLs all reach this server and
            // appear in its log.
            String base = backend.baseUrl();
            String xml = "<VAST version=\"3.0\">"
                    + "<Ad id=\"1\"><InLine><AdTitle>webm only</AdTitle><Creatives><Creative><Linear><Duration>00:00:10</Duration>"
                    + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/webm\" width=\"32\" height=\"32\">" + base
                    + "/stream/clip.webm</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad>"
                    + "<Ad id=\"2\"><InLine><AdTitle>mp4</AdTitle><Impression>" + base + "/track/impression</Impression>"
                    + "<Creatives><Creative><Linear skipoffset=\"00:00:06\"><Duration>00:00:20</Duration><TrackingEvents>"
                    + "<Tracking event=\"start\">" + base + "/track/start</Tracking>"
                    + "<Tracking event=\"firstQuartile\">" + base + "/track/firstQuartile</Tracking>"
                    + "<Tracking event=\"midpoint\">" + base + "/track/midpoint</Tracking>"
                    + "<Tracking event=\"thirdQuartile\">" + base + "/track/thirdQuartile</Tracking></TrackingEvents>"
                    + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"32\" height=\"32\">" + base
                    + "/stream/clip.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
            Activity act = processPreroll(parseAds(xml), base + "/stream/catchup.m3u8");

            VideoView video = (VideoView) act.findViewById(R.id.player_video);
            ShadowVideoView sv = shadowOf(video);
            // Ad 1 comes first but has only webm, so the mp4 of ad 2 is the one loaded.
            assertEquals(base + "/stream/clip.mp4", sv.getVideoURIString());
            // The shadow has no real media, so the 20 s duration from the XML is set by hand; its
            // quarters fall at 5, 10 and 15 s.
            sv.setDuration(20000);
            // Second of playback (from the first played second) at which each ping and the skip text came
            Map<String, Integer> at = new TreeMap<>();
            // Seeks are capped at 20 s, so the 21st step stays at the end and lets the ad finish
            // and hand over to the main content.
            for (int s = 1; s <= 21; s++) {
                video.seekTo(Math.min(s, 20) * 1000);
                // Advancing the main looper by one second fires the controller's timed checks for
                // that second.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // A real pause before reading the server log, which idling the looper does not
                // advance.
                Thread.sleep(300);
                for (String r : backend.received()) {
                    // substring(11) strips "GET /track/", leaving the event name; only the first
                    // second at which each name is seen is kept.
                    if (r.startsWith("GET /track/") && !at.containsKey(r.substring(11).trim())) {
                        at.put(r.substring(11).trim(), s);
                    }
                }
                if (act.findViewById(R.id.vastAdSkipTxtView).getVisibility() == View.VISIBLE && !at.containsKey("skip")) {
                    at.put("skip", s);
                }
            }
            // With a 20 s ad, the quartiles fall at 5, 10 and 15; skipoffset 00:00:06 gives 6, and
            // the impression and start come at 1. TreeMap prints the keys in alphabetical order.
            assertEquals("{firstQuartile=5, impression=1, midpoint=10, skip=6, start=1, thirdQuartile=15}", at.toString());
            // After the ad, the main player is shown and the skip text is hidden again.
            assertEquals(View.VISIBLE, act.findViewById(R.id.player_exo_player).getVisibility());
            assertEquals(View.GONE, act.findViewById(R.id.vastAdSkipTxtView).getVisibility());
        } finally {
            backend.stop();
        }
    }

    /**
     * Collects each ad that the parser reports to its listener, in order.
     */
    private static List<VastAdPojo> parseAds(String xml) {
        List<VastAdPojo> ads = new ArrayList<>();
        VastAdParser parser = new VastAdParser();
        parser.setListener(ads::add);
        parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return ads;
    }

    /** Hands the ads to a controller as the preroll of the main video, in an ad player fragment. */
    private static Activity processPreroll(List<VastAdPojo> ads, String mainUrl) {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        AdVideoPlayerFragment frag = new AdVideoPlayerFragment();
        // commitNow attaches the fragment at once, so its views exist before AdVideoPlayer uses
        // them.
        act.getFragmentManager().beginTransaction().add(android.R.id.content, frag).commitNow();
        AdVideoPlayer player = new AdVideoPlayer(frag);
        player.setMainVideo(mainUrl, 600, 0);
        new VastAdsController(player).processAdList(0, ads);
        return act;
    }
}
