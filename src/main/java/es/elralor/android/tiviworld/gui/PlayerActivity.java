/*
 * Plays one piece of content, which can be a live channel, a catchup event, a VOD item or a VOD
 * trailer. openVideoPlayer picks the kind through the intent extra key it sets, and
 * reconfigurePlayer reads that key back. Each configureFor method loads the item from the local
 * database, fills the info panel, the related-items list and the swipe handling, and stores the
 * current type, id and URL in shared fields. On resume the URL is checked by CheckVideoUrlTask,
 * whose callback onVideoUrlCheched builds the playable URL (or sets up VAST ads for catchup) and
 * plays it locally or on a connected cast device. Pause stops playback and ads and records the
 * audience stat, orientation switches fullscreen, and zapping finishes this activity to open a new
 * one, possibly after an interstitial ad.
 */
package es.elralor.android.tiviworld.gui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.androidplayer.listener.FullscreenListener;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.quametor.chromecastlib.CastBaseActivity;
import com.quametor.chromecastlib.MediaItem;
import com.quametor.chromecastlib.listener.ChromecastListener;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.chromecast.ChromeCastController;
import es.elralor.android.tiviworld.database.DataLoadingManager;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.BaseDbjo;
import es.elralor.android.tiviworld.database.dbjo.BookmarkDbjo;
import es.elralor.android.tiviworld.database.dbjo.CategoryDbjo;
import es.elralor.android.tiviworld.database.dbjo.ChannelDbjo;
import es.elralor.android.tiviworld.database.dbjo.EventDbjo;
import es.elralor.android.tiviworld.database.dbjo.GenreDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodCategoryDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodDbjo;
import es.elralor.android.tiviworld.gui.ad.AdVideoPlayer;
import es.elralor.android.tiviworld.gui.ad.InterstitialAdManager;
import es.elralor.android.tiviworld.gui.ad.OverlayAdsController;
import es.elralor.android.tiviworld.gui.ad.VastAdReceiver;
import es.elralor.android.tiviworld.gui.ad.VastAdsController;
import es.elralor.android.tiviworld.gui.data.CatchUpEventsOfChannelAdapter;
import es.elralor.android.tiviworld.gui.data.CursorLoaderAdapter;
import es.elralor.android.tiviworld.gui.data.TvChannelsAdapter;
import es.elralor.android.tiviworld.gui.data.VodContentsOfCategoryAdapter;
import es.elralor.android.tiviworld.gui.dialog.BookmarkDialog;
import es.elralor.android.tiviworld.gui.dialog.VodBuyDialog;
import es.elralor.android.tiviworld.gui.dialog.VodSerieDialog;
import es.elralor.android.tiviworld.gui.fragment.AdVideoPlayerFragment;
import es.elralor.android.tiviworld.gui.fragment.TopSimpleBarFragment;
import es.elralor.android.tiviworld.gui.util.OnSwipeTouchListener;
import es.elralor.android.tiviworld.lib.devsmart.HorizontalListView;
import es.elralor.android.tiviworld.net.BookmarkCreateTask;
import es.elralor.android.tiviworld.net.BookmarkDeleteTask;
import es.elralor.android.tiviworld.net.CheckVideoUrlTask;
import es.elralor.android.tiviworld.net.HttpItemDownloadTask;
import es.elralor.android.tiviworld.net.LogoutExitAsyncTask;
import es.elralor.android.tiviworld.net.api.ServerApi;
import es.elralor.android.tiviworld.net.listener.CheckVideoUrlListener;
import es.elralor.android.tiviworld.stats.util.ContentTimeStat;
import es.elralor.android.tiviworld.stats.util.StatDbjoMapper;
import es.elralor.android.tiviworld.util.CurrentInfo;
import es.elralor.android.tiviworld.util.JsonUtils;
import es.elralor.android.tiviworld.util.Toolbox;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the loader, URL-check, bookmark, cast and fullscreen callbacks, so the adapters, the
 * player fragment, the dialogs and the base class call back into it. Every callback works on the
 * current-content fields that the configureFor methods set.
 */
public class PlayerActivity extends CastBaseActivity implements CursorLoaderAdapter.OnLoadFinishedListener,CheckVideoUrlListener,BookmarkDialog.BookmarkListener,ChromecastListener,FullscreenListener
{

	/** Content types supported by the player */
	public enum ContentType {
		LIVE_CHANNEL,
		VOD_CONTENT,
		VOD_TRAILER_CONTENT,
		CATCHUP_EVENT
	};

	/**
	 * Describes the content on screen and is shared with the session data and the cast path. Every
	 * field is final except offsetMs, which onPause overwrites with the stopped playback position.
	 */
	public static class ContentInfo {

		public final ContentType type;

		public final long id;
		public final String channelName;
		public final String title;

		public final String genre;
		public final String duration;
		public final String showing;

		public final String synopsis;
		public final String cast;
		public final String url;
		/**
		 * Playback position in milliseconds, where -1 means no offset. The 11-argument constructor
		 * sets -1 and the 12-argument one replaces it with the given value.
		 */
		public int offsetMs;
		public final String channelLogoPath;

/**
 * Empty placeholder: id and offsetMs are -1, the type is LIVE_CHANNEL, and every string is empty
 * rather than null.
 */
public ContentInfo()
{
type=ContentType.LIVE_CHANNEL;
id=-1;
channelName="";
title="";

genre="";
duration="";
showing="";

synopsis="";
cast="";
url="";
offsetMs=-1;
channelLogoPath="";

}


		public ContentInfo(ContentType type, long id, String channelName, String title, String genre, String duration, String showing, String synopsis, String cast, String url,String channelLogoPath) {
			this.type = type;
			this.id = id;
			this.channelName = channelName;
			this.title = title;
			this.genre = genre;
			this.duration = duration;
			this.showing = showing;
			this.synopsis = synopsis;
			this.cast = cast;
			this.url = url;
			this.offsetMs = -1;
			this.channelLogoPath = channelLogoPath;
		}

		/**
		 * Chains to the 11-argument form, then replaces its -1 offset. setEventVideoInfo passes
		 * mSeekToMs here, which stays -1 unless a catchup seek was requested.
		 */
		public ContentInfo(ContentType type, long id, String channelName, String title, String genre, String duration, String showing, String synopsis, String cast, String url,String channelLogoPath, int offset) {
			this(type, id, channelName, title,genre, duration, showing, synopsis, cast, url,channelLogoPath);
			this.offsetMs = offset;
		}
	}

	/** Argument key to include the ID of the channel to play in the extras of the intent */
	private static final String EXTRA_CHANNEL_ID = PlayerActivity.class.getPackage().getName() + ".channelId";

	/** Argument key to include the ID of the catchup event to play in the extras of the intent */
	private static final String EXTRA_CATCHUP_EVENT_ID = PlayerActivity.class.getPackage().getName() + ".catchupId";

	/** Argument key to include the ID of the VOD to play in the extras of the intent */
	private static final String EXTRA_VOD_CONTENT_ID = PlayerActivity.class.getPackage().getName() + ".vodId";

	/** Argument key to include the ID of the VOD trailer to play in the extras of the intent*/
	private static final String EXTRA_VOD_TRAILER_CONTENT_ID = PlayerActivity.class.getPackage().getName() + ".vodTrailerId";

	/** Argument key to include some additional serializable object as an argument */
	private static final String EXTRA_EXTRA_ARG = PlayerActivity.class.getPackage().getName() + ".extraArg";

	private static final String TAG = PlayerActivity.class.getSimpleName();

	private static int mRouteCount = 0;

	/**
	 * Info last shown in the panel. setNormalMode re-applies it, and the cast code reads name,
	 * title, id and logo from it. It stays null until a configureFor method finds its item.
	 */
	private ContentInfo mVideoInfo = null;

	/** Player view shown within the content part of the activity */
	private AdVideoPlayerFragment mPlayerFragment = null;


	/** Controller that handles VAST ads display and start periods over a video content */
	private VastAdsController mVastAdsController = null;

	/** Controller that handles overlay ads display */
	private OverlayAdsController mOverlayAdsController = null;

	/** URL of the video to use */
	private String mVideoUrl = null;

	/** Text views to show info about the video */
	private TextView mChannelTxt = null;
	private TextView mTitleTxt = null;
	private TextView mGenreTxt = null;
	private TextView mDurationTxt = null;
	private TextView mShowingTxt = null;
	private TextView mDescriptionTxt = null;

