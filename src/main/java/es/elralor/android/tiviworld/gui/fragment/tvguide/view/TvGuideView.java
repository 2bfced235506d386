package es.elralor.android.tiviworld.gui.fragment.tvguide.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;

import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.gui.fragment.tvguide.util.Util;
import es.elralor.android.tiviworld.gui.fragment.tvguide.util.ViewsRecycler;
import es.elralor.android.tiviworld.gui.fragment.tvguide.view.adapter.TvGuideAdapter;
import es.elralor.android.tiviworld.util.Toolbox;

import java.util.Calendar;

/**
 * Programme guide: a "now" button and the hour header on top, the channel column on the left and
 * the grid of programme rows, one per channel, on a time axis. Only the grid scrolls by touch; the
 * header and the column follow it. Views are pooled and the whole guide is laid out again on every
 * rebuild.
 */
public class TvGuideView extends LinearLayout {
	private static final String TAG = TvGuideView.class.getSimpleName();

	private static final int HOUR_WIDTH_DP = 240;
	private static final int ROW_HEIGHT_DP = 60;
	private static final int CHANNEL_WIDTH_DP = 80;
	private static final int HEADER_HEIGHT_DP = 32;
	private static final int NOW_MARKER_WIDTH_DP = 2;
	private static final long ONE_DAY = 24 * Util.ONE_HOUR;
	/**
	 * Longest time range laid out, so the pixel maths stays far from int limits.
	 */
	private static final long MAX_RANGE = 3 * ONE_DAY;
	/**
	 * Scrolling to "now" leaves this much of the past visible on the left.
	 */
	private static final long NOW_SCROLL_MARGIN = Util.ONE_HOUR / 2;
	private static final long TIMER_PERIOD_MS = 60 * 1000;

	private TvGuideAdapter m_adapter = null;
	private TvGuideViewListener m_listener = null;
	private final ViewsRecycler m_recycler = new ViewsRecycler();

	private final int m_iHourPx, m_iRowPx, m_iChannelPx, m_iHeaderPx;
	private final DisabledHorizontalScrollView m_hourScroll;
	private final FastLayout m_hourLayout;
	private final DisabledScrollView m_channelScroll;
	private final LinearLayout m_channelLayout;
	private final ObservableScrollView m_gridVerScroll;
	private final ObservableHorizontalScrollView m_gridHorScroll;
	private final FastLayout m_gridLayout;
	private final View m_nowMarker;

	// Time range laid out (ms)
	private long m_lStart = 0, m_lEnd = 0;
	private long m_lScrollTime = 0;
	private boolean m_bScrollPending = false;

	private final Handler m_handler = new Handler();
	private final Runnable m_timerRunnable = new Runnable() {
		@Override
		public void run() {
			updateNow();
			m_handler.postDelayed(this, TIMER_PERIOD_MS);
		}
	};

