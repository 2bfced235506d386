package es.elralor.android.tiviworld.gui.ad;

import android.util.Log;
import android.view.View;

import es.elralor.android.tiviworld.database.dbjo.VastAdPojo;
import es.elralor.android.tiviworld.net.SimpleHttpGetAsyncTask;
import es.elralor.android.tiviworld.util.Toolbox;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the playback of ad list as well as interactions with the user.
 */
@SuppressWarnings("unused")
public class VastAdsController implements AdVideoPlayer.IOnCompletionListener, AdVideoPlayer.IOnWatchTimerListener {
	public static final String TAG = VastAdsController.class.getSimpleName();
	private final List<AdEvent> mAdEvents = new ArrayList<AdEvent>();
	/**
	 * Starts at -1 so the first call to processNextAdOfType advances it to index 0.
	 */
	private int mCurrentAdIndex = -1;
	private AdVideoPlayer mAdPlayer = null;
	/**
	 * Set once the first preroll has been started, so later batches of preroll ads do not restart
	 * playback.
	 */
	private boolean mPrerollPrepared = false;

	public VastAdsController(AdVideoPlayer adPlayer) {
		this.mAdPlayer = adPlayer;
		this.mAdPlayer.getAdVideoPlayerFragment().setAdSkipButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "Clicked on skip ad button");
				skipCurrentAd();
			}
		});
	}

	/**
	 * Accepted ads are appended in arrival order, and playback walks this list one index at a
	 * time, so ads of one position must be contiguous to play in one run. Ads without a
	 * "video/mp4" media file are dropped; when that leaves no preroll, the main content starts.
	 */
	public void processAdList(int adsPosition, List<VastAdPojo> adList) {
		for (VastAdPojo ad : adList) {
			List<VastAdPojo.MediaFile> mediaFiles = ad.getMediaFileList();
			if (!mediaFiles.isEmpty()) {
				AdEvent adEvent = new AdEvent();
				List<TimerEvent> timerEvents = adEvent.events;
				adEvent.adType = adsPosition;
				adEvent.durationSecs = ad.getDurationSecs();
				int i;
				// TODO Need to support more formats/settings
				for (i = 0; i < mediaFiles.size(); i++) {
					Log.w(TAG, "mediaFiles.get(i).getType() == ." + mediaFiles.get(i).getType() + ".");
					if (mediaFiles.get(i).getType().contentEquals("video/mp4")) {
						adEvent.videoUrl = mediaFiles.get(i).getUrl();
						Log.w(TAG, "url = " + mediaFiles.get(i).getUrl());
						break;
					}
				}
				// The loop ran to the end without a break, so no mp4 file was found and the whole
				// ad is skipped.
				if (i == mediaFiles.size()) {
					Log.w(TAG, "We did not find a compatible URL for us");
					continue;
				}
				// Extract the tracking events
				if (mediaFiles.size() > 1) {
					Log.w(TAG, "Ignoring multiple media files on ad ID: " + ad.getId());
				}
				for (VastAdPojo.TrackingEvent track : ad.getTrackingEventList()) {
					if (track.getTrackingPosition() != null) {
						// Offsets use integer division. A 30 s ad gives firstQuartile 7, midpoint
						// 15 and thirdQuartile 22 (90 / 4).
						if (track.getTrackingPosition().equals("midpoint"))
							timerEvents.add(new TimerEvent(ad.getDurationSecs() / 2, TimerEvent.EventType.TRACKING,
									track.getTrackingUrl()));
						else if (track.getTrackingPosition().equals("endpoint"))
							timerEvents.add(new TimerEvent(ad.getDurationSecs(), TimerEvent.EventType.TRACKING, track
									.getTrackingUrl()));
						else if (track.getTrackingPosition().equals("start"))
							timerEvents.add(new TimerEvent(0, TimerEvent.EventType.TRACKING, track.getTrackingUrl()));
						else if (track.getTrackingPosition().equals("firstQuartile"))
							timerEvents.add(new TimerEvent(ad.getDurationSecs() / 4, TimerEvent.EventType.TRACKING,
									track.getTrackingUrl()));
						else if (track.getTrackingPosition().equals("thirdQuartile"))
							timerEvents.add(new TimerEvent(3 * ad.getDurationSecs() / 4, TimerEvent.EventType.TRACKING,
									track.getTrackingUrl()));
						else if (track.getTrackingPosition().equals("complete"))
							timerEvents.add(new TimerEvent(ad.getDurationSecs(), TimerEvent.EventType.TRACKING,
									track.getTrackingUrl()));
						else
							Log.e(TAG, "Tracking position not supported: " + track.getTrackingPosition());
					}
				}
				// Skip events
				int intValue = ad.getSkipOffsetSecs() != null ? ad.getSkipOffsetSecs() : -1;
				// A null skip offset maps to -1, so no skip event is added. An offset of 0 shows
				// the skip button at once.
				if (intValue >= 0) {
					timerEvents.add(new TimerEvent(intValue, TimerEvent.EventType.SKIP_OPTION, null));
				}
				// Impression event
				timerEvents.add(new TimerEvent(0, TimerEvent.EventType.IMPRESSION, ad.getImpressionUrl()));
				Log.d(TAG, "Ad event added: " + adEvent + " total: " + mAdEvents.size());
				mAdEvents.add(adEvent);
				// Start preroll if it has not started
				if (!mPrerollPrepared && adsPosition == 0) {
					processNextAdOfType(adsPosition);
					mPrerollPrepared = true;
				}
			} else {
				Log.w(TAG, "Skipping ad without media file: " + ad);
			}
		}
		// No preroll ad had a playable file, so the main content starts at once
		if (!mPrerollPrepared && adsPosition == 0) {
			startMainContent();
		}
	}

	/**
	 * Moves on to the next ad of the same position. If there is none, that position is finished,
	 * which starts main content after a preroll.
	 */
	public void skipCurrentAd() {
		Log.d(TAG, "VAST: Skipping current ad at index " + mCurrentAdIndex);
		int currentType = getCurrentAdType();
		if (!processNextAdOfType(currentType)) {
			onAdTypeCompleted(currentType);
		}
	}

	/**
	 * Shows next ad in the list with the same position the current one (0=preroll, 1=midroll, 2=postroll)
	 * 
	 * @return Whether it has an ad to play
	 */
	private boolean processNextAdOfType(int adType) {
		boolean res = true;
		// The index advances before the bounds and type checks, so a failed lookup still consumes
		// it and can leave it past the end of the list.
		mCurrentAdIndex++;
		Log.d(TAG, "Stopping current ad");
		// The current ad is stopped even when no further ad follows.
		mAdPlayer.stop();
		if (mCurrentAdIndex < mAdEvents.size()) {
			AdEvent adEv = mAdEvents.get(mCurrentAdIndex);
			if (adEv.adType == adType) {
				Log.d(TAG, "Starting ad type " + adType + " at index " + mCurrentAdIndex);
				mAdPlayer.addAdVideoUrl(adEv.videoUrl);
				for (TimerEvent timer : adEv.events) {
					mAdPlayer.addWatchTimerListener(timer.delaySecs, this, timer);
				}
				mAdPlayer.setCompletionListener(this, adEv.durationSecs);
				mAdPlayer.prepareNextAd();
				mAdPlayer.start(false);
			} else {
				Log.d(TAG, "No more ads of type " + adType + " to be processed");
				res = false;
			}
		} else {
			Log.d(TAG, "No more ads to process");
			res = false;
		}
		return res;
	}

	/**
	 * Returns -1 once the index is past the end of the list. onAdTypeCompleted ignores -1 through
	 * its default branch.
	 */
	private int getCurrentAdType() {
		int res = -1;
		if (mCurrentAdIndex < mAdEvents.size()) {
			res = mAdEvents.get(mCurrentAdIndex).adType;
		}
		return res;
	}

	/**
	 * Starts next video depending on current ad type.
	 * 
	 * @param adType The current ad type
	 */
	@SuppressWarnings("deprecation")
	private void onAdTypeCompleted(int adType) {
		// Position codes are 0 for preroll, 1 for midroll and 2 for postroll.
		switch (adType) {
			case 0:
				Log.e(TAG, "VAST: Preroll ad player finished, starting main content");
				startMainContent();
				break;
			case 1:
				Log.e(TAG, "VAST: Midroll ad player finished. Not implemented");
				// TODO Pause main player and restart at correct time point
				break;
			case 2:
				Log.e(TAG, "VAST: Postroll ad player finished, stopping video player fragment");
				mAdPlayer.getAdVideoPlayerFragment().getFragmentManager().popBackStack();
				break;
			default:
				break;
		}
	}

	public void startMainContent() {
		mAdPlayer.prepareMainContent();
		mAdPlayer.start(true);
	}

	public int stopPlayer() {
		Log.d(TAG, "Stopping player");
		return mAdPlayer.stop();
	}

	@Override
	public boolean onPlaybackCompleted(int playerId, boolean wasAd) {
		if (wasAd) {
			Log.d(TAG, "Ad finished, checking next action");
			int currentType = getCurrentAdType();
			if (processNextAdOfType(currentType)) {
				Log.d(TAG, "Playing next ad type " + currentType + " at index " + mCurrentAdIndex);
			} else {
				onAdTypeCompleted(currentType);
			}
		} else {
			Log.d(TAG, "Main player finished, checking postroll ads");
			// Search for available postroll. The failed lookup that ended the preroll left the index
			// on the first ad after it, which has not played, so the search starts there.
			mCurrentAdIndex = Math.max(mCurrentAdIndex, 0) - 1;
			while (mCurrentAdIndex + 1 < mAdEvents.size() && mAdEvents.get(mCurrentAdIndex + 1).adType != 2)
				mCurrentAdIndex++;
			processNextAdOfType(2);
		}
		return false; // We are taking care of it
	}

	@Override
	public void onVideoPlayerWatchTimer(int playerId, int timeoutSecs, Object args) {
		TimerEvent event = (TimerEvent) args;
		// Callbacks from another player, or with a negative timeout, are only logged.
		if (playerId == this.mAdPlayer.getPlayerId() && timeoutSecs >= 0) {
			switch (event.type) {
				case IMPRESSION:
					Log.d(TAG, "Started to watch ads, sending impression");
					// Impression and tracking pings are fire-and-forget GET requests, and the
					// response is not checked.
					new SimpleHttpGetAsyncTask(Toolbox.urlEncodeParts(event.url)).execute();
					break;
				case TRACKING:
					Log.d(TAG, "User watched ads for enough time (" + timeoutSecs + " secs), sending interaction");
					new SimpleHttpGetAsyncTask(Toolbox.urlEncodeParts(event.url)).execute();
					break;
				case SKIP_OPTION:
					Log.d(TAG, "Enabling skip ad button");
					this.mAdPlayer.getAdVideoPlayerFragment().showAdSkipButton();
					break;
				default:
					Log.e(TAG, "TimerEvent type not supported: " + event.type);
			}
		} else
			Log.e(TAG, "Not expected: " + playerId + ", " + timeoutSecs);
	}

	/**
	 * Class that keeps track of watch timer events for each ad.
	 */
	private static class TimerEvent {
		/**
		 * Seconds after ad start at which the event fires. url is null for SKIP_OPTION.
		 */
		int delaySecs;
		EventType type;
		String url;

		public TimerEvent(int delay, EventType type, String url) {
			this.delaySecs = delay;
			this.type = type;
			this.url = url;
		}

		enum EventType {
			IMPRESSION, TRACKING, SKIP_OPTION
		}
	}

	/**
	 * Class with basic ad pod data.
	 */
	private static class AdEvent {
		/**
		 * Uses the same 0/1/2 position codes as processAdList's adsPosition.
		 */
		public int adType;
		public String videoUrl;
		public int durationSecs;
		public List<TimerEvent> events = new ArrayList<TimerEvent>();

		@Override
		public String toString() {
			return "AdEvent [adType=" + adType + ", videoUrl=" + videoUrl + ", durationSecs=" + durationSecs
					+ ", events=" + events + "]";
		}
	}
}