	/** Label text views to show in the same U/I state of the content text views */
	private TextView mDescriptionLabel = null;
	private TextView mShowingLabel = null;
	private TextView mDurationLabel = null;
	private TextView mGenreLabel = null;

	/** Cast labels and contents */
	private TextView mCastLabel = null;
	private TextView mCastTxt = null;

	/** Image view to show the channel's logo when relevant */
	private ImageView mChannelImg = null;

	/** Main container view of the activity */
	private ViewGroup mMainContainer = null;

	/** List to display related programs */
	private HorizontalListView mRelatedContentList = null;

	/** Adapter for the related programs in the horizontal list */
	private CursorLoaderAdapter mRelatedContentAdapter = null;

	/** Top bar fragment */
	private TopSimpleBarFragment mTopBar = null;

	/** True if full screen mode is selected by the user */
	private boolean mIsFullScreen;


	/** Position considered as center in the related content list */
	private int mScrollCenterPos = -1;

	/** True when the related content list has been scrolled to show the active item in its center (or closest) position */
	private boolean mIsRelatedListScrolled = false;

	/** Scroll position of the active item in the related content list when configured to be a VOD */
	private static final int SCROLL_CENTER_VOD_POS = 4;

	/** Scroll position of the active item in the related content list when configured to be a channel or event */
	private static final int SCROLL_CENTER_OTHER_POS = 2;

	/** Handler to control activity-wide delayed operations */
	private Handler mHandler = null;

	/** Runnable to update the current channel event when a new video is being reproduced */
	private final Runnable mUpdateCurrentEventRunnable = new Runnable() {

		@Override
		public void run() {
			// Acts only while a live channel is current. Reconfiguring for the same id shows the
			// event now airing and posts this runnable again for that event's end.
			if (mCurrentContentType == ContentType.LIVE_CHANNEL && mCurrentContentId >= 0) {
				Log.d(TAG, "Updating current channel event. Channel " + mCurrentContentId);
				configureForChannelId(mCurrentContentId);
			} else {
				Log.w(TAG, "No channel being played to update current event");
			}
		}
	};

	/** Time in ms to wait after current event end before triggering it in channel streaming mode */
	private static final int CURRENT_EVENT_UPDATE_EXTRA_DELAY_MS = 1000;

	/** Type of content being played currently in the activity */
	private ContentType mCurrentContentType = null;

	/** ID of the current content being played in the activity */
	private long mCurrentContentId = -1;

	/** Position offset to apply once the interstitial ad has been shown */
	private int mZapPosOffset = -1;

	/** ID of the next channel to zap to when its zap ad break has not been shown yet */
	private long mZapNextChannelId = -1;

	/** Milliseconds of the video to seek as soon as it starts playing */
	private int mSeekToMs = -1;

	/** Original background color of the player container. Will be restored when the fullscreen mode is discarded */
	private int mContainerBackgroundColor = -1;

	/**
	 * Cast media kind: 0 for live channels, 1 for catchup and VOD. onVideoUrlCheched and
	 * configureVastAdsSupport set it, and playOnChromecast and refreshScreen branch on it.
	 */
	private int mTypePlay;
	/** Statistics data for the current content being played */
	private ContentTimeStat mCurrentStat = null;


	ChromeCastController chromecast;
	/**
	 * URL sent to the cast device, with the DRM request data already applied. It is set on both
	 * playback paths before playOnChromecast reads it.
	 */
	private String mChromeCastURL;

	/**
	 * True after this activity has sent media to the cast device, which makes checkVideo show the
	 * cast view instead of loading locally. A disconnect or a local play resets it.
	 */
	private boolean mSendedToChromecast;
	private CastDevice mSelectedDevice;
	/**
	 * Same as the four-argument form, without an extra argument.
	 */
	public static void openVideoPlayer(ContentType type, long id, Activity act) {
		openVideoPlayer(type, id, act, null);
	}

