/*
 * Drives VideoManager on the player layout of a Robolectric activity and checks which view plays
 * each kind of URL. An HLS master playlist written to a temporary folder goes to the ExoPlayer
 * view, fills the quality and audio option lists and ends on the replay button. An MP4 URL goes to
 * the VideoView, honours setLooping and hides the controller icons after a pause. Time is moved on
 * by hand on the main looper, so the timings are simulated rather than waited out.
 */
package com.example.androidplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** VideoManager over the player layout of AdVideoPlayerFragment. */
@RunWith(RobolectricTestRunner.class)
public class VideoManagerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private View layout;
    private VideoManager vm;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(es.elralor.android.tiviworld.R.layout.fragment_advideoplayer);
        // VideoManager is given the inner player_main_layout, and every view() lookup searches
        // only under it.
        layout = activity.findViewById(R.id.player_main_layout);
        vm = new VideoManager(activity, layout);
    }

    private View view(int id) {
        return layout.findViewById(id);
    }

    /**
     * Files go in the per-test temporary folder, so the master playlist's relative URIs such as
     * hi.m3u8 resolve beside it.
     */
    private void write(String name, String text) throws Exception {
        try (FileWriter w = new FileWriter(new File(dir.getRoot(), name))) {
            w.write(text);
        }
    }

    /**
     * Advances the main looper's simulated clock by ms, running the tasks posted up to then.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void hlsPlaysThroughExoPlayerWithQualityAndAudioLists() throws Exception {
        // Two audio renditions and three variants, two of them at the same 800000 bandwidth; only
        // hi.m3u8 gets a media playlist, two 10 s segments that make the 20000 ms duration checked
        // below.
        write("master.m3u8", "#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"Spanish\",LANGUAGE=\"es\",URI=\"es.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"English\",LANGUAGE=\"en\",URI=\"en.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720,AUDIO=\"a\"\nhi.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,AUDIO=\"a\"\nlo.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=480x270,AUDIO=\"a\"\nlo2.m3u8\n");
        write("hi.m3u8", "#EXTM3U\n#EXTINF:10.0,\na.ts\n#EXTINF:10.0,\nb.ts\n#EXT-X-ENDLIST\n");
        vm.playVideo(new File(dir.getRoot(), "master.m3u8").toURI().toString(), VideoManager.TYPE_VOD);

        RadioGroup quality = (RadioGroup) view(R.id.controller_settings_options);
        // The lists fill in only once the playlist has loaded off the main thread, so this polls
        // up to 100 times, sleeping 20 ms of real time and idling 10 ms of looper time each round.
        for (int i = 0; i < 100 && quality.getChildCount() == 0; i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertEquals(View.VISIBLE, view(R.id.player_exo_player).getVisibility());
        assertEquals(View.GONE, view(R.id.player_video).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.controller_icons_layout).getVisibility());
        // Auto, then by bitrate; both 800 kbps tracks are kept.
        assertEquals(4, quality.getChildCount());
        assertEquals("Auto", ((TextView) quality.getChildAt(0)).getText().toString());
        // The 1280x720 variant sits last, after Auto and the two 800 kbps entries, and is labelled
        // 1.90 Mbps.
        assertEquals("1280x720 (1.90 Mbps)", ((TextView) quality.getChildAt(3)).getText().toString());
        RadioGroup audio = (RadioGroup) view(R.id.controller_settings_options_audio);
        assertEquals(2, audio.getChildCount());
        assertEquals(View.VISIBLE, view(R.id.controller_button_settings_audio).getVisibility());

        // Five seconds of looper time must move the position at least that far.
        idle(5000);
        assertTrue(vm.getMediaPosition() >= 5000);
        assertEquals(20000, vm.getMediaDuration());

        // Picking the last quality entry fixes the video track at 720 lines and closes the options
        // panel; the second audio entry then selects the English rendition.
        view(R.id.controller_button_settings).performClick();
        ((RadioButton) quality.getChildAt(3)).performClick();
        assertEquals(720, vm.getCurrentExoTrack(0).height);
        assertEquals(View.GONE, view(R.id.controller_settings_options_layout).getVisibility());
        view(R.id.controller_button_settings_audio).performClick();
        ((RadioButton) audio.getChildAt(1)).performClick();
        assertEquals("en", vm.getCurrentExoTrack(1).language);

        // Another 16 s takes playback past the 20 s end, which brings up the replay button.
        idle(16000);
        assertEquals(View.VISIBLE, view(R.id.controller_button_reply).getVisibility());
    }

    @Test
    public void mp4PlaysThroughVideoViewAndLoops() {
        String url = "http://media.invalid/clip.mp4";
        vm.playVideo(url, VideoManager.TYPE_VOD);
        idle(100);

        CustomVideoView video = (CustomVideoView) view(R.id.player_video);
        ShadowVideoView sv = shadowOf(video);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, view(R.id.player_exo_player).getVisibility());
        assertEquals(url, sv.getVideoURIString());
        assertTrue(vm.isPlaying());
        assertEquals(View.VISIBLE, view(R.id.controller_icons_layout).getVisibility());

        // The prepared callback is fired by hand with a fresh MediaPlayer, so the later setLooping
        // call must reach that player.
        MediaPlayer mp = new MediaPlayer();
        sv.getOnPreparedListener().onPrepared(mp);
        vm.setLooping(true);
        assertTrue(mp.isLooping());
        // After 6 s without interaction the controller icons become INVISIBLE, not GONE.
        idle(6000);
        assertEquals(View.INVISIBLE, view(R.id.controller_icons_layout).getVisibility());
    }
}
