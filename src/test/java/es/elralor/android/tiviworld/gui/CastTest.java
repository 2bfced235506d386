/*
 * Runs the app against a local backend through Host. After login it opens the first channel of the
 * list and casts it with the media route button, then checks the MediaInfo sent to the cast
 * session against the channel and its current event in the database. It then goes back to the
 * player and taps the button again, expecting the live stream to be requested locally once more.
 */
package es.elralor.android.tiviworld.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.quametor.chromecastlib.ExpandedControlsActivity;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.EventDbjo;

import host.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.BackendServer;

/** Casting the channel playing in the player, and back to local playback. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private BackendServer backend;

    /**
     * The null check covers a test that failed before the backend was started.
     */
    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void castsChannelAndResumesLocallyOnDisconnect() throws Exception {
        Host host = new Host();
        backend = host.startBackend();
        host.login("demo", "demo1234");
        // The script opens item 0 of the channel list, waits, taps the cast button and waits
        // again.
        host.play("item tvChannelsListView 0;wait 2;click media_route_button;wait 1");

        CastSession session = CastContext.getSharedInstance(host.app).getSessionManager().getCurrentCastSession();
        MediaInfo info = session.getRemoteMediaClient().getMediaInfo();
        assertTrue(info.getContentId(), info.getContentId().contains("/stream/live.m3u8?ch=1"));
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, info.getStreamType());
        assertEquals("1", info.getCustomData().getString("channelId"));
        assertEquals("Uno Noticias", info.getMetadata().getString(MediaMetadata.KEY_TITLE));
        // The expected subtitle is whatever event the database says is airing on channel 1 now, so
        // the test does not depend on the time it runs.
        Cursor ev = DbManager.getEventTable(host.app).queryCurrentByChannels(new long[] {1});
        assertTrue(ev.moveToFirst());
        String programme = new EventDbjo(ev).getTitle();
        ev.close();
        assertEquals(programme, info.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        assertTrue(host.top() instanceof ExpandedControlsActivity);
        assertTrue(host.texts().contains("Uno Noticias\n" + programme + "\nPause"));

        host.play("back;wait 1");
        assertTrue(host.top() instanceof PlayerActivity);
        assertTrue(host.texts().contains("player_video_message: Playing on Chromecast"));

        // Only requests after this count are searched, so the local stream request must be a new
        // one made after the second tap.
        int requests = backend.received().size();
        host.play("click media_route_button;wait 2");
        assertTrue(backend.received().subList(requests, backend.received().size()).toString().contains("GET /stream/live.m3u8?ch=1"));
        assertFalse(host.texts().contains("Playing on Chromecast"));
    }
}