	/**
	 * Maps each content type to its own extra key, so reconfigurePlayer can tell the kind from
	 * which key is present. For CATCHUP_EVENT the extra is read back with Bundle.getInt, so a seek
	 * offset in milliseconds must be an Integer; any other type yields -1.
	 */
	public static void openVideoPlayer(ContentType type, long id, Activity act, Serializable extra) {
		String argName = null;
		switch (type) {
			case LIVE_CHANNEL:
				argName = EXTRA_CHANNEL_ID;
				break;
			case CATCHUP_EVENT:
				argName = EXTRA_CATCHUP_EVENT_ID;
				break;
			case VOD_CONTENT:
				argName = EXTRA_VOD_CONTENT_ID;
				break;
			case VOD_TRAILER_CONTENT:
				argName = EXTRA_VOD_TRAILER_CONTENT_ID;
				break;
			default:
				Log.e(TAG, "ERROR: content type not supported: " + type);
		}
		// argName stays null only on the default branch, so an unsupported type starts no
		// activity.
		if (argName != null) {
			Log.d(TAG, "Opening player with " + argName + "=" + id);
			final Intent playerIntent = new Intent(act, PlayerActivity.class);
			playerIntent.putExtra(argName, id);
			if (extra != null) {
				playerIntent.putExtra(EXTRA_EXTRA_ARG, extra);
			}
			act.startActivity(playerIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before the content view is installed, so it comes
		// before super.onCreate, and the view lookups follow it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		// Main-thread handler used to post mUpdateCurrentEventRunnable; onDestroy removes its
		// pending callbacks.
		mHandler = new Handler();
		mTopBar = (TopSimpleBarFragment)getFragmentManager().findFragmentById(R.id.topBarFragment);
		mTopBar.setBarTitleStringId(R.string.title_player);
		mDescriptionLabel = (TextView)findViewById(R.id.playerProgDescriptionLabel);
		mShowingLabel = (TextView)findViewById(R.id.playerProgShowingLabel);
		mDurationLabel = (TextView)findViewById(R.id.playerProgDurationLabel);
		mGenreLabel = (TextView)findViewById(R.id.playerProgGenreLabel);
		mChannelTxt = (TextView)findViewById(R.id.playerProgChannelTxt);
		mTitleTxt = (TextView)findViewById(R.id.playerProgTitleTxt);
		mChannelImg = (ImageView)findViewById(R.id.playerProgChLogo);
		mGenreTxt = (TextView)findViewById(R.id.playerProgGenreTxt);
		mDurationTxt = (TextView)findViewById(R.id.playerProgDurationTxt);
		mShowingTxt = (TextView)findViewById(R.id.playerProgShowingTxt);
		mDescriptionTxt = (TextView)findViewById(R.id.playerProgDescriptionTxt);

		mCastLabel = (TextView)findViewById(R.id.playerProgCastLabel);
		mCastTxt = (TextView)findViewById(R.id.playerProgCastTxt);
		mMainContainer = (ViewGroup)findViewById(R.id.playerActivityContainer);
		mPlayerFragment = (AdVideoPlayerFragment)getFragmentManager().findFragmentById(R.id.adVideoPlayerFragment);


		// Related contents list
		mRelatedContentList = (HorizontalListView)findViewById(R.id.playerRelatedProgramsHlist);


		// On phones the related list is removed from the layout and the field set to null. Every
		// later use checks for null, so the list features do nothing there.
		if (Toolbox.isDeviceTablet(this)) {
			Log.d(TAG, "Device has large screen, using related programs hlist");
			mRelatedContentList.setVisibility(View.VISIBLE);
		} else {
			Log.d(TAG, "Device has small screen, removing related programs hlist");
			((ViewGroup)findViewById(R.id.playerActivityContainer)).removeView(mRelatedContentList);
			mRelatedContentList = null;
		}

		// Save the background color of the player container
		mContainerBackgroundColor = ((ColorDrawable)mMainContainer.getBackground()).getColor();
		// The background read above must be a ColorDrawable, otherwise the cast throws.
		// setNormalMode restores this color after setFullScreenMode paints the container black.
		Log.d(TAG, "Original container background color: " + Integer.toHexString(mContainerBackgroundColor));

		mPlayerFragment.setFullScreenListener(this);

		ClicBlueApp.fromContext(this);
		// Content is configured before checkOrientation, so that setNormalMode already finds
		// mVideoInfo to re-apply.
		reconfigurePlayer(getIntent());
		checkOrientation(getResources().getConfiguration());
		Toolbox.printLog(TAG, "Created. Player URI set to " + mVideoUrl);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(TAG, "onNewIntent. New intent received, reconfiguring");
		// A reused activity receives the new intent here. The onResume that follows starts
		// playback of the new content through the same path as a first launch.
		reconfigurePlayer(intent);
	}

	private void reconfigurePlayer(final Intent intent) {

		// Clear previous content id values
		mCurrentContentType = null;
		// Reset first so a failed lookup leaves no stale type or id behind. With
		// mCurrentContentType left null, onResume skips playback entirely; mVideoUrl is not reset.
		mCurrentContentId = -1;
		mSeekToMs = -1;

		final Bundle extras = intent.getExtras();
		Log.d(TAG, "Extras: " + extras);
		if (extras != null) {
			// Keys are checked in this order, and only the first one present is used.
			if (extras.containsKey(EXTRA_CHANNEL_ID)) {
				configureForChannelId(extras.getLong(EXTRA_CHANNEL_ID));
			} else if (extras.containsKey(EXTRA_CATCHUP_EVENT_ID)) {
				// The extra argument is the catchup start offset in milliseconds; -1 means no
				// seek.
				configureForEventId(extras.getLong(EXTRA_CATCHUP_EVENT_ID), extras.getInt(EXTRA_EXTRA_ARG, -1));
			} else if (extras.containsKey(EXTRA_VOD_CONTENT_ID)) {
				configureForVodId(extras.getLong(EXTRA_VOD_CONTENT_ID));
			} else if (extras.containsKey(EXTRA_VOD_TRAILER_CONTENT_ID)) {
				configureForVodTrailerId(extras.getLong(EXTRA_VOD_TRAILER_CONTENT_ID));
			} else {
				Log.w(TAG, "No video content ID provided");
			}
		} else {
			Log.e(TAG, "Null extras");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Without a session key the splash screen is started for automatic login, clearing the
		// task. The rest of onResume still runs.
		final ClicBlueApp app = (ClicBlueApp)getApplication();
		// Go to splash activity for autologin
		if (app.getSessionData().getSessionKey() == null) {
			Intent mainIntent = new Intent(this, SplashActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(mainIntent);
		}


		setChromecastListener(this);
		EventDbjo ev;

		// Playback starts here rather than in onCreate, so returning from a pause restarts it.
		// Nothing happens when no content was configured.
		if (mCurrentContentType != null) switch (mCurrentContentType) {
			case CATCHUP_EVENT:
				// Without a connected cast device, catchup re-reads its event to get the catchup
				// URL. loadCatchupVideo routes the checked URL to configureVastAdsSupport instead
				// of direct play. With a device, refreshScreen chooses between the cast view and
				// loading.
				if(getChromecastState()!=CastState.CONNECTED) {
					ev = DbManager.getEventTable(this).queryById(mCurrentContentId);
					if (ev != null) {
						loadCatchupVideo(ev.getCatchupURL());
						ev.close();
					} else {
						Log.e(TAG, "ERROR: event " + mCurrentContentId + " not found while configuring VAST ads");
					}
				}else{
					if(mVideoUrl!=null){
						refreshScreen();
					} else {
						Log.e(TAG, "Null video URL");
						showErrorMessage(R.string.err_novideourl);
					}
				}
				break;

			// Overlay ads start for live channels. There is no break, so control falls into the
			// default branch and live channels reach refreshScreen like VOD and trailers.
			case LIVE_CHANNEL:
				configureOverlayAdsSupport(mCurrentContentId);
			default:
				// Try to start playing with Google cast


				if(mVideoUrl!=null){
					refreshScreen();
				} else {
					Log.e(TAG, "Null video URL");
					showErrorMessage(R.string.err_novideourl);
				}
				break;
		}

		// The view start is stamped on each resume. onPause stamps the end and hands the stat off.
		if (mCurrentStat != null) {
			final Date now = new Date();
			mCurrentStat.setViewStart(now);
			Log.d(TAG, "Current stat " + mCurrentStat.getClass().getSimpleName() + " start time set to: " + now);
		}

		// Listens for the close-system-dialogs broadcast, whose reason extra identifies a home
		// press. onStop unregisters it.
		final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homePressReceiver, homeFilter);

	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause. Stopping video view player and ads");
		// stop returns the playback position in milliseconds. The same value feeds the bookmark
		// and the session program's offset, and only positive values are stored.
		int offset = mPlayerFragment.stop();
		createBookmark(offset);
		// Both ad controllers are stopped and dropped. onResume and the URL callback create fresh
		// ones, so no ad controller keeps running while paused.
		if (mOverlayAdsController != null) {
			mOverlayAdsController.stop();
			mOverlayAdsController = null;
		}

		if (mVastAdsController != null) {
			mVastAdsController.stopPlayer();
			mVastAdsController = null;
		}
		if (offset > 0) {

			// Writes into the ContentInfo that setVideoInfo put in the session. For example, a
			// pause at 95000 ms leaves offsetMs at 95000.
			final ContentInfo progInfo = ClicBlueApp.fromContext(this).getSessionData().getCurrentProgram();
			if (progInfo != null) {
				progInfo.offsetMs = offset;
				Log.d(TAG, "onPause. Program info offset set to " + offset);
			}
		}
		// The stat is ended, queued with the audience stats manager and cleared. A later resume
		// records no stat until a configureFor method creates a new one.
		if (mCurrentStat != null) {
			final Date now = new Date();
			mCurrentStat.setViewEnd(now);
			Log.d(TAG, "Current stat " + mCurrentStat.getClass().getSimpleName() + " end time set to: " + now);
			ClicBlueApp.fromContext(this).getAudienceStatsManager().addStat((BaseDbjo)mCurrentStat);
			mCurrentStat = null;
		}
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();


	}

	@Override
	public void onStop() {
		// Pairs with the registration in onResume.
		unregisterReceiver(homePressReceiver);
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		// Drops a pending event update so it cannot run configureForChannelId after destruction.
		mHandler.removeCallbacks(mUpdateCurrentEventRunnable);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "Device configuration changed");
		// Landscape switches to fullscreen, and portrait returns to normal mode with the
		// fullscreen button hidden.
		checkOrientation(newConfig);
	}

	/**
	 * Updates the player screen according to the orientation of the device.
	 * @param config Configuration of the device
	 */
	private void checkOrientation(Configuration config) {
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.d(TAG, "Device orientation is landscape, showing player fullscreen");
			setFullScreenMode();
		} else {
			Log.d(TAG, "Device orientation is portrait, showing normal mode");
			setNormalMode(false);
		}
	}

	/**
	 * Sets the full screen mode
	 */


	private void setFullScreenMode() {
		final Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		win.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// Hides every child of the main container except the player's own container view, which
		// the fragment identifies.
		for (int i = 0, childCount = mMainContainer.getChildCount(); i < childCount; i++) {
			final View v = mMainContainer.getChildAt(i);
			if (!mPlayerFragment.isContainerView(v)) {
				v.setVisibility(View.GONE);
			}
		}

		mPlayerFragment.setFullScreenMode(true);
		mPlayerFragment.showFullScreenButton();
		// Black background while fullscreen; setNormalMode puts back the saved color.
		mMainContainer.setBackgroundColor(getResources().getColor(R.color.clicblue_black));
		Log.d(TAG, "Player full screen mode set");
	}

	/**
	 * Sets the normal layout of the activity, which contains the player on top and the program info below
	 * @param showFullscreenButton True to enable the fullscreen button
	 */
	private void setNormalMode(boolean showFullscreenButton) {
		final Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Shows all non-player children again, which can include views that setVideoInfoItem hid
		// for empty fields; the re-apply below hides those again.
		for (int i = 0, childCount = mMainContainer.getChildCount(); i < childCount; i++) {
			final View v = mMainContainer.getChildAt(i);
			if (!mPlayerFragment.isContainerView(v)) {
				v.setVisibility(View.VISIBLE);
			}
		}

		mPlayerFragment.setFullScreenMode(false);
		mMainContainer.setBackgroundColor(mContainerBackgroundColor);
		// Re-applying the stored info hides the label and text views of empty fields once more.
		if (mVideoInfo != null) {
			setVideoInfo(mVideoInfo);
		}

		// Only the user-toggled path passes true. Orientation changes pass false and hide the
		// button.
		if (showFullscreenButton) {
			mPlayerFragment.showFullScreenButton();
		} else {
			mPlayerFragment.hideFullScreenButton();
		}
		Log.d(TAG, "Player normal mode set");
	}

	private void setVideoInfo(ContentInfo vInfo) {

		Log.e(TAG,"Se ejecuta setVideoInfo con vinfo null??"+(vInfo==null));

		final ClicBlueApp app = ClicBlueApp.fromContext(getApplication());
		mVideoInfo = vInfo;
		// Channel and title are written together, and only when a title exists. With a null title
		// both views keep their previous text.
		if (vInfo.title != null) {
			mChannelTxt.setText(vInfo.channelName);
			mTitleTxt.setText(vInfo.title);
		}
		setVideoInfoItem(vInfo.genre, mGenreLabel, mGenreTxt);
		setVideoInfoItem(vInfo.duration, mDurationLabel, mDurationTxt);
		setVideoInfoItem(vInfo.showing, mShowingLabel, mShowingTxt);
		setVideoInfoItem(vInfo.synopsis, mDescriptionLabel, mDescriptionTxt);

		setVideoInfoItem(vInfo.cast, mCastLabel, mCastTxt);
		// Loads the logo asynchronously through the image manager when a path is present; an empty
		// or null path hides the image.
		if (!TextUtils.isEmpty(vInfo.channelLogoPath)) {
			mChannelImg.setVisibility(View.VISIBLE);
			app.getImageManager().setOrLoadAsyncImage(vInfo.channelLogoPath, mChannelImg, true);
		} else {
			mChannelImg.setVisibility(View.GONE);
		}
		// The session keeps this same object, and onPause later writes the stopped position into
		// its offsetMs.
		app.getSessionData().setCurrentProgram(vInfo);

	}

	/**
	 * Set the content of the label and the content depending on whether the content is empty or not
	 * @param content
	 *            Video info item to set
	 * @param labelView
	 *            View of the label related to the content
	 * @param contentView
	 *            Content text view
	 */
	private void setVideoInfoItem(String content, TextView labelView, TextView contentView) {
		// Null or empty content hides both label and value, so no label appears without a value.
		if (TextUtils.isEmpty(content)) {
			labelView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
		} else {
			labelView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(content);
		}
	}

	/**
	 * Configures the player for a channel ID
	 * @param channelId ID of the channel to run
	 */
	private void configureForChannelId(long channelId) {
		Log.d(TAG, "Configuring player activity for channel " + channelId);
		// A missing channel leaves type and id as they were, which after reconfigurePlayer means
		// null and -1, so onResume plays nothing.
		final ChannelDbjo ch = DbManager.getChannelTable(this).queryById(channelId);

		mTopBar.setBarTitleStringId(R.string.player_title_live);
		// The active channel is placed third in the related list by onLoadFinished.
		mScrollCenterPos = SCROLL_CENTER_OTHER_POS;
		Log.e(TAG,"ch null??"+(ch==null));
		if (ch != null) {
			// URL, id and type are set before any ContentInfo is built, because those objects are
			// filled from these fields.
			mVideoUrl = ch.getUrl();

			mCurrentContentId = channelId;
			mCurrentContentType = ContentType.LIVE_CHANNEL;
			mCurrentStat = StatDbjoMapper.fromChannel(ch);
			final GenreDbjo gen = getGenre(ch.getIdGenre());

			Log.e(TAG,"gen es null??"+(gen==null));

			if (gen != null) {
				// Queries the event airing now on this single channel. The cursor is wrapped in an
				// EventDbjo and closed through it, or closed directly when empty.
				final Cursor currEvCur = DbManager.getEventTable(this).queryCurrentByChannels(new long[] {channelId});

				Log.e(TAG,"currEvCur es null??"+(currEvCur==null));

				if (currEvCur != null && currEvCur.moveToFirst()) {
					final EventDbjo currentEvent = new EventDbjo(currEvCur);
					Log.e(TAG,"Current event for channel " + channelId + ": " + currentEvent);
					Log.e(TAG, "Se llama a setEventVideoInfo");


					// mSeekToMs is -1 here after reconfigurePlayer, since live channels never set
					// it.
					setEventVideoInfo(currentEvent, ch, gen, mSeekToMs);

					final Date eventEndDate = currentEvent.getEnd();
					currentEvent.close();

					// Schedule the delayed task to get the current event and possibly change the video data when the event ends
					if (eventEndDate != null) {
						// The delay runs until the event ends plus one second; an end 600000 ms
						// away gives 601000 ms. An end already passed gives a negative delay,
						// which Handler runs at once. Each run reconfigures and posts again, and
						// earlier posts are not removed here.
						final long updateDeltaMs = eventEndDate.getTime() - new Date().getTime() + CURRENT_EVENT_UPDATE_EXTRA_DELAY_MS;
						Log.d(TAG, "Will update the current event in " + updateDeltaMs + " ms");
						mHandler.postDelayed(mUpdateCurrentEventRunnable, updateDeltaMs);
					} else {
						Log.w(TAG, "No event end date");
					}
				} else {
					Log.e(TAG,"Event es null");
					if (currEvCur != null) {
						currEvCur.close();
					}
					Log.e(TAG, "No current event found for channel " + channelId);

					// Without a current event the panel shows the channel name and genre with an
					// empty title. Duration, showing, synopsis and cast are null and therefore
					// hidden.
					setVideoInfo(new ContentInfo(
							mCurrentContentType,
							mCurrentContentId,
							ch.getChannelName(),
							"",
							gen.getDsGenre(),
							null,
							null,
							null,
							null,
							mVideoUrl,
							ServerApi.buildGetChannelLogoUrl(getApplicationContext(), ch.getLogo())));
				}
				gen.close();
			} else {
				Log.e(TAG, "No genre found with ID " + ch.getIdGenre());
				// Without a genre the fallback also has an empty genre. No current event is
				// queried, so no update gets scheduled.
				setVideoInfo(new ContentInfo(
						mCurrentContentType,
						mCurrentContentId,
						ch.getChannelName(),
						"",
						"",
						null,
						null,
						null,
						null,
						mVideoUrl,
						ServerApi.buildGetChannelLogoUrl(getApplicationContext(), ch.getLogo())));
			}

			// The related list shows channels of this channel's type with this one marked active.
			// onLoadFinished uses the active position to scroll.
			mRelatedContentAdapter = new TvChannelsAdapter(ch.getChannelType().intValue(), -1000, this, getLoaderManager());
			mRelatedContentAdapter.setActiveItemId(channelId);
			mRelatedContentAdapter.setOnLoadFinishedListener(this);
			if (mRelatedContentList != null) {
				mRelatedContentList.setAdapter(mRelatedContentAdapter);
				mRelatedContentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								Log.d(TAG, "Clicked on channel with ID " + id + ", opening new player");
								// Offset 0 tells changeToLiveChannel to open the clicked id
								// directly.
								zapToLiveChannelWithAdSupport(0, id);
							}
				});
			}

