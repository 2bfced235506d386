package es.elralor.android.tiviworld.gui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import es.elralor.android.tiviworld.gui.PlayerActivity;
import host.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.BackendServer;

/** The VOD tab, from the login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VodTabFragmentTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void vodTabOpensDialogsAndPlayer() throws Exception {
        Host host = new Host();
        backend = host.startBackend();
        host.login("demo", "demo1234");
        host.play("clicktext VOD;wait 3");

        // Category buttons, the first row and the cover flow centred
        host.findText("Drama");
        host.findText("Comedy");
        assertEquals("Drama", ((android.widget.TextView) host.find("rowTitleTxt")).getText().toString());
        host.findText("The Little Fox");

        // A row item: information and fares, then play
        host.play("item rowHorListView 1");
        host.findText("Night Shift");
        host.findText("Premiere: 4.95 €");
        host.findText("Not purchased");
        host.play("clicktext Play;wait 2");
        assertEquals(PlayerActivity.class, host.top().getClass());
        assertEquals(1004L, host.top().getIntent().getLongExtra("es.elralor.android.tiviworld.gui.vodId", 0));
        host.back();
        host.run(2);

        // A category's grid (its adapter shared with the row), and back to the rows
        host.play("clicktext Comedy;wait 2;item oneGenreEventsGridView 1");
        host.findText("Rent 48 h: 1.50 €");
        host.back();
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.run(1);
        assertEquals(View.VISIBLE, ((View) host.find("genresVerticalListView").getParent()).getVisibility());

        // The serie in the cover flow: a tap on its side cover brings it to the middle, where a tap
        // opens it; season, chapter, trailer. The covers overlap, and a Gallery keeps its selection
        // while that cover still holds the middle, so a tap from further away may stop on the
        // neighbour, as the frames fall; from two covers away the last cover always comes.
        ((AdapterView<?>) host.find("carouselView")).setSelection(6);
        host.run(1);
        host.play("tap carouselView 8;wait 1");
        assertEquals("Harbour Tales", ((android.widget.TextView) host.find("carouselEventNameTxtVw")).getText().toString());
        assertFalse(host.texts().contains("Harbour Tales 1x02"));
        host.play("tap carouselView 8;wait 1");
        host.findText("Harbour Tales 1x02");
        host.play("tap dialog_vod_serie_season_spinner;tap Season 2;wait 1");
        host.findText("Season 2");
        host.play("item dialog_vod_serie_chapters_list 0");
        host.findText("Season pass: 9.95 €");
        host.play("clicktext Trailer;wait 2");
        assertEquals(1103L, host.top().getIntent().getLongExtra("es.elralor.android.tiviworld.gui.vodTrailerId", 0));
        assertTrue(backend.received().toString().contains("GET /stream/clip.mp4?trailer=1103"));
    }
}
