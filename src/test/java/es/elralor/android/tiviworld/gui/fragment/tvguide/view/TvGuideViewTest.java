/*
 * Builds a TvGuideView over a one-channel adapter whose programmes come as start/end pairs, calls
 * rebuild, then walks fixed child indexes down the built view tree to the hour strip and the
 * channel row and checks their children. The first test checks how the shown window is rounded to
 * the hour, how programmes are clipped to it and where they are placed in pixels. The second
 * checks the window used when the adapter's limits are unbounded or very long.
 */
package es.elralor.android.tiviworld.gui.fragment.tvguide.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import es.elralor.android.tiviworld.gui.fragment.tvguide.data.Program;
import es.elralor.android.tiviworld.gui.fragment.tvguide.util.Util;
import es.elralor.android.tiviworld.gui.fragment.tvguide.view.adapter.TvGuideAdapter;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide's time window and its pixel maths (240 px an hour at mdpi). */
@RunWith(RobolectricTestRunner.class)
public class TvGuideViewTest {
    private static final long H = Util.ONE_HOUR;
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** One channel with programmes [start, end) pairs, within the limits given. */
    private TvGuideAdapter adapter(final long start, final long end, final long... times) {
        // Only the members that rebuild reads are overridden, and the channel count and channel id
        // are fixed at one.
        return new TvGuideAdapter(ctx) {
            public long getStart() { return start; }
            public long getEnd() { return end; }
            public ChannelView getChannelView(int i, ChannelView v) {
                return new ChannelView(ctx) {
                    public long getChannedId() { return 1; }
                };
            }
            public int getProgramIndexAt(long ch, long t) { return 0; }
            // Programme i takes its start and end from times[2i] and times[2i+1]; a passed-in view
            // is reused, as an adapter's convertView would be.
            public ProgramView getProgramView(long ch, int i, ProgramView v) {
                Program p = new Program();
                p.setStart(times[2 * i]);
                p.setEnd(times[2 * i + 1]);
                ProgramView res = v == null ? new ProgramView(ctx) : v;
                res.setProgram(p);
                return res;
            }
            public int getChannelsCount() { return 1; }
            public int getProgramsCount(long ch) { return times.length / 2; }
        };
    }

    /**
     * Relies on the view tree that TvGuideView builds: child 0, its child 1, then its child 0 hold
     * the hour views. A change of nesting breaks this helper and row.
     */
    private static ViewGroup hours(TvGuideView g) {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) g.getChildAt(0)).getChildAt(1)).getChildAt(0);
    }

    private static ViewGroup row(TvGuideView g) {
        ViewGroup grid = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) g.getChildAt(1)).getChildAt(1)).getChildAt(0)).getChildAt(0);
        return (ViewGroup) grid.getChildAt(0);
    }

    private static AbsoluteLayout.LayoutParams at(ViewGroup row, int i) {
        return (AbsoluteLayout.LayoutParams) row.getChildAt(i).getLayoutParams();
    }

    @Test
    public void windowStartsOnTheHourAndClipsProgrammes() {
        Calendar cal = Calendar.getInstance();
        cal.set(2030, Calendar.MARCH, 10, 10, 30, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // t0 is 10:00, half an hour before cal's 10:30, so the window start below falls mid-hour.
        long t0 = cal.getTimeInMillis() - 30 * 60 * 1000; // 10:00
        TvGuideView g = new TvGuideView(ctx);
        // Before the window, across its start, inside, across its end, after it
        g.setChannelsData(adapter(t0 + 30 * 60 * 1000, t0 + 3 * H,
                t0 - 2 * H, t0 - H, t0 - H, t0 + H / 2, t0 + H / 2, t0 + 2 * H, t0 + 2 * H, t0 + 5 * H, t0 + 5 * H, t0 + 6 * H));
        g.rebuild();

        // The window start of 10:30 is rounded down to 10:00 and the end is 13:00, which gives the
        // hours 10, 11 and 12.
        assertEquals(3, hours(g).getChildCount());
        assertEquals(t0, ((HourView) hours(g).getChildAt(0)).getTime());
        ViewGroup row = row(g);
        // Of the five programmes only the three that reach into 10:00–13:00 get views. At 240 px
        // an hour, the one from 9:00 is cut to 10:00–10:30 (x 0, width 120), 10:30–12:00 spans x
        // 120 with width 360, and the one to 15:00 is cut at 13:00 (x 480, width 240).
        assertEquals(3, row.getChildCount());
        assertEquals(0, at(row, 0).x);
        assertEquals(120, at(row, 0).width);
        assertEquals(120, at(row, 1).x);
        assertEquals(360, at(row, 1).width);
        assertEquals(480, at(row, 2).x);
        assertEquals(240, at(row, 2).width);
    }

    @Test
    public void unboundedLimitsShowTodayAndLongOnesAreCutToThreeDays() {
        TvGuideView g = new TvGuideView(ctx);
        g.setChannelsData(adapter(0, Long.MAX_VALUE));
        g.rebuild();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // Limits of 0 and Long.MAX_VALUE give the 24 hours of the current day, starting at local
        // midnight.
        assertEquals(24, hours(g).getChildCount());
        assertEquals(midnight.getTimeInMillis(), ((HourView) hours(g).getChildAt(0)).getTime());

        g.setChannelsData(adapter(H, H + 30 * 24 * H));
        g.rebuild();
        // A 30-day span is cut to 72 hours.
        assertEquals(72, hours(g).getChildCount());
    }
}