			// Swipes zap by position in the related adapter, right to the previous and left to the
			// next, both through the interstitial check.
			mPlayerFragment.setSwipeListener(new OnSwipeTouchListener(this) {

				@Override
				public void onSwipeRight() {
					Log.d(TAG, "Swiped right, zapping to previous channel");
					zapToLiveChannelWithAdSupport(-1, 0);
				}

				@Override
				public void onSwipeLeft() {
					Log.d(TAG, "Swiped left, zapping to next channel");
					zapToLiveChannelWithAdSupport(1, 0);
				}
			});

			ch.close();
			Toolbox.printLog(TAG, "Configured channel video URL " + mVideoUrl);
		} else {
			Log.e(TAG, "No channel found for ID " + channelId);
		}
	}

	private void setEventVideoInfo(final EventDbjo ev, final ChannelDbjo ch, final GenreDbjo gen, final int offset) {
		// Duration is shown as hours and minutes of end minus start. An event from 20:00 to 21:45
		// lasts 6300 s, so 6300/3600 = 1 and 2700/60 = 45, giving 01:45. With no end time the
		// duration is null and hidden. The long description is preferred over the short one.
		final DateFormat df = DateFormat.getDateTimeInstance();
		final long evDurationSecs = ev.getEnd() != null ? (ev.getEnd().getTime() - ev.getInit().getTime()) / 1000 : -1;
		final String desc = TextUtils.isEmpty(ev.getLongDescription())?ev.getShortDescription():ev.getLongDescription();

		// gen must be non-null, and both callers check it first. ch may be null, which gives an
		// empty channel name.
		setVideoInfo(new ContentInfo(
				mCurrentContentType,
				mCurrentContentId,

				ch != null ? ch.getChannelName() : "",
				ev.getTitle(),
				gen.getDsGenre(),
				evDurationSecs >= 0 ? String.format("%02d:%02d" , evDurationSecs / 3600, (evDurationSecs % 3600) / 60) : null,
				df.format(ev.getInit()),
				desc,
				null,
				mVideoUrl,
				ServerApi.buildGetEventLogoUrl(this, ev.getEventLogo()),offset));
	}

	/**
	 * Configures the player for a catchup event ID
	 * @param evId ID of the catchup event to play
	 * @param seekTo Milliseconds of the video to seek as soon as it starts playing
	 */
	private void configureForEventId(long evId, int seekTo) {
		// Stores the event's catchup URL and the requested seek before the info is built, so the
		// ContentInfo carries the offset.
		final EventDbjo ev = DbManager.getEventTable(this).queryById(evId);
		mTopBar.setBarTitleStringId(R.string.player_title_catchup);
		mScrollCenterPos = SCROLL_CENTER_OTHER_POS;
		if (ev != null) {
			mVideoUrl = ev.getCatchupURL();
			mCurrentContentId = evId;
			mSeekToMs = seekTo;
			mCurrentContentType = ContentType.CATCHUP_EVENT;
			mCurrentStat = StatDbjoMapper.fromEvent(ev);
			final GenreDbjo gen = getGenre(ev.getIdGenre());

			// Without a genre neither the panel nor the related list is set up, but the URL, type,
			// stat and swipes still are.
			if(gen!=null){
				final ChannelDbjo ch = DbManager.getChannelTable(this).queryById(ev.getIdChannel());
				setEventVideoInfo(ev, ch, gen, mSeekToMs);

				if(ch!=null){
					ch.close();
				} else {
					Log.w(TAG, "WARNING: No associated channel found with ID " + ev.getIdChannel() + " of event " + evId);
				}
				// The related list is built from the event's channel and start time. A click
				// finishes this activity and opens a new player for that event with no seek
				// offset.
				mRelatedContentAdapter = new CatchUpEventsOfChannelAdapter(ev.getIdChannel(), ev.getInit(),this, getLoaderManager());
				mRelatedContentAdapter.setActiveItemId(evId);
				mRelatedContentAdapter.setOnLoadFinishedListener(this);
				if (mRelatedContentList != null) {
					mRelatedContentList.setAdapter(mRelatedContentAdapter);
					mRelatedContentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							Log.d(TAG, "Clicked on event with ID " + id + ", opening new player");
							finish();
							openVideoPlayer(ContentType.CATCHUP_EVENT, id, PlayerActivity.this);
						}
					});
				}
				gen.close();
			}else{
				Log.e(TAG, "ERROR: No genre found with ID " + ev.getIdGenre());
			}

			ev.close();

			// Catchup swipes call zapToNextContent directly, without the interstitial check. false
			// selects the event error message when no neighbour is found.
			mPlayerFragment.setSwipeListener(new OnSwipeTouchListener(this) {

				@Override
				public void onSwipeRight() {
					Log.d(TAG, "Swiped right, zapping to previous event");
					zapToNextContent(-1, false);
				}

				@Override
				public void onSwipeLeft() {
					Log.d(TAG, "Swiped left, zapping to next event");
					zapToNextContent(1, false);
				}
			});

			Log.d(TAG, "Configured event video URL " + mVideoUrl + ", seek to " + mSeekToMs);
		} else {
			Log.e(TAG, "No event found with ID " + evId);
		}
	}


	private void configureForVodId(long id) {
		// Loads the full VOD including categories, and picks the video URL by the user's language.
		final VodDbjo vod = DbManager.getVodTable(this).queryFullVod(id);
		mTopBar.setBarTitleStringId(R.string.player_title_vod);
		mScrollCenterPos = SCROLL_CENTER_VOD_POS;
		if (vod != null) {
			mVideoUrl = vod.getBestVideoUrl(Toolbox.getUserLanguage(getApplication()));
			mCurrentContentId = id;
			mCurrentContentType = ContentType.VOD_CONTENT;
			// Looks up a saved pause position. If one arrives, a dialog lets the user seek to it.
			checkVodBookmark(vod.getIdContent());

			// VOD playback records no audience stat.
			mCurrentStat = null;

			final String desc = TextUtils.isEmpty(vod.getLongDescription())?vod.getShortDescription():vod.getLongDescription();

			// The first category of the video is used, if any
			final List<VodCategoryDbjo> vodCategoryList = vod.getCategories();
			// Only the first category drives the genre text and the related list. With no category
			// the panel is left unfilled.
			final VodCategoryDbjo vodCategory = vodCategoryList.isEmpty() ? null : vodCategoryList.get(0);
			final CategoryDbjo cat = vodCategory != null ? getCategory(vodCategory.getIdCategory()) : null;
			if (cat != null) {

				// The VOD title goes in the channel-name slot, so it appears in the channel text
				// view, while the title view gets an empty string.
				setVideoInfo(new ContentInfo(
						mCurrentContentType,
						mCurrentContentId,
						vod.getTitle(),
						"",
						cat.getCategoryName(),
						vod.getDuration(),
						null,
						desc,
						vod.getCast(),
						mVideoUrl,
						ServerApi.buildGetVodLogoUrl(getApplicationContext(), vod.getLogo())));

				mRelatedContentAdapter = new VodContentsOfCategoryAdapter(cat, this, getLoaderManager(), false);
				mRelatedContentAdapter.setActiveItemId(id);
				mRelatedContentAdapter.setOnLoadFinishedListener(this);
				if (mRelatedContentList != null) {
					mRelatedContentList.setAdapter(mRelatedContentAdapter);
					mRelatedContentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							Log.d(TAG, "Clicked on VOD with ID " + id + ", opening new player");
							// Positive ids open the buy dialog for that VOD, and zero or negative
							// ids open the series dialog.
							if(id>0) {
								VodBuyDialog.newInstance(id).show(getFragmentManager().beginTransaction(), null);
							} else {
								VodSerieDialog.newInstance(id).show(getFragmentManager().beginTransaction(), null);
							}
						}
					});
					// For VOD the related list takes the VOD item height.
					final ViewGroup.LayoutParams listParams = mRelatedContentList.getLayoutParams();
					listParams.height = (int)getResources().getDimension(R.dimen.vod_event_height);
				}

				cat.close();
			} else {
				Log.e(TAG, "No category found. Category list size: " + vodCategoryList.size());
			}

			// Swiping is disabled for VOD content.
			mPlayerFragment.setSwipeListener(null);
			vod.close();
			Log.d(TAG, "Configured VOD video URL " + mVideoUrl);
		} else {
			Log.e(TAG, "No VOD found with ID " + id);
		}
	}


	private void configureForVodTrailerId(long id) {
		final VodDbjo vod = DbManager.getVodTable(this).queryFullVod(id);
		mTopBar.setBarTitleStringId(R.string.player_title_vod_trailer);
		mScrollCenterPos = SCROLL_CENTER_VOD_POS;
		if (vod != null) {
			// Mirrors configureForVodId, but uses the trailer URL and type and skips the bookmark
			// lookup.
			mVideoUrl = vod.getBestTrailerVideoUrl(Toolbox.getUserLanguage(getApplication()));
			mCurrentContentId = id;
			mCurrentContentType = ContentType.VOD_TRAILER_CONTENT;

			mCurrentStat = null;

			final String desc = TextUtils.isEmpty(vod.getLongDescription())?vod.getShortDescription():vod.getLongDescription();

			// The first category of the video is used, if any
			final List<VodCategoryDbjo> vodCategoryList = vod.getCategories();
			final VodCategoryDbjo vodCategory = vodCategoryList.isEmpty() ? null : vodCategoryList.get(0);
			final CategoryDbjo cat = vodCategory != null ? getCategory(vodCategory.getIdCategory()) : null;
			if (cat != null) {

				setVideoInfo(new ContentInfo(
						mCurrentContentType,
						mCurrentContentId,
						vod.getTitle(),
						"",
						cat.getCategoryName(),
						vod.getDuration(),
						null,
						desc,
						vod.getCast(),
						mVideoUrl,
						ServerApi.buildGetVodLogoUrl(getApplicationContext(), vod.getLogo())));

				mRelatedContentAdapter = new VodContentsOfCategoryAdapter(cat, this, getLoaderManager(), false);
				mRelatedContentAdapter.setActiveItemId(id);
				mRelatedContentAdapter.setOnLoadFinishedListener(this);
				if (mRelatedContentList != null) {
					mRelatedContentList.setAdapter(mRelatedContentAdapter);
					mRelatedContentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							Log.d(TAG, "Clicked on VOD with ID " + id + ", opening new player");
							if(id>0) {
								VodBuyDialog.newInstance(id).show(getFragmentManager().beginTransaction(), null);
							} else {
								VodSerieDialog.newInstance(id).show(getFragmentManager().beginTransaction(), null);
							}
						}
					});
					final ViewGroup.LayoutParams listParams = mRelatedContentList.getLayoutParams();
					listParams.height = (int)getResources().getDimension(R.dimen.vod_event_height);
				}

				cat.close();
			} else {
				Log.e(TAG, "No category found. Category list size: " + vodCategoryList.size());
			}

			mPlayerFragment.setSwipeListener(null);
			vod.close();
			Log.d(TAG, "Configured VOD video URL " + mVideoUrl);
		} else {
			Log.e(TAG, "No VOD found with ID " + id);
		}
	}

	/**
	 * Gets a genre object by ID, either from the cache or from the database
	 * @param genreId ID of the genre to get
	 * @return The genre object, or null if not found
	 */
	private GenreDbjo getGenre(long genreId) {
		// Checks the in-memory cache first and the database on a miss; returns null when neither
		// has the genre.
		GenreDbjo res = (GenreDbjo)ClicBlueApp.fromContext(this).getDataManager().getGenreCache().getDbjo(genreId);
		if (res == null) {
			res = DbManager.getGenreTable(this).queryById(genreId);
		}
		return res;
	}

	/**
	 * Gets a category object by ID, either from the cache or from the database
	 * @param catId ID of the category to get
	 * @return The category object, or null if not found
	 */
	private CategoryDbjo getCategory(long catId) {
		// Same lookup order as getGenre: cache first, then the database.
		CategoryDbjo res = (CategoryDbjo)ClicBlueApp.fromContext(this).getDataManager().getCategoryCache().getDbjo(catId);
		if (res == null) {
			res = DbManager.getCategoryTable(this).queryById(catId);
		}
		return res;
	}

	/**
	 * Scrolls the related contents list so that the active item is on the position set by mScrollCenterPos
	 * @param loader Loader that finished loading
	 * @param cursor Loaded data cursor
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Scrolls only once, because the flag is never reset, not even by reconfiguration through
		// onNewIntent. Later loads leave the list where it is.
		if (!mIsRelatedListScrolled && mRelatedContentList != null) {
			if (mRelatedContentAdapter != null) {
				final int currentItemPos = mRelatedContentAdapter.getActiveItemPosition();
				if (currentItemPos >= 0) {
					int scrollOffset;
					// Places the active item at mScrollCenterPos where possible. Active at 7 with
					// center 2 selects 5, leaving it third. Active at 1 selects 0, since the list
					// cannot start before its first item.
					if (currentItemPos >= mScrollCenterPos) {
						scrollOffset = -mScrollCenterPos;
					} else {
						scrollOffset = -currentItemPos;
					}
					Log.d(TAG, "Setting related content list to position " + currentItemPos + ", offset " + scrollOffset);
					mRelatedContentList.setSelection(currentItemPos + scrollOffset);
					mIsRelatedListScrolled = true;
				} else {
					Log.w(TAG, "Coulnd't get selected item position. Count: " + mRelatedContentAdapter.getCount());
				}
			} else {
				Log.e(TAG, "ERROR: No adapter created");
			}
		}
	}

	/**
	 * Zaps to the next content (channel or catchup event) whose position is in a specified offset from the current one
	 * @param positionOffset Offset of next content to zap to
	 * @param isChannel True if used with a channel, false if it works as VOD or catchup event
	 */
	private void zapToNextContent(int positionOffset, boolean isChannel) {
		// A positive offset scans from the end and a negative one from the start. The scan only
		// locates the current id; the step comes from positionOffset.
		final boolean searchBackwards = positionOffset > 0;
		// With no adapter the count is 0, so the loop never runs and the error path follows.
		final int numItems = mRelatedContentAdapter != null ? mRelatedContentAdapter.getCount() : 0;
		long nextItemId = -1;
		int pos = searchBackwards ? numItems - 1 : 0;
		while(searchBackwards ? pos >= 0 : pos < numItems) {
			final long id = mRelatedContentAdapter.getItemId(pos);
			if (id == mCurrentContentId) {
				int newPos = pos + positionOffset;
				// Wraps at both ends. With 5 items, current at 4 and offset +1 gives 5, which
				// wraps to 0; current at 0 with -1 wraps to 4.
				if (newPos < 0) {
					Log.d(TAG, "Zapping lower list limit found, returning the last (pos: " + pos + ", offset: " + positionOffset + ")");
					newPos = numItems - 1;
				} else if (newPos >= numItems) {
					newPos = 0;
					Log.d(TAG, "Zapping upper list limit found, returning the first (pos: " + pos + ", offset: " + positionOffset + ")");
				} else {
					Log.d(TAG, "Next item is at pos: " + pos + ", offset: " + positionOffset);
				}
				nextItemId = mRelatedContentAdapter.getItemId(newPos);
				break;
			}
			pos = searchBackwards ? pos - 1 : pos + 1;
		}
		// Success opens the new content in a fresh activity and finishes this one. A missing
		// adapter, an empty list or a current id not in the list shows the matching error toast
		// instead.
		if (nextItemId >= 0) {
			finish();
			Log.d(TAG, "Opening player to next " + mCurrentContentType + ": " + nextItemId);
			openVideoPlayer(mCurrentContentType, nextItemId, PlayerActivity.this);
		} else {
			Log.e(TAG, "ERROR: no next item could be retrieved. Current: " + mCurrentContentId + ", offset: " + positionOffset + ", isChannel: " + isChannel);
			if (isChannel) {
				showErrorMessage(R.string.err_nonextchannel);
			} else {
				showErrorMessage(R.string.err_nonextevent);
			}
		}
	}

	/**
	 * Configures the playing of the video and its ads
	 * @param evId ID of the catchup event to play
	 * @param url URL of the video to play
	 */
	private void configureVastAdsSupport(long evId, String url) {

		// Needs the event for its channel, length and URL. ev.getEnd() must be non-null here,
		// unlike in setEventVideoInfo.
		final EventDbjo ev = DbManager.getEventTable(this).queryById(evId);
		if (ev != null) {
			Log.d(TAG, "Configuring VAST ads support");
			final AdVideoPlayer adPlayer = new AdVideoPlayer(mPlayerFragment);
			mPlayerFragment.setContentData(mCurrentContentType, mCurrentContentId);
			// The DRM request data is built for the event's channel. The last argument tells
			// whether the catchup URL already contains a query string.
			final String reqData = ServerApi.buildAESDRMRequestData(mCurrentContentType, ev.getIdChannel(), this, ev.getCatchupURL().contains("?"));
			// Gives the ad player the checked URL plus request data, the event length in seconds,
			// and the seek in seconds. For example, 90000 ms becomes 90, while -1 passes through
			// unchanged.
			adPlayer.setMainVideo(url.concat(reqData), (int)((ev.getEnd().getTime() - ev.getInit().getTime()) / 1000), mSeekToMs > 0 ? (mSeekToMs / 1000) : mSeekToMs);
			// The cast URL and the on-demand type are set here, because this path skips the
			// direct-play branch of onVideoUrlCheched.
			mChromeCastURL=url.concat(reqData);
			mTypePlay = 1;

			// Current info gets the unmodified catchup URL, without the request data.
			saveCurrentInfo(ev.getCatchupURL());
			mVastAdsController = new VastAdsController(adPlayer);
			Log.d(TAG, "Launching VAST ads receiver");
			// The controller is kept in a field so onPause can stop its player. The receiver gets
			// the event id and that controller.
			new VastAdReceiver(this, evId, mVastAdsController).start();

			ev.close();
		} else {
			Log.e(TAG, "ERROR: event " + evId + " not found while configuring VAST ads");
		}
	}

	/**
	 * Starts the processing of overlay ads for a channel
	 * @param channelId ID of the channel whose overlay ads will be processed
	 */
	private void configureOverlayAdsSupport(long channelId) {
		// Overlay ads target this channel. The controller is kept so onPause can stop it.
		Log.d(TAG, "Configuring overlay ads support");
		mOverlayAdsController = new OverlayAdsController(mPlayerFragment)
		.setTargetChannelId(channelId);
		mOverlayAdsController.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is handled as the interstitial ad result. Only RESULT_OK carries out the
		// zap stored by zapToLiveChannelWithAdSupport.
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					Log.d(TAG, "Interstitial ad activity returned OK, moving on to next channel");
					changeToLiveChannel(mZapPosOffset, mZapNextChannelId);
				} else {
					Log.w(TAG, "WARNING: Received result " + resultCode + " from InterstitialAdActivity");
				}
				break;
			default:
				Log.d(TAG, "Received activity result for unknown request code " + requestCode + ", result: " + resultCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Zaps to the next live channel with the support for interstitial ads
	 * @param positionOffset Offset of the next channel from the current one within the corresponding live channel list
	 * @param id ID of the channel to zap to, if no position is specified
	 */
	public void zapToLiveChannelWithAdSupport(int positionOffset, long id) {
		// When an interstitial is due, the zap is deferred: offset and id are stored and replayed
		// from onActivityResult. Otherwise the channel changes at once.
		if (InterstitialAdManager.isNextInterstitialAd(this)) {
			Log.d(TAG, "Interstitial ad time, opening interstitial activity");
			InterstitialAdActivity.openInterstitialAd(this);
			mZapPosOffset = positionOffset;
			mZapNextChannelId = id;
		} else {
			Log.d(TAG, "No interstital programmed, changing to pos " + positionOffset + ", id " + id);
			changeToLiveChannel(positionOffset, id);
		}
	}

	/**
	 * Starts the playing the next channel, whether navigating the related list or opening a new channel
	 * @param positionOffset Offset of the new channel position in the current related list. If 0, uses the id instead
	 * @param id Id of the channel to change to when the position is 0
	 */
	private void changeToLiveChannel(int positionOffset, long id) {
		// Offset 0 opens the given id. Any other offset, such as -1 from a right swipe, moves
		// through the related list.
		if (positionOffset == 0) {
			finish();
			openVideoPlayer(ContentType.LIVE_CHANNEL, id, PlayerActivity.this);
		} else {
			zapToNextContent(positionOffset, true);
		}
	}

	public void showErrorMessage(int stringId) {
		showErrorMessage(stringId, Toast.LENGTH_LONG);
	}

	/**
	 * Shows an error message in a Toast
	 * @param stringId ID of the string resource containing the error message
	 * @param duration Duration of the Toast
	 */
	public void showErrorMessage(int stringId, int duration) {
		Toast.makeText(getApplicationContext(), stringId, duration).show();
	}

	/**
	 * Records the device URL and the current info in the app-wide CurrentInfo. Both playback paths
	 * call it before playing.
	 */
	public void saveCurrentInfo(String url){
		final ClicBlueApp app = ClicBlueApp.fromContext(this);
		CurrentInfo info = app.getCurrentInfo();
		info.setCurrentDeviceVideoUrl(url);
		info.setDeviceContentInfo(mVideoInfo);
	}

	/**
	 * Home-press detection: the close-system-dialogs broadcast carries a reason extra, and the
	 * value homekey starts a logout task when a session exists.
	 */
	private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Matches the only action the filter registers for.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null) {
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
						Log.e(TAG, "Se pulsa home");

						ClicBlueApp app = ClicBlueApp.fromContext(PlayerActivity.this);
						if (app.getSessionData().getSessionKey() != null) {
							Log.d(TAG, "Close session pressed, launching logout task");
							final LogoutExitAsyncTask logoutTask = new LogoutExitAsyncTask(PlayerActivity.this);
							logoutTask.execute();
						}
					}
				}
			}
		}
	};

	private Handler windowCloseHandler = new Handler();
	private Runnable windowCloserRunnable = new Runnable() {
		@Override
		public void run() {

			// On focus loss, reads the top activity of the running task. If it is the system
			// recents screen, a logout task runs, as on a home press.
			ActivityManager am = (ActivityManager) PlayerActivity.this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
			if (cn != null && cn.getClassName().equals("com.android.systemui.recent.RecentsActivity")) {
				LogoutExitAsyncTask logoutTask = new LogoutExitAsyncTask(PlayerActivity.this);
				logoutTask.execute();
			}
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus) {
			// A zero delay still defers the check to a later message, after the focus change has
			// been handled.
			windowCloseHandler.postDelayed(windowCloserRunnable, 0);
		}
	}
	/**
	 * Set just before each CheckVideoUrlTask starts and read in onVideoUrlCheched to route the
	 * result: true sends it to VAST ad setup, false plays it directly.
	 */
	private boolean mLoadCatchupUrl;

	@Override
	public void onVideoUrlCheched(String url) {
		// A null url means the check failed, and the user gets the no-URL toast.
		if (url != null) {
			if(mLoadCatchupUrl){
				configureVastAdsSupport(mCurrentContentId, url);
			} else {
				mVideoUrl=url;
				long id = mCurrentContentId;
				// For catchup, the DRM data uses the event's channel id. If the event is no longer
				// found, the event id is used.
				if (mCurrentContentType == ContentType.CATCHUP_EVENT) {
					final EventDbjo ev = DbManager.getEventTable(this).queryById(mCurrentContentId);
					if (ev != null) {
						id = ev.getIdChannel();
						ev.close();
					}
				}
				final String reqData = ServerApi.buildAESDRMRequestData(mCurrentContentType, id, this, mVideoUrl.contains("?"));

				// 0: AES protected video, 1: plain video URL
				int mode=Toolbox.checkPlayMode(mVideoUrl);
				// Mode 0 converts the URL with getAesUrl and appends the request data, and mode 1
				// plays the URL as is. Any other value sets no URL but still continues to
				// playVideo.
				switch (mode){
					case 0:
						mPlayerFragment.setContentData(mCurrentContentType, mCurrentContentId);
						mPlayerFragment.setVideoContentUrl(Toolbox.getAesUrl(mVideoUrl).concat(reqData));
						break;
					case 1:
						mPlayerFragment.setContentData(mCurrentContentType, mCurrentContentId);
						mPlayerFragment.setVideoContentUrl(mVideoUrl);
						break;
					default:
						break;
				}
				// 0: live channel, 1: on demand content
				mTypePlay=mCurrentContentType == ContentType.LIVE_CHANNEL?0:1;



				// The cast URL is built from the plain URL and the request data, whatever the
				// mode.
				mChromeCastURL = Toolbox.getChromecastUrl(mVideoUrl,reqData);
				saveCurrentInfo(mVideoUrl);

				playVideo();

				Log.d(TAG, "Video view started");
			}
		} else {
			Log.e(TAG, "Null video URL");
			showErrorMessage(R.string.err_novideourl);
		}
	}

	private void checkVodBookmark(long vodId) {
		// Cleared so that useVodBookmark accepts the first bookmark received. The load uses
		// mCurrentContentId, which configureForVodId set just before.
		mBookmarkTime = "";
		if (isBookmarkAvailable()) {
			DataLoadingManager.loadBookmark(this, mCurrentContentId,
			new HttpItemDownloadTask.IItemRxListener<BookmarkDbjo>() {
				@Override
				public void onItemReceived(BookmarkDbjo obj) {
					useVodBookmark(obj);
				}

				@Override
				public void onFinishReceivingItems(boolean success, int itemCount, AsyncTask<?, ?, ?> task) {
				}
			});
		}
	}

	private void useVodBookmark(BookmarkDbjo bookmark) {
		Log.e(TAG,"Se ejecuta useVodBookmark");
		// Stores the first bookmark whose time arrives non-empty and shows the dialog; the answer
		// comes back through onUseBookmark.
		if (TextUtils.isEmpty(mBookmarkTime)) {
			Log.e(TAG,"Se procesa el bookmark con time "+bookmark.getPauseTime());
			mBookmarkTime = bookmark.getPauseTime();
			mBookmarkId = bookmark.getIdBookmark();
			BookmarkDialog.newInstance().show(getFragmentManager(),BookmarkDialog.TAG);
		}
	}

	private String mBookmarkTime = "";
	private long mBookmarkId;

	@Override
	public void onUseBookmark(boolean use) {
		Log.e(TAG,"onUseBookmark "+use);
		if(use){
			// Accepting seeks the player to the stored pause time converted to milliseconds.
			// Declining deletes the bookmark through BookmarkDeleteTask.
			mPlayerFragment.setSeekToOffsetMs(Toolbox.getMillisFromString(mBookmarkTime));

		}else{
			deleteBookmark();
		}
	}



