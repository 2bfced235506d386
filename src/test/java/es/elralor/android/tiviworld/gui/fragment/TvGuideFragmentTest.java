package es.elralor.android.tiviworld.gui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import es.elralor.android.tiviworld.gui.PlayerActivity;
import es.elralor.android.tiviworld.gui.fragment.tvguide.view.ProgramView;
import host.Host;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.BackendServer;

/** The Guide tab, from the login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvGuideFragmentTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    private boolean received(String part) {
        for (String r : backend.received()) {
            if (r.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The programme view showing that title. */
    private static View programme(Host host, String title) {
        return (View) host.findText(title).getParent().getParent();
    }

    /** The first programme laid out in the guide that has a catch-up URL, or null. */
    private static View catchUp(View v) {
        if (v instanceof ProgramView) {
            return TextUtils.isEmpty(((ProgramView) v).getProgram().getCatchupUrl()) ? null : v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = catchUp(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A day button's label, in the guide's own bar. */
    private static String day(Host host, int n) {
        int id = host.app.getResources().getIdentifier("topBarTopButton" + n, "id", host.app.getPackageName());
        return ((TextView) host.find("secondBarContainer").findViewById(id)).getText().toString();
    }

    @Test
    public void guideShowsDaysOpensPlayerAndSetsReminders() throws Exception {
        Host host = new Host();
        backend = host.startBackend();
        host.login("demo", "demo1234");
        host.play("clicktext Guide;wait 3");

        // Today's grid and the banner of the spot schedule
        host.findText("World Tonight");
        assertEquals("Today", day(host, 1));
        assertTrue(received("GET /ads/schedule"));
        assertEquals(View.VISIBLE, host.find("bannerImage").getVisibility());

        // A finger held on a programme: reminder POST and its message
        host.tap(programme(host, "World Tonight"), true);
        host.run(1.5);
        assertTrue(received("POST /tv/reminder"));
        host.findText("Reminder set (200)");
        host.back();

        // A tap: the live channel in the player
        host.tap(programme(host, "World Tonight"), false);
        host.run(2);
        assertEquals(PlayerActivity.class, host.top().getClass());
        assertTrue(host.top().getIntent().hasExtra("es.elralor.android.tiviworld.gui.channelId"));
        host.back();
        host.run(2);

        // Tomorrow loads the events past the loaded ones
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd+HH'%3A'mm", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        host.play("clicktext Tomorrow;wait 2");
        assertTrue(received("from=" + gmt.format(tomorrow.getTime())));
        assertEquals(new SimpleDateFormat("EEE. M/d", Locale.US).format(tomorrow.getTime()), day(host, 1));
        host.findText("Overnight Report");

        // Yesterday loads the catch-up hours; nothing lies before them
        host.play("clicktext Yesterday;wait 1;clicktext Yesterday;wait 2");
        assertEquals("–", day(host, 0));
        View catchUp = catchUp(host.find("channelGalleryView"));
        if (catchUp == null) {
            // Late in the day nothing of yesterday is left: today's ended programmes are catch-up
            host.play("clicktext Tomorrow;wait 2");
            catchUp = catchUp(host.find("channelGalleryView"));
        }
        host.tap(catchUp, false);
        host.run(2);
        assertTrue(host.top().getIntent().hasExtra("es.elralor.android.tiviworld.gui.catchupId"));
        host.back();
        host.run(2);

        // No answer from the backend: the failure message
        backend.stop();
        host.tap(programme(host, "World Tonight"), true);
        host.run(2);
        host.findText("Reminder not set (null)");
    }
}
