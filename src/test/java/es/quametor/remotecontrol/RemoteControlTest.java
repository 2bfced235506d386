package es.quametor.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import host.Host;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.SetTopBox;

/** The remote control from ActivityConnect, against the set-top-box stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    /**
     * The system property name that picks the DocumentBuilderFactory implementation.
     */
    private static final String DOM = "javax.xml.parsers.DocumentBuilderFactory";
    private Host host;
    private SetTopBox box;

    private void open() throws Exception {
        host = new Host();
        // The device's DOM: the app drawer reads its document from two threads at once, which the
        // JDK's lazily built DOM does not allow.
        System.setProperty(DOM, "org.apache.harmony.xml.parsers.DocumentBuilderFactoryImpl");
        host.start(new Intent(host.app, ActivityConnect.class));
    }

    private void connect() throws Exception {
        box = SetTopBox.start();
        open();
        // Reaching ActivityFragments means the connection was made.
        until("the remote opens", () -> host.top() instanceof ActivityFragments);
    }

    @After
    public void stopBox() throws Exception {
        // Cleared even when no box was started, so later tests get the default DOM.
        System.clearProperty(DOM);
        if (box != null) {
            box.stop();
            // The heartbeat notices only at its next read (up to 4 s); a later "stopMain" would
            // close the next test's remote.
            until("the connection ends", () -> shadowOf(ActivityFragments.getService()).isStoppedBySelf());
        }
    }

    private void until(String what, BooleanSupplier ok) throws Exception {
        // 300 steps of 0.1 s of real time make about 30 s. The last check decides the assertion,
        // so a condition met on the final step still passes.
        for (int i = 0; i < 300 && !ok.getAsBoolean(); i++) {
            host.run(0.1);
        }
        assertTrue(what, ok.getAsBoolean());
    }

    /**
     * Indexed by the page's position in the bottom bar: clicking child n should set the toolbar
     * title to TITLES[n].
     */
    private static final String[] TITLES = {"AppDrawer", "Remote Control", "Remote Touchpad", "Keyboard", "PVOD"};

    private void page(int n) throws Exception {
        host.click(((ViewGroup) host.find("navigation_bottom_bar")).getChildAt(n));
        until(TITLES[n], () -> TITLES[n].equals(((Toolbar) host.find("top_toolbar")).getTitle().toString()));
    }

    private void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The event goes straight to the view in its own coordinates, not through the window, with
        // its down time and event time both set to now.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void connectsSendsModelHeartbeatsAndShowsFivePages() throws Exception {
        connect();
        until("model name and heartbeats", () -> box.lines.contains("robolectric") && box.heartbeats >= 2);
        // Visits every page, the last one first.
        for (int n = 4; n >= 0; n--) {
            page(n);
        }
    }

    @Test
    public void keyPressReachesTheBox() throws Exception {
        connect();
        page(1);
        host.click(host.findText("Mute"));
        host.click(host.find("button_remote_centerpad_up"));
        // Mute and the up key each send their own line.
        until("key lines", () -> box.lines.contains("0164") && box.lines.contains("019"));
    }

    @Test
    public void trackpadSendsTouchLines() throws Exception {
        connect();
        page(2);
        View pad = host.find("remote_trackpad_frame_layout");
        touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
        touch(pad, MotionEvent.ACTION_UP, 100, 100);
        // A drag after the tap starts from the centre of the 1920x1080 screen.
        touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
        touch(pad, MotionEvent.ACTION_MOVE, 200, 150);
        touch(pad, MotionEvent.ACTION_UP, 200, 150);
        host.click(host.find("remote_trackpad_right_click"));
        // Waits for at least 9 lines, then compares the last 7, which come from the tap, the drag
        // and the right click.
        until("touch lines", () -> box.lines.size() >= 9);
        assertEquals("[4 , 6 , 7 , 4 , 51060.0 590.0, 6 , 04]", box.lines.subList(box.lines.size() - 7, box.lines.size()).toString());
    }

    @Test
    public void keyboardTextIsSent() throws Exception {
        connect();
        page(3);
        ((TextView) host.find("keyboard_text")).setText("Hola ");
        host.click(host.find("keyboard_numpad_key_5"));
        host.click(host.find("keyboard_button_send"));
        until("text line", () -> box.lines.contains("1Hola 5"));
        assertEquals("", ((TextView) host.find("keyboard_text")).getText().toString());
    }

    @Test
    public void appListShownAndTapLaunches() throws Exception {
        connect();
        until("app grid", () -> host.texts().contains("Weather"));
        assertTrue(box.lines.contains("2"));
        // Item 1 of the app grid; tapping it sends a launch line with that app's package name.
        host.item("app_drawer_grid_view", 1, false);
        until("launch line", () -> box.lines.contains("3com.example.music"));
    }

    @Test
    public void pvodGridTapPlaysInPlayer() throws Exception {
        connect();
        page(4);
        until("vod grid", () -> host.texts().contains("Harbour Lights") && host.texts().contains("Mountain Days"));
        // The grid's first item has id 42, which the player's URL and the thumbnail path below
        // also carry.
        assertEquals(42, ((GridView) host.find("pvod_grid_view")).getItemIdAtPosition(0));
        host.item("pvod_grid_view", 0, false);
        until("player", () -> host.top() instanceof ActivityPlayer);
        assertEquals("http://127.0.0.1:19127/42/42.m3u8", host.top().getIntent().getStringExtra("url"));
        until("playlist fetched", () -> box.requests.contains("/42/42.m3u8"));
        host.play("tap activity_player_root");
        until("duration shown", () -> "00:03:00".equals(((TextView) host.find("player_text_current_duration")).getText().toString()));
        View bar = host.find("player_progress_bar");
        // Pressing the middle of the progress bar fetches a scrub thumbnail. Releasing at three
        // quarters of a 180000 ms media is 135000 ms, which is checked against a progress of at
        // least 120000.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5);
        until("scrub thumbnail", () -> box.requests.contains("/42/images/42-0.png"));
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 3 / 4f, 5);
        host.play("tap activity_player_root");
        until("seek to the tapped slot", () -> ((ProgressBar) bar).getProgress() >= 120000);
        host.click(host.find("player_button_close"));
        until("back to the grid", () -> host.top() instanceof ActivityFragments);
    }

    @Test
    public void boxGoingAwayShowsDisconnected() throws Exception {
        connect();
        // Stopping the box makes the app return to ActivityConnect with the disconnect message and
        // the reconnect button.
        box.stop();
        until("disconnected", () -> host.top() instanceof ActivityConnect && host.texts().contains("You have been disconnected"));
        assertEquals(View.VISIBLE, host.find("activity_connect_button_reconnect").getVisibility());
    }

    @Test
    public void noBoxShowsErrorAndReconnectConnects() throws Exception {
        // With no box running the first attempt fails; the box is then started and the reconnect
        // button connects.
        open();
        until("error", () -> host.texts().contains("There was an error connecting"));
        box = SetTopBox.start();
        host.click(host.find("activity_connect_button_reconnect"));
        until("the remote opens", () -> host.top() instanceof ActivityFragments && box.lines.contains("robolectric"));
    }
}