public void deleteBookmark(){
	// Requires bookmark support and an id above -1.
	if (isBookmarkAvailable() && mBookmarkId>-1) {

		new BookmarkDeleteTask(this,mBookmarkId).execute();

	}
}



	/**
	 * Called from onPause with the stopped position. Only positive offsets are sent, formatted as
	 * a time string by getStringFromMillis.
	 */
	public void createBookmark(int offset) {
		if (isBookmarkAvailable()) {

			if(offset>0){
				new BookmarkCreateTask(this,mCurrentContentId,Toolbox.getStringFromMillis(offset)).execute();
			}else {

				Log.e(TAG, "Bookmark in position " + offset + " discarted");
			}
		}else{
			Log.e(TAG, "Bookmark not available for this content");
		}
	}

	/**
	 * Gate for every bookmark path. While it returns false, checkVodBookmark, createBookmark and
	 * deleteBookmark skip their network tasks.
	 */
	public boolean isBookmarkAvailable() {
		return false;
	}

	@Override
	public int getFullLayoutId() {
		return -1;
	}

	@Override
	public int getContentLayoutId() {
		ClicBlueApp app = ClicBlueApp.fromContext(this);
		// The layout is resolved through the theme manager, starting from the default player
		// layout.
		return app.getThemeManager().getLayout(R.layout.activity_player);
	}

	@Override
	public int getCastButtonId() {
		return R.id.media_route_button;
	}

	@Override
	public String getChromecastUuid() {
		return "CC1AD845";
	}

	@Override
	public String getNamespace() {
		return "urn:x-cast:es.quametor.cast.mediaplayer";
	}

	@Override
	public void onAdBreakStatusUpdated() {

	}

	@Override
	public void onChromecastConnected() {
		// A new connection immediately sends the current content to the device.
		playOnChromecast();
	}

	@Override
	public void onChromecastDisconnected() {
		// Local playback resumes through refreshScreen, which loads the URL again now that the
		// flag is false.
		mSendedToChromecast=false;
		refreshScreen();

	}


	private void playOnChromecast(){
		// The flag is set first, so a later checkVideo shows the cast view instead of reloading
		// locally.
		mSendedToChromecast=true;
		Log.e(TAG,"PlayonChromecast con url "+mChromeCastURL);
		setChromecastChannel(new Cast.MessageReceivedCallback() {

			@Override
			public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
				Log.d(TAG, "onMessageReceived: " + message);

			}
		});



		// Needs mVideoInfo and mChromeCastURL to be set. Live channels go as generic media and
		// other content as movies, with duration -1. The content id goes as channelId so
		// refreshScreen can recognise it later.
		final String type = "videos/m3u8";
		final String name = mVideoInfo.channelName;
		final String subtitle = mVideoInfo.title;
		if(mTypePlay==0){

		}
		int typeMedia = MediaMetadata.MEDIA_TYPE_MOVIE;
		if(mTypePlay==0) typeMedia= MediaMetadata.MEDIA_TYPE_GENERIC;
		MediaItem partido = new MediaItem.MediaItemBuilder(typeMedia, name, mChromeCastURL)
				.setContentType(type)
				.setStreamDuration(-1)
				.setChannelId(mVideoInfo.id)
				.setImageUrls(getChromecastImages())
				.setSubtitle(subtitle)
				.build();
				MediaItem.playMediaItem(partido, getCastSession(), this, null);



	}

	@Override
	public void onFullScreenSelected() {
		// Toggles the flag and switches layout. Starting from false, the first press sets normal
		// mode with the button shown, and the next one sets fullscreen.
		mIsFullScreen = !mIsFullScreen;
		if (mIsFullScreen) {
			setNormalMode(true);
		} else {
			setFullScreenMode();
		}
	}



	/**
	 * If the cast device is already playing this same content, it shows the cast view and skips
	 * local loading. Content matches on the channelId custom data, which carries its id.
	 */
	private void refreshScreen() {


		// EStamos en chromecast reproduciendo?
		if(getChromecastState()==CastState.CONNECTED && getCastSession()!=null){
			RemoteMediaClient remoteClient;
			remoteClient = getCastSession().getRemoteMediaClient();
			// Only a device that is playing is compared; a paused or idle device falls through to
			// checkVideo.
			if(remoteClient.isPlaying()){
				MediaInfo info =remoteClient.getMediaInfo();

				List<MediaTrack> tracksTmp = info.getMediaTracks();
				if(tracksTmp!=null) {
					Log.e(TAG, "El numero de pistas desde chromecast es " + tracksTmp.size());
					for (MediaTrack track : tracksTmp) {
						Log.e(TAG, "chromecast Track: " + track.getId() + ", language: " + track.getLanguage() + ", type " + track.getType() + ", name " + track.getName() + ", contentId " + track.getContentId());

					}
				}else{
					Log.e(TAG,"chromecast no hay pistas en la info de cheromecast" );
				}
				JSONObject customData = info.getCustomData();
				// Both branches accept the same match, for live (0) and on-demand (1) play: the
				// remote channelId equals the current content id. A match shows the cast view and
				// skips local loading.
				if(customData.has("channelId") && mTypePlay==0){
					if(JsonUtils.getLongFromString(customData, "channelId")==mVideoInfo.id){
						enableChromecastView(true);
						return;
					}
				}else{
					if(customData.has("channelId") && mTypePlay==1){
						if(JsonUtils.getLongFromString(customData,"channelId")==mVideoInfo.id){
							enableChromecastView(true);
							return;
						}
					}
				}
			}


		}

		// With no matching remote playback, the URL is checked and loaded, or the cast view is
		// shown if this activity has already cast.
		checkVideo(false);

	}


	/**
	 * With continuePlaying false, loads locally unless media was already cast. In that case it
	 * only shows the cast view while a session is connected, and otherwise does nothing.
	 */
	private void checkVideo(boolean continuePlaying){
		if(!continuePlaying){
			if(!mSendedToChromecast) {
				loadVideo();
			}else{
					Log.e(TAG,"****En checkVideo state es "+getChromecastState()+" y cast session null? "+(getCastSession()==null));
					if(getChromecastState()==CastState.CONNECTED && getCastSession()!=null){
						RemoteMediaClient remoteClient;
						remoteClient = getCastSession().getRemoteMediaClient();
						Log.e(TAG,"****RemoteClient isPlaying? "+remoteClient.isPlaying());
						enableChromecastView(true);
					}
			}
		}else {
			loadVideo();
		}

	}


	/**
	 * The flag is set before execute so the callback sees it; false means direct playback.
	 */
	private void loadVideo(){
		mLoadCatchupUrl=false;
		CheckVideoUrlTask task=new CheckVideoUrlTask(this,mVideoUrl,this);
		task.execute();
	}

	/**
	 * Same URL check for a catchup URL, routed to VAST ad setup.
	 */
	private void loadCatchupVideo(String url){
		mLoadCatchupUrl=true;
		CheckVideoUrlTask task=new CheckVideoUrlTask(this,url,this);
		task.execute();
	}



	private void playVideo(){

		// Without a connected device, hides the cast view and plays locally with controls. With
		// one, stops the local player and sends the media to the device.
		if(getChromecastState()!=CastState.CONNECTED) {
			mSendedToChromecast=false;
			enableChromecastView(false);
			mPlayerFragment.enableVideoControls();
			mPlayerFragment.start(true);
		}else{
			mPlayerFragment.stop();
			playOnChromecast();
		}
	}

	private void enableChromecastView(boolean enable){
		Log.e(TAG,"CHROMECAST VIEW enable "+enable);
		// The enabled view shows the logo and a message formatted with the device's friendly name.
		// Empty strings clear it, which also happens when there is no session.
		if(enable && getCastSession()!=null){
			String chromecastName = getCastSession().getCastDevice().getFriendlyName();
			String message = String.format(getResources().getString(R.string.label_player_chromecast), chromecastName);
			mPlayerFragment.enableChromecastView(mVideoInfo.channelLogoPath,message);
		}else{
			mPlayerFragment.enableChromecastView("","");
		}
	}


	private ArrayList<String> getChromecastImages() {
		// Single image, the content logo path, for the cast metadata.
		ArrayList<String> images=new ArrayList<>();

		images.add(mVideoInfo.channelLogoPath);
		return images;
	}


}
