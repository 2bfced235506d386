/*
 * Starts a cast session through a MediaRouteButton wired by CastButtonFactory, then has
 * MediaItem.playMediaItem load a built streaming item on it. The test reads back what the
 * session's remote media client received: the content id, a live stream type, the title, subtitle
 * and image, and the channel id carried in the custom data. It also expects the expanded controls
 * activity to be started.
 */
package com.quametor.chromecastlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.MediaRouteButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MediaItem loaded on a session started by the cast button. */
@RunWith(RobolectricTestRunner.class)
public class MediaItemTest {
    @Test
    public void castsItemWithMetadataAndCustomData() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaRouteButton button = new MediaRouteButton(activity);
        CastButtonFactory.setUpMediaRouteButton(activity, button);
        // Idling the main looper lets the button setup and then the route selection run before the
        // session is read.
        shadowOf(Looper.getMainLooper()).idle();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CastSession session = CastContext.getSharedInstance(activity).getSessionManager().getCurrentCastSession();
        assertTrue(session.isConnected());

        // The item is given a 5000 ms duration, yet the assertions below expect STREAM_TYPE_LIVE
        // with UNKNOWN_DURATION, and the channel id 42 to arrive as the string "42".
        MediaItem item = new MediaItem.MediaItemBuilder(MediaItem.TYPE_STREAMING, "Channel 1", "http://tv.invalid/live.m3u8")
                .setContentType(MediaItem.CONTENT_TYPE_HLS)
                .setStreamDuration(5000)
                .setChannelId(42)
                .setImageUrls(new ArrayList<>(Collections.singletonList("http://tv.invalid/logo.png")))
                .setSubtitle("News")
                .build();
        // The last argument is null here, and the load only completes once the looper is idled on
        // the next line.
        MediaItem.playMediaItem(item, session, activity, null);
        shadowOf(Looper.getMainLooper()).idle();

        MediaInfo info = session.getRemoteMediaClient().getMediaInfo();
        assertEquals("http://tv.invalid/live.m3u8", info.getContentId());
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, info.getStreamType());
        assertEquals(MediaInfo.UNKNOWN_DURATION, info.getStreamDuration());
        assertEquals("42", info.getCustomData().getString(MediaItem.CUSTOM_DATA_CHANNEL_ID));
        assertEquals("Channel 1", info.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("News", info.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        assertEquals("http://tv.invalid/logo.png", info.getMetadata().getImages().get(0).getUrl().toString());
        assertTrue(session.getRemoteMediaClient().isPlaying());
        assertEquals(ExpandedControlsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
