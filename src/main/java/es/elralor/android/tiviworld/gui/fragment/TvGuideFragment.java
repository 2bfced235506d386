package es.elralor.android.tiviworld.gui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.DataLoadingManager;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.gui.BaseActivity;
import es.elralor.android.tiviworld.gui.PlayerActivity;
import es.elralor.android.tiviworld.gui.ad.BannerManager;
import es.elralor.android.tiviworld.gui.custom.CustomVideoView;
import es.elralor.android.tiviworld.gui.dialog.MessageDialog;
import es.elralor.android.tiviworld.gui.fragment.tvguide.data.Program;
import es.elralor.android.tiviworld.gui.fragment.tvguide.util.LoaderManagerObserver;
import es.elralor.android.tiviworld.gui.fragment.tvguide.view.TvGuideView;
import es.elralor.android.tiviworld.gui.fragment.tvguide.view.TvGuideViewListener;
import es.elralor.android.tiviworld.gui.fragment.tvguide.view.adapter.DatabaseTvGuideAdapter;
import es.elralor.android.tiviworld.gui.util.ButtonBarHelper;
import es.elralor.android.tiviworld.gui.util.DefaultSessionTimeoutManager;
import es.elralor.android.tiviworld.gui.util.MidBarHelper;
import es.elralor.android.tiviworld.net.SimpleHttpGetAsyncTask;
import es.elralor.android.tiviworld.net.SimpleHttpPostAsyncTask;
import es.elralor.android.tiviworld.net.api.ServerApi;
import es.elralor.android.tiviworld.util.Toolbox;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TvGuideFragment extends TabFragment implements ButtonBarHelper.OnButtonClickListener {
	private static final String TAG = TvGuideFragment.class.getSimpleName();

	private static final String ARG_CHANNELS_SEL_NAME = "TvGuideFragment.channelsSelection";

	// Top button IDs
	private static final int TOP_BUTTON_YESTERDAY_POS 	= 0;
	private static final int TOP_BUTTON_TODAY_POS 		= 1;
	private static final int TOP_BUTTON_TOMORROW_POS 	= 2;

	private static final int[] TOP_BUTTON_NAMES_IDS 	= { R.string.topbar_yesterday, R.string.topbar_today, R.string.topbar_tomorrow };
	private final String[] m_topButtonNames				= new String[TOP_BUTTON_NAMES_IDS.length];

	/**
	 * The middle button doubles as the label showing the displayed date.
	 */
	private static final int DEFAULT_TOP_BUTTON_POS 	= TOP_BUTTON_TODAY_POS;

	// Channel types constants
	private static final int TV 			= 0;
	private static final int PREMIUM 		= 1;

	// Main UI elements
	private Button m_tvButton = null;
	private Button m_premiumButton = null;
	private MidBarHelper mMidBarHelper = null;
	private TvGuideView mChannelGalleryView 	= null;
	private Runnable mBannerCarousel 			= null;
	private ImageView mBannerImage 				= null;
	private TextView mSchedTxt 					= null;
	private TextView mTitleTxt 					= null;
	private TextView mDescrTxt 					= null;

	// Layout type
	private boolean mIsTabletLayout = false;

	// Top button bar for phone layout
	private ButtonBarHelper mMidDaysBarHelper = null;

	// State info
	private int m_iChannelsSelection = -1;

	// Video player to show progs being watched
	private CustomVideoView mPlayerView = null;

	// Interval time limits to show in TV guide
	private long m_lLimitLeft = 0;
	/**
	 * Until a day is chosen, the window is unbounded on both sides.
	 */
	private long m_lLimitRight = Long.MAX_VALUE;

	// Constants for managing limit times of TV guide
	private static final long ONE_DAY_MILLIS 					= (1000L * 60L * 60L * 24L);
	private static final long ONE_HOUR_MILLIS 					= (1000L * 60L * 60L * 1L );
	/**
	 * 30 minutes is 1,800,000 ms, which still fits in the int arithmetic used here.
	 */
	private static final long LOAD_FUTURE_EVENTS_THRESHOLD_MS 	= 30 * 60 * 1000; // 30 minutes

	// Date formatters
	private DateFormat m_topButtonDateFormat 		= null;
	private DateFormat m_topButtonDateFormatDay 	= null;

	// DB data
	private DatabaseTvGuideAdapter m_adapter    	= null;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tvguide, container, false);

        // Recover UI elements
        mPlayerView = (CustomVideoView)view.findViewById(R.id.guideVideoPlayer);
		// A tablet layout is detected purely by the player view being present in the inflated
		// layout.
		mIsTabletLayout = (mPlayerView != null);
        mChannelGalleryView = (TvGuideView)view.findViewById(R.id.channelGalleryView);
		mBannerImage = (ImageView)view.findViewById(R.id.bannerImage);
		
		// Configure top buttons
		for(int i=0; i<m_topButtonNames.length; i++) m_topButtonNames[i] = getResources().getString(TOP_BUTTON_NAMES_IDS[i]);

		// Determine layout type
		if(mIsTabletLayout) {
			Log.d(TAG, "Configuring tablet layout");
			m_tvButton = (Button)view.findViewById(R.id.middleBarTvBtn);
			m_premiumButton = (Button)view.findViewById(R.id.middleBarPremiumBtn);
			mSchedTxt = (TextView)view.findViewById(R.id.schedule_text);
			mTitleTxt = (TextView)view.findViewById(R.id.title_text);
			mDescrTxt = (TextView)view.findViewById(R.id.description_text);
			mMidBarHelper = new MidBarHelper(m_tvButton, m_premiumButton);
			configureButtons();
		} else {
			Log.d(TAG, "Configuring phone layout");
			ViewGroup topBarContainer = (ViewGroup)view.findViewById(R.id.secondBarContainer);
			mMidDaysBarHelper = new ButtonBarHelper((BaseActivity)getActivity(), inflater, topBarContainer, savedInstanceState)
									.resetTopBar()
									.disableSettingsButton()
									.disableActionOverflow()
									.showTopButtons(true);
			for(int pos=0; pos<TOP_BUTTON_NAMES_IDS.length; pos++) {
				mMidDaysBarHelper.configureTopButton(pos, m_topButtonNames[pos], this, null);
				Log.d(TAG, "Top bar day button added: " + m_topButtonNames[pos] + ", pos: " + pos);
			}
			mMidDaysBarHelper.setSelectedButton(DEFAULT_TOP_BUTTON_POS);
			// This state is restored in onResume for the phone day bar.
			mMidDaysBarHelper.saveTopButtonsState(mTopbarState);
			topBarContainer.addView(mMidDaysBarHelper.getView());
		}

		// Configure channel gallery
		configureTvGuideView();
			
		// Load initial data
		if(m_iChannelsSelection == PREMIUM) selectPremiumChannels();
		else if(m_iChannelsSelection == TV) selectTVChannels();
		else loadChannelsData();

		// Build date formatters
		m_topButtonDateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
		// "EEE" gives the abbreviated weekday in the device locale and supplies the first part of
		// the date label.
		m_topButtonDateFormatDay = new SimpleDateFormat("EEE", getResources().getConfiguration().locale);
		
		return view;
	}

	@Override
	public void onDestroyView() {
		// Reset external references
		mChannelGalleryView.setTvGuideViewListener(null);
		// This stops finished loaders from rebuilding a view that has been destroyed.
		m_adapter.setLoaderManagerObserver(null);
		if(mIsTabletLayout) {
			m_tvButton.setOnClickListener(null);
			m_premiumButton.setOnClickListener(null);
			mPlayerView.setOnTouchListener(null);
		}
		mMidDaysBarHelper = null;
		super.onDestroyView();
	}

	private void configureButtons() {
		// Check if there are premium channels to decide whether the buttons are shown
		if(!DbManager.getChannelTable(getActivity()).arePremiumChannels()) {
			// Hide "premium" button if there are no premium channels
			m_premiumButton.setVisibility(View.GONE);
			// Hide "TV" button as well
			m_tvButton.setVisibility(View.GONE);
		}
		m_tvButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(m_iChannelsSelection != TV) selectTVChannels();
			}
		});
		m_premiumButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(m_iChannelsSelection != PREMIUM) selectPremiumChannels();
			}
		});
	}

	private void configureTvGuideView() {
		mChannelGalleryView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		Log.d(TAG, "Hardware acceleration turned off for TV guide view");

		// Attach listener
		mChannelGalleryView.setTvGuideViewListener(new TvGuideViewListener() {
			public void showEvent(Program program) {
				Log.d(TAG, "showEvent " + program.getId() + ", chId: " + program.getChannelId() + " catchup URL: " + program.getCatchupUrl());
				// Without a catchup URL, the live channel opens by channel id. With one, the
				// catchup event opens by program id.
				if(TextUtils.isEmpty(program.getCatchupUrl())) {
					PlayerActivity.openVideoPlayer(PlayerActivity.ContentType.LIVE_CHANNEL, program.getChannelId(), getActivity());
				} else {
					PlayerActivity.openVideoPlayer(PlayerActivity.ContentType.CATCHUP_EVENT, program.getId(), getActivity());
				}
			}

			public void nowButtonClicked(TvGuideView tvGuide) {
				// The "now" button is used to scroll to the current time. However, under some circumstances, the guide may be set to
				// another day. If this is the case and the "now" button is pressed, limits need to be readjusted
				Calendar nowCal = Calendar.getInstance();
				long currentMs = nowCal.getTimeInMillis();
				// The bounds are strict. With the initial 0 to Long.MAX_VALUE window, the button
				// always just scrolls.
				if(currentMs > m_lLimitLeft && currentMs < m_lLimitRight) {
					tvGuide.scrollToNow();
				} else {
					Log.d(TAG, "Pressed now button outside of today, reconfiguring guide limits");
					// Re-centring on today rebuilds the adapter with new limits before scrolling.
					configureNewGuideLimits(nowCal);
				}
			}

			public void recordEvent(final Program program) {
				final Activity ctx = getActivity();
				if(ctx != null) {
					Log.d(TAG, "Launching task to record event " + program.getId() + ", chId: " + program.getChannelId());
					SimpleHttpPostAsyncTask task = new SimpleHttpPostAsyncTask(ServerApi.buildSetUserRemainderUrl(ctx), 
																				ServerApi.buildSetUserRemainderPostBody(program.getId(), new Date(program.getStart())));
					task.setListener(new SimpleHttpGetAsyncTask.IOnHttpResponseListener() {
						@Override
						public void onHttpResponseStatus(Integer serverStatus) {
							// The activity is looked up again here because the response can arrive
							// after the fragment has detached.
							BaseActivity act = (BaseActivity)getActivity();
							if(act != null) {
								Log.d(TAG, "Received server status response of record operation: " + serverStatus);
								int titleStrId = R.string.tvguide_recording_nok_title;
								int messStrId = R.string.tvguide_recording_nok_txt;
								// Only HTTP 200 counts as success. Any other status, including
								// other 2xx codes or none (no answer), shows the failure dialog.
								if(serverStatus != null && serverStatus == HttpURLConnection.HTTP_OK) {
									titleStrId = R.string.tvguide_recording_ok_title;
									messStrId = R.string.tvguide_recording_ok_txt;
								}
								// The status is passed as a format argument, so the title string
								// can show it.
								MessageDialog dialog = MessageDialog.newInstance(act.getString(titleStrId, serverStatus), act.getString(messStrId));
								dialog.show(act.getFragmentManager(), null);
							} else {
								Log.w(TAG, "WARNING: Fragment detached before receiving server response " + serverStatus);
							}
						}
					});
					// Attach session timeout manager
					task.setSessionTimeoutManager(new DefaultSessionTimeoutManager(ctx));
					task.execute();
				} else {
					Log.w(TAG, "WARNING: Context released before recording event");
				}
			}
		});
	}

	private void selectTVChannels() {
		m_iChannelsSelection = TV;
		mMidBarHelper.setPressed(m_tvButton);
		loadChannelsData();
	}

	private void selectPremiumChannels() {
		m_iChannelsSelection = PREMIUM;
		mMidBarHelper.setPressed(m_premiumButton);
		loadChannelsData();
	}

	public void loadChannelsData() {
		// Reset channel gallery view
		mChannelGalleryView.setChannelsData(null);

		// Destroy previous adapter to clear all obsolete loaders
		if(m_adapter != null) m_adapter.destroyLoaders();
		
		// Build adapter for the selected channel type and time limits
		m_adapter = new DatabaseTvGuideAdapter((m_iChannelsSelection == PREMIUM) ? true : false, m_lLimitLeft, m_lLimitRight,
													getActivity(), getLoaderManager());
		// Each finished loader triggers a rebuild, so data appears as it arrives.
		m_adapter.setLoaderManagerObserver(new LoaderManagerObserver() {
			@Override
			public void onLoadFinished() {
				mChannelGalleryView.rebuild();
			}
		});
		mChannelGalleryView.setChannelsData(m_adapter);
		// The first rebuild runs before any loader finishes and shows the empty guide.
		mChannelGalleryView.rebuild();
	}

	@Override
	protected void configureTopBar(TopBarFragment topBar) {
		Log.d(TAG, "Configuring top button bar");
		if(mIsTabletLayout) {
			// Configure top button bar
			topBar.showTopButtons(true);
			for(int pos=0; pos<TOP_BUTTON_NAMES_IDS.length; pos++) {
				topBar.configureTopButton(pos, m_topButtonNames[pos], this, null);
				Log.d(TAG, "Top bar day button added: " + m_topButtonNames[pos] + ", pos: " + pos);
			}
			topBar.setSelectedButton(DEFAULT_TOP_BUTTON_POS);
			topBar.saveTopButtonsState(mTopbarState);
		} else {
			// Use a different text on the top bar
			topBar.showTopButtons(false);
			topBar.setMiddleText(getResources().getString(R.string.topbar_guidesection));
		}
		topBar.showClics(false);
	}

	@Override
	public void onButtonBarButtonClick(int pos, Object tag, View v) {
		Log.d(TAG, "Top button clicked at pos: " + pos);
		if(mIsTabletLayout) {
			// The middle button always stays selected, because its label shows the chosen day.
			// Yesterday and tomorrow act only as one-day steps.
			mTopBar.setSelectedButton(DEFAULT_TOP_BUTTON_POS);
		} else {
			mMidDaysBarHelper.setSelectedButton(DEFAULT_TOP_BUTTON_POS);
		}

		int offsetDays = 0;
		switch(pos) {
			case TOP_BUTTON_YESTERDAY_POS :
				offsetDays = -1;
				break;
			case TOP_BUTTON_TODAY_POS :
				offsetDays = 0;
				break;
			case TOP_BUTTON_TOMORROW_POS :
				offsetDays = +1;
				break;
			default :
				Log.e(TAG, "Unsupported top button pos: " + pos);
				break;
		}

		// We need a calendar with the limits which must be configured in this method
		Calendar limitsCal = Calendar.getInstance();

		// On phones, "today" jumps to the current date. On tablets, and for yesterday or tomorrow,
		// the step is taken from the current left limit.
		if(mIsTabletLayout || offsetDays != 0) {
			// The left limit starts at 0 before any day has been chosen, so the step is then taken
			// from now.
			if(m_lLimitLeft > 0L) {
				limitsCal.setTimeInMillis(m_lLimitLeft);
			} else {
				 Log.w(TAG, "WARNING: invalid current left limit time "+ m_lLimitLeft);
			}
			// Calendar.add carries across year boundaries, so stepping back from 1 January lands
			// on 31 December.
			limitsCal.add(Calendar.DAY_OF_YEAR, offsetDays);
		}

		// Scroll guide to the desired date
		configureNewGuideLimits(limitsCal);
	}

	/**
	 * Configure left and right limits for the time window shown on the TV guide.
	 * The range covers the whole day containing the time of the received calendar.
	 *
	 * @param inLimitsCal
	 */
	private void configureNewGuideLimits(Calendar inLimitsCal) {
		// Recover data manager to check loaded data
		BaseActivity ctxAct = (BaseActivity)getActivity();
		DataLoadingManager dataManager = ClicBlueApp.fromContext(ctxAct).getDataManager();

		// Change limits to cover current day and reposition guide
		Calendar lowerLimitCal = Toolbox.alignCalendarToMidnight(inLimitsCal);
		// The window spans a fixed 86,400,000 ms from the aligned start, so the right limit is the
		// next midnight of the chosen day.
		long lowerLimitMs = lowerLimitCal.getTimeInMillis();
		long higherLimitMs = lowerLimitMs+ONE_DAY_MILLIS;

		// Move only if data is available for this date. Check first the case when we need to load any data
		Date higherLimitDate = new Date(higherLimitMs);
		Date minLoadedDate = dataManager.getMinEventDateToLoad();
		// The guide moves only when a minimum load date exists and the new window ends after it.
		// Otherwise the limits, the labels and the adapter all stay as they were.
		if(minLoadedDate != null && higherLimitDate.after(minLoadedDate)) {
			// Check if there is any data to display
			Date maxLoadedDate = dataManager.getMaxEventLoadedDate();
			// Future events are requested only when the window's end is more than 30 minutes past
			// the last loaded event. For example, a window ending at 00:00 with events loaded up
			// to 23:45 loads nothing more.
			if(higherLimitMs-maxLoadedDate.getTime() > LOAD_FUTURE_EVENTS_THRESHOLD_MS) {
				// The guide needs to be extended into new data which we don't have
				Log.d(TAG, "Need to request data to fill TV guide (" + higherLimitDate + " > " + maxLoadedDate + ")");
				dataManager.loadFutureEvents(ctxAct, higherLimitDate);
			} else if(lowerLimitMs < dataManager.getMinEventLoadedDate().getTime()) {
				// The guide needs to be extended into the past
				if(lowerLimitMs >= minLoadedDate.getTime()) {
					// The window starts before the earliest loaded event but not before the
					// allowed minimum, so past events are loaded from the window start.
					Log.d(TAG, "Need to request data to fill TV guide (" + lowerLimitMs + " > " + minLoadedDate.getTime() + ")");
					dataManager.loadPastEvents(ctxAct, new Date(lowerLimitMs));
				} else {
					// Requested date is earlier than the minimum allowed, load from the minimum date
					Log.d(TAG, "Need to request data to fill TV guide (" + lowerLimitMs + " < " + minLoadedDate.getTime() + ")");
					// The request is clamped to the allowed minimum, so the window start can lie
					// before any data that can ever load.
					dataManager.loadPastEvents(ctxAct, minLoadedDate);
				}
			}
			
			// Set new limits
			setLimits(lowerLimitMs, higherLimitMs);

			// Move view to target date and change button label
			boolean longButtonText;
			String buttonLabel;

			// Scroll to current time if this is just today. Also build proper button label
			Calendar todayCal = Calendar.getInstance();
			// Both day of year and year must match. Day of year alone would also match the same
			// date in another year.
			if(todayCal.get(Calendar.DAY_OF_YEAR) == lowerLimitCal.get(Calendar.DAY_OF_YEAR) && 
			   todayCal.get(Calendar.YEAR) == lowerLimitCal.get(Calendar.YEAR)) {
				buttonLabel = getString(R.string.topbar_today);
				longButtonText = false;
				// Only today's window scrolls to the current time. Other days are positioned at
				// their midnight start.
				mChannelGalleryView.scrollToNow();
			} else {
				// Recover text for top button away from "Today": [DAY + ". " + DATE] - i.e. Mon. 25/10
				Date calDate = lowerLimitCal.getTime();
				String d = m_topButtonDateFormat.format(calDate);
				int index = d.lastIndexOf("/");
				// This drops the last '/' field, so "25/10/10" becomes "25/10". A format with no '/'
				// is kept whole.
				if(index >= 0) d = d.substring(0, index);
				buttonLabel = m_topButtonDateFormatDay.format(calDate) + ". " + d;

				// We will use long text
				longButtonText = true;

				// The guide can be directly scrolled. No special adjustment needed
				mChannelGalleryView.scrollToTime(lowerLimitMs);
			}
			if(mIsTabletLayout) {
				mTopBar.setTopButtonLabel(DEFAULT_TOP_BUTTON_POS, buttonLabel, longButtonText);
			} else {
				mMidDaysBarHelper.setTopButtonLabel(DEFAULT_TOP_BUTTON_POS, buttonLabel, longButtonText);
			}

			// Enable/disable yesterday button and reset its label, on the bar holding the day buttons
			String yesterdayLabel = getString((lowerLimitMs >= minLoadedDate.getTime()) ? R.string.topbar_yesterday : R.string.topbar_disabled);
			if(mIsTabletLayout) {
				mTopBar.setTopButtonLabel(TOP_BUTTON_YESTERDAY_POS, yesterdayLabel, false);
			} else {
				mMidDaysBarHelper.setTopButtonLabel(TOP_BUTTON_YESTERDAY_POS, yesterdayLabel, false);
			}
		} else {
			// There is no data available for the required date
			Log.d(TAG, "Cannot move further to the past. Data available from " + minLoadedDate);
			// This path only logs. The guide keeps its previous window.
			Log.e(TAG, "minLoadedDate null?" + (minLoadedDate == null));
			Log.e(TAG, "HigherLimitDate after " + (minLoadedDate != null && higherLimitDate.after(minLoadedDate)));
		}
	}

	/**
	 * Sets new left and right limits for time window of TV guide.
	 *
	 * @param lLimitLeft
	 * @param lLimitRight
	 */
	private void setLimits(long lLimitLeft, long lLimitRight) {
		Log.d(TAG, "Setting guide range: " + new Date(lLimitLeft) + " to " + new Date(lLimitRight));

		m_lLimitLeft = lLimitLeft;
		m_lLimitRight = lLimitRight;
		
		// Reload adapter to adjust date limits
		loadChannelsData();
	}

    @Override
    public void onResume() {
		super.onResume();
		if(mIsTabletLayout) {
			Log.d(TAG, "Using layout with video player. Configuring it");
			// Obtain current program info
			PlayerActivity.ContentInfo progInfo = ClicBlueApp.fromContext(getActivity()).getSessionData().getCurrentProgram();
			if(progInfo != null) {
				Log.d(TAG, "onResume. Current program: " + progInfo);
				// Configure player with required data
				if(progInfo.url != null) {
					mPlayerView.setVideoURI(Uri.parse(progInfo.url));
					// A zero offset starts from the beginning, so seeking is skipped.
					if(progInfo.offsetMs > 0) {
						mPlayerView.seekTo(progInfo.offsetMs);
						Log.d(TAG, "onResume. Seeking content to " + progInfo.offsetMs);    	
					}
					mPlayerView.start();

					// If the user touches the player, open the program in the player
					final PlayerActivity.ContentType contType = progInfo.type;
					final long contId = progInfo.id;
					mPlayerView.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							boolean res = false;
							// Only ACTION_DOWN is consumed. The current position is passed so the
							// full player continues from the same point.
							if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
								Log.d(TAG, "Tapped on TV guide player, showing content in player");
								PlayerActivity.openVideoPlayer(contType, contId, getActivity(), mPlayerView.getCurrentPosition());
								res = true;
							}
							return res;
						}
					});
				} else {
					Log.w(TAG, "Null video URL");
				}

				// Set info labels
				mSchedTxt.setText(progInfo.showing);
				mTitleTxt.setText(progInfo.title);
				mDescrTxt.setText(progInfo.synopsis);
			} else {
				Log.d(TAG, "onResume. No current program");
			}
		} else {
			Log.d(TAG, "Using layout with no video player, ignoring it");
			// Only the phone layout owns its own day bar. On tablets the top bar fragment handles
			// this.
			mMidDaysBarHelper.restoreTopButtonsState(mTopbarState);
		}

		// Resume current progress timer
		mChannelGalleryView.resumeTimer();

		// Start banner carousel
		mBannerCarousel = BannerManager.startBannerCarousel(mBannerImage);
    }

    @Override
    public void onPause() {
    	// Stop banner carousel
    	if(mBannerCarousel != null) {
    		BannerManager.stopBannerCarousel(mBannerCarousel);
    		mBannerCarousel = null;
    	}
    	
		// Pause current progress timer
		mChannelGalleryView.pauseTimer();

		// Stop playback if needed
		if(mIsTabletLayout) {
			mPlayerView.stopPlayback();
		}

		super.onPause();
    }

    @Override
    public void onSaveTabState(Bundle outState) {
    	// Save current channel selection
    	outState.putInt(ARG_CHANNELS_SEL_NAME, m_iChannelsSelection);

    	// Then call superclass
    	super.onSaveTabState(outState);
    }

    @Override
    public void onRestoreTabState(Bundle outState) {
	    if(outState != null) {
	    	// Restore channel selection. If not available, pick TV channels by default
	    	m_iChannelsSelection = outState.getInt(ARG_CHANNELS_SEL_NAME, TV);
	    }

	    // Finally call superclass
		super.onRestoreTabState(outState);
    }
}