	private final OnClickListener m_programClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (m_listener != null) m_listener.showEvent(((ProgramView) v).getProgram());
		}
	};

	private final OnLongClickListener m_programLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (m_listener != null) m_listener.recordEvent(((ProgramView) v).getProgram());
			return true;
		}
	};

	public TvGuideView(Context context) {
		this(context, null);
	}

	public TvGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		m_iHourPx = Util.calculatePixels(HOUR_WIDTH_DP, context);
		m_iRowPx = Util.calculatePixels(ROW_HEIGHT_DP, context);
		m_iChannelPx = Util.calculatePixels(CHANNEL_WIDTH_DP, context);
		m_iHeaderPx = Util.calculatePixels(HEADER_HEIGHT_DP, context);

		// Header: "now" button and hours
		LinearLayout header = new LinearLayout(context);
		Button nowButton = new Button(context);
		nowButton.setText(R.string.tvguide_now);
		nowButton.setPadding(0, 0, 0, 0);
		nowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_listener != null) m_listener.nowButtonClicked(TvGuideView.this);
			}
		});
		header.addView(nowButton, new LayoutParams(m_iChannelPx, m_iHeaderPx));
		m_hourScroll = new DisabledHorizontalScrollView(context);
		m_hourScroll.setHorizontalScrollBarEnabled(false);
		m_hourLayout = new FastLayout(context);
		m_hourScroll.addView(m_hourLayout);
		header.addView(m_hourScroll, new LayoutParams(0, m_iHeaderPx, 1));
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, m_iHeaderPx));

		// Body: channel column and programme grid
		LinearLayout body = new LinearLayout(context);
		m_channelScroll = new DisabledScrollView(context);
		m_channelScroll.setVerticalScrollBarEnabled(false);
		m_channelLayout = new LinearLayout(context);
		m_channelLayout.setOrientation(VERTICAL);
		m_channelScroll.addView(m_channelLayout);
		body.addView(m_channelScroll, new LayoutParams(m_iChannelPx, LayoutParams.MATCH_PARENT));
		m_gridVerScroll = new ObservableScrollView(context);
		m_gridHorScroll = new ObservableHorizontalScrollView(context);
		m_gridHorScroll.setHorizontalScrollBarEnabled(false);
		m_gridLayout = new FastLayout(context);
		m_gridHorScroll.addView(m_gridLayout);
		m_gridVerScroll.addView(m_gridHorScroll);
		body.addView(m_gridVerScroll, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		m_nowMarker = new View(context);
		m_nowMarker.setBackgroundColor(Color.RED);

		// The header and the channel column follow the grid
		m_gridVerScroll.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
				m_channelScroll.scrollTo(0, y);
			}
		});
		m_gridHorScroll.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
				m_hourScroll.scrollTo(x, 0);
			}
		});
	}

	public void setTvGuideViewListener(TvGuideViewListener l) {
		m_listener = l;
	}

	public void setChannelsData(TvGuideAdapter adapter) {
		m_adapter = adapter;
	}

	/**
	 * Lays out the whole guide again from the adapter's current data.
	 */
	public void rebuild() {
		// Return every view to the pools
		for (int i = 0; i < m_hourLayout.getChildCount(); i++) {
			m_recycler.addPooledHourView((HourView) m_hourLayout.getChildAt(i));
		}
		m_hourLayout.removeAllViews();
		for (int i = 0; i < m_channelLayout.getChildCount(); i++) {
			m_recycler.addPooledChannelView((ChannelView) m_channelLayout.getChildAt(i));
		}
		m_channelLayout.removeAllViews();
		for (int i = 0; i < m_gridLayout.getChildCount(); i++) {
			View row = m_gridLayout.getChildAt(i);
			if (row instanceof FastLayout) m_recycler.addPooledChannelProgramsView((FastLayout) row);
		}
		m_gridLayout.removeAllViews();
		if (m_adapter == null) return;

		calculateRange();
		long now = System.currentTimeMillis();
		m_adapter.setNow(now);
		int iWidth = timeToPx(m_lEnd);
		// Before the rows arrive the grid is as wide as the range, so a pending scroll is not cut short
		m_gridLayout.setMinimumWidth(iWidth);

		// Hour header, from the hour the range starts in
		for (long t = m_lStart; t < m_lEnd; t += Util.ONE_HOUR) {
			HourView hourView = m_adapter.getHourViewAt(t, m_recycler.getPooledHourView());
			m_hourLayout.addView(hourView, new AbsoluteLayout.LayoutParams(m_iHourPx, m_iHeaderPx, timeToPx(t), 0));
		}

		int iChannels = m_adapter.getChannelsCount();
		for (int c = 0; c < iChannels; c++) {
			ChannelView channelView = m_adapter.getChannelView(c, m_recycler.getPooledChannelView());
			m_channelLayout.addView(channelView, new LayoutParams(m_iChannelPx, m_iRowPx));

			FastLayout row = m_recycler.getPooledChannelProgramsView();
			if (row == null) row = new FastLayout(getContext());
			m_gridLayout.addView(row, new AbsoluteLayout.LayoutParams(iWidth, m_iRowPx, 0, c * m_iRowPx));
			fillRow(row, channelView.getChannedId(), now);
		}

		m_gridLayout.addView(m_nowMarker, new AbsoluteLayout.LayoutParams(
				Util.calculatePixels(NOW_MARKER_WIDTH_DP, getContext()), Math.max(iChannels * m_iRowPx, 1), 0, 0));
		updateNowMarker(now);
		Log.d(TAG, "Rebuilt guide: " + iChannels + " channels from " + m_lStart + " to " + m_lEnd);
	}

	/**
	 * Adds to the row the programmes of the channel that overlap the range laid out.
	 */
	private void fillRow(FastLayout row, long lChannel, long now) {
		int iCount = m_adapter.getProgramsCount(lChannel);
		// An empty channel has no view to bind, even though getProgramIndexAt gives 0 for it
		if (iCount <= 0) return;
		int iFirst = Math.max(m_adapter.getProgramIndexAt(lChannel, m_lStart), 0);
		for (int i = iFirst; i < iCount; i++) {
			ProgramView programView = m_adapter.getProgramView(lChannel, i, m_recycler.getPooledProgramView());
			if (programView.getStart() >= m_lEnd) {
				m_recycler.addPooledProgramView(programView);
				break;
			}
			if (programView.getEnd() <= m_lStart) {
				m_recycler.addPooledProgramView(programView);
				continue;
			}
			int x = timeToPx(Math.max(programView.getStart(), m_lStart));
			int w = timeToPx(Math.min(programView.getEnd(), m_lEnd)) - x;
			programView.setWidth(w);
			programView.checkLive(now);
			programView.setOnClickListener(m_programClickListener);
			programView.setOnLongClickListener(m_programLongClickListener);
			row.addView(programView, new AbsoluteLayout.LayoutParams(w, m_iRowPx, x, 0));
		}
	}

	/**
	 * Takes the range from the adapter. While no day is chosen the adapter's limits are unbounded,
	 * so today is shown; any range is cut to MAX_RANGE. The start is aligned to its hour.
	 */
	private void calculateRange() {
		long lStart = m_adapter.getStart();
		long lEnd = m_adapter.getEnd();
		if (lStart <= 0 || lEnd == Long.MAX_VALUE || lEnd <= lStart) {
			lStart = Toolbox.alignCalendarToMidnight(Calendar.getInstance()).getTimeInMillis();
			lEnd = lStart + ONE_DAY;
		}
		m_lStart = Util.getInitialHour(lStart);
		m_lEnd = Math.min(lEnd, m_lStart + MAX_RANGE);
	}

	private int timeToPx(long lTime) {
		return Util.convertTimeToPixels(lTime - m_lStart, m_iHourPx);
	}

	public void scrollToNow() {
		scrollToTime(System.currentTimeMillis() - NOW_SCROLL_MARGIN);
	}

	/**
	 * The scroll is applied on the next layout, when the grid has its size.
	 */
	public void scrollToTime(long timeMs) {
		m_lScrollTime = timeMs;
		m_bScrollPending = true;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (m_bScrollPending && m_gridLayout.getWidth() > 0) {
			m_bScrollPending = false;
			m_gridHorScroll.scrollTo(Math.max(timeToPx(m_lScrollTime), 0), 0);
		}
	}

	public void resumeTimer() {
		m_handler.removeCallbacks(m_timerRunnable);
		m_handler.post(m_timerRunnable);
	}

	public void pauseTimer() {
		m_handler.removeCallbacks(m_timerRunnable);
	}

	/**
	 * Moves the live marks and the now marker to the current time.
	 */
	private void updateNow() {
		long now = System.currentTimeMillis();
		if (m_adapter != null) m_adapter.setNow(now);
		for (int i = 0; i < m_gridLayout.getChildCount(); i++) {
			View row = m_gridLayout.getChildAt(i);
			if (row instanceof FastLayout) {
				FastLayout programs = (FastLayout) row;
				for (int p = 0; p < programs.getChildCount(); p++) {
					((ProgramView) programs.getChildAt(p)).checkLive(now);
				}
			}
		}
		updateNowMarker(now);
	}

	private void updateNowMarker(long now) {
		if (m_nowMarker.getParent() == null) return;
		boolean bVisible = now >= m_lStart && now < m_lEnd;
		m_nowMarker.setVisibility(bVisible ? VISIBLE : GONE);
		if (bVisible) {
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) m_nowMarker.getLayoutParams();
			params.x = timeToPx(now);
			m_nowMarker.setLayoutParams(params);
		}
	}
}
