/*
 * Drives one AdVideoPlayerFragment through a run of ad clips or a main video, and fires watch
 * timers and a completion callback from a main-thread Handler. Callers queue ad URLs with
 * addAdVideoUrl and load each one in turn with prepareNextAd, or load the main content with
 * setMainVideo and then prepareMainContent, and then call start. start posts a monitor that polls
 * every 500 ms until the fragment reports at least one second of playback. Only then are the
 * progress polling and the watch timers posted, so timer delays count from real playback rather
 * than from the start call. stop cancels every pending callback and discards the registered watch
 * timers, so timers must be added again before the next start.
 */
package es.elralor.android.tiviworld.gui.ad;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import es.elralor.android.tiviworld.gui.fragment.AdVideoPlayerFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AdVideoPlayer {
    private static final int START_MONITOR_DELAY_MS = 500;
    /**
     * Used three ways: as the polling interval of ProgressHandler, as how close to the end counts
     * as finished, and as the delay before the completion callback runs.
     */
    private static final int COMPLETION_THRESHOLD_SECS = 1;

    /**
     * Shared by all instances; each constructor pre-increments it, so ids start at 1 and each
     * player gets its own log tag.
     */
    private static int mInstanceCount = 0;

    public static interface IOnWatchTimerListener {
        public void onVideoPlayerWatchTimer(int playerId, int timeoutSecs, Object args);
    }

    public static interface IOnCompletionListener {
        public boolean onPlaybackCompleted(int playerId, boolean ads);
    }

    /**
     * One pending alert; timeout is in seconds, counted from the moment playback was seen to
     * begin.
     */
    private static class WatchTimerInfo {
        int timeout;
        IOnWatchTimerListener listener;
        Object args;

        public WatchTimerInfo (int confTimeout, IOnWatchTimerListener confListener, Object confArgs) {
            timeout = confTimeout;
            listener = confListener;
            args = confArgs;
        }
    }

    /**
     * Kept in ascending timeout order by postAllTimers; onWatchTimeout takes the head, relying on
     * that order matching the order in which the posted runnables fire.
     */
    private final List<WatchTimerInfo> mWatchTimers = new ArrayList<WatchTimerInfo>();
    private final Runnable mWatchRunnable = new Runnable () {
        @Override
        public void run() {
            onWatchTimeout();
        }
    };
    private final Runnable mCompletionRunnable = new Runnable () {
        @Override
        public void run() {
            onCompletionTimeout(mPlayerId);
        }
    };
    private final Runnable mVideoStartMonitorRunnable = new Runnable () {
        @Override
        public void run() {
            // Integer division: 1500 ms gives 1, so playback counts as started only once a full
            // second has played; at 800 ms the spinner stays up and the check repeats.
            int secsPlaying = mVideoFragment.getCurrentVideoPositionMs() / 1000;
            if (secsPlaying > 0) {
                Log.e(TAG, "Video actually started playing now (" + secsPlaying + " secs since the beginning)");
                mVideoFragment.hideProgressBar();
                // Starts ProgressHandler's once-a-second polling for the end of the video.
                progressHnd.sendEmptyMessage(0);
                if (!mWatchTimers.isEmpty()) {
                    postAllTimers();
                }
            }
            else if (mStarted) {
                Log.d(TAG, "Video not playing yet");
                // show wait progress bar
                mVideoFragment.showProgressBar();
                // Reposts itself while started; stop clears mStarted and removes this callback,
                // which ends the loop.
                mHandler.postDelayed(this, START_MONITOR_DELAY_MS);
            }
            else {
                Log.d(TAG, "Video not started, exiting");
            }
        }
    };

    private String TAG = null;
    private int mPlayerId = 0;

    private AdVideoPlayerFragment mVideoFragment = null;
    private String mContentUrl = null;
    private int mContentDuration = -1;
    private int mContentOffset = -1;
    private List<String> mAdUrlList = new ArrayList<String>();
    /**
     * Starts at -1 so the first prepareNextAd moves to index 0.
     */
    private int mAdUrlListPos = -1;
    private boolean mStarted = false;
    private IOnCompletionListener mCompletionListener = null;
    private int mCompletionTimeoutSeconds = -1;
    private Handler mHandler = null;
    private boolean mPlayingAds = false;
    private ProgressHandler progressHnd = null;

    public AdVideoPlayer(AdVideoPlayerFragment videoFrag) {
        mPlayerId = ++mInstanceCount;
        TAG = AdVideoPlayer.class.getSimpleName() + "-" + mPlayerId;

        mVideoFragment = videoFrag;
        mHandler = new Handler();
        progressHnd = new ProgressHandler(this);
        Log.d(TAG, "AdVideoPlayer created");
    }

    public AdVideoPlayerFragment getAdVideoPlayerFragment() {
        return mVideoFragment;
    }

    public void setMainVideo(String url, int durationSecs, int offsetSecs) {
        mContentUrl = url;
        mContentDuration = durationSecs;
        mContentOffset = offsetSecs;
        Log.d(TAG, "Main video URL set: " + url + " (duration " + durationSecs + " secs, offset " + offsetSecs + " secs)");
    }

    /**
     * Returns false without touching the fragment when no main URL was set. The offset is
     * converted from seconds to ms and values of 0 or less seek to 0. Controls are enabled here,
     * unlike for ads, and mStarted is reset so the next start call is not ignored.
     */
    public boolean prepareMainContent() {
        boolean res = false;
        if (mContentUrl != null) {
            Log.d(TAG, "Preparing main video content URL: " + mContentUrl + " (duration: " + mContentDuration + ", offset " + mContentOffset + ")");
            mVideoFragment.setVideoContentUrl(mContentUrl);
            mVideoFragment.enableVideoControls();
            if (mContentOffset > 0)
                mVideoFragment.setSeekToOffsetMs(mContentOffset * 1000);
            else
                mVideoFragment.setSeekToOffsetMs(0);
            mCompletionTimeoutSeconds = mContentDuration;
            mPlayingAds = false;
            mStarted = false;
            res = true;
        }
        else
            Log.d(TAG, "No main content URL set");
        return res;
    }

    public void addAdVideoUrl(String adUrl) {
        mAdUrlList.add(adUrl);
        Log.d(TAG, "Ad URL added: " + adUrl);
    }

    /**
     * The index advances on every call, even past the end: with two ads queued, successive calls
     * return true, true, false, false.
     */
    public boolean prepareNextAd() {
        boolean res = false;
        mAdUrlListPos++;
        if ((mAdUrlListPos >= 0) && (mAdUrlListPos < mAdUrlList.size())) {
            String mediaUrl = mAdUrlList.get(mAdUrlListPos);
            Log.d(TAG, "Preparing next ad: " + mediaUrl + ", position: " + mAdUrlListPos);
            mVideoFragment.setVideoContentUrl(mediaUrl);
            mVideoFragment.disableVideoControls();
            mPlayingAds = true;
            res = true;
        }
        else
            Log.d(TAG, "No more media ads to play");
        return res;
    }

    /**
     * A second call while started does nothing; resume is passed straight through to the fragment.
     */
    public void start(boolean resume) {
        if (! mStarted) {
            mStarted = true;

            mVideoFragment.start(resume);

            mHandler.post(mVideoStartMonitorRunnable);

            Log.d(TAG, "Video started");
        }
        else
            Log.d(TAG, "Video already playing");
    }

    /**
     * Returns the position reported by the fragment's stop, or -1 when the player was not started.
     */
    public int stop() {
        int seekPos = -1;
        if (mStarted) {
            mStarted = false;
            seekPos = mVideoFragment.stop();

            mHandler.removeCallbacks(mVideoStartMonitorRunnable);
            progressHnd.removeMessages(0);
            mHandler.removeCallbacks(mCompletionRunnable);
            mHandler.removeCallbacks(mWatchRunnable);
            mWatchTimers.clear();

            Log.d(TAG, "Video stopped at " + seekPos);
        }
        else
            Log.d(TAG, "Video already stopped");
        return seekPos;
    }

    public void addWatchTimerListener(int timeout, IOnWatchTimerListener listener, Object args) {
        Log.d(TAG, "Adding watch listener for " + timeout + " seconds");
        mWatchTimers.add(new WatchTimerInfo(timeout, listener, args));
    }

    /**
     * The same runnable is posted once per timer with that timer's delay. Because the delays are
     * sorted ascending and each run takes the head, the entry taken is the one whose delay
     * elapsed: timers 30 and 10 sort to 10, 30, so the run at 10 s takes 10 and the run at 30 s
     * takes 30.
     */
    private void postAllTimers() {
        Collections.sort(mWatchTimers, new Comparator<WatchTimerInfo>() {
            @Override
            public int compare(WatchTimerInfo lhs, WatchTimerInfo rhs) {
                return (lhs.timeout - rhs.timeout);
            }
        });
        Iterator<WatchTimerInfo> it = mWatchTimers.iterator();
        while (it.hasNext()) {
            WatchTimerInfo timer = it.next();
            Log.d(TAG, "Posting watch alert in " + timer.timeout + " seconds");
            mHandler.postDelayed(mWatchRunnable, timer.timeout * 1000);
        }
    }

    /**
     * Takes the earliest timer and hands its timeout and args to its listener; the list shrinks by
     * one on each alert.
     */
    private void onWatchTimeout() {
        WatchTimerInfo timer = null;
        if (!mWatchTimers.isEmpty())
            timer = mWatchTimers.remove(0);
        if (timer != null) {
            Log.e(TAG, "Video player " + mPlayerId + " watch alert, calling timer listener. Remaining: " + mWatchTimers.size());
            if (timer.listener != null)
                timer.listener.onVideoPlayerWatchTimer(mPlayerId, timer.timeout, timer.args);
            else
                Log.e(TAG, "ERROR: Null listener");
        }
        else
            Log.e(TAG, "ERROR: Timeout received but no timers on queue");
    }

    public int getPlayerId() {
        return mPlayerId;
    }

    public void setCompletionListener(IOnCompletionListener listener, int durationSeconds) {
        Log.d(TAG, "Completion listener set for duration " + durationSeconds + " secs");
        mCompletionListener = listener;
        mCompletionTimeoutSeconds = durationSeconds;
    }

    /**
     * Passes mPlayingAds so the listener can tell whether an ad or the main content ended.
     */
    private void onCompletionTimeout(int playerId) {
        Log.e(TAG, "Video player " + playerId + " completed playback");
        if (mCompletionListener != null) {
            mCompletionListener.onPlaybackCompleted(mPlayerId, mPlayingAds);
        }
    }

    /**
     * Removes the pending start-monitor, completion and watch callbacks from the shared Handler
     * when the player is finalized.
     */
    @Override
    protected void finalize() throws Throwable {
        mStarted = false;
        mHandler.removeCallbacks(mVideoStartMonitorRunnable);
        mHandler.removeCallbacks(mCompletionRunnable);
        mHandler.removeCallbacks(mWatchRunnable);
        super.finalize();
    }

    /**
     * Holds the player weakly, so polling messages queued on this handler do not keep a discarded
     * player alive.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<AdVideoPlayer> mAdPlayer = null;

        public ProgressHandler(AdVideoPlayer adVideo) {
            super();
            mAdPlayer = new WeakReference<AdVideoPlayer>(adVideo);
        }
        @Override
        public void handleMessage(Message msg) {
            AdVideoPlayer adVideo = mAdPlayer.get();
            if (adVideo != null) {
                int secsPlaying = adVideo.mVideoFragment.getCurrentVideoPositionMs() / 1000;
                int duration = adVideo.mVideoFragment.getVideoDurationMs() / 1000;
                if (duration > 0) {
                    // With a 30 s duration, any position of 29 s or more posts the completion
                    // runnable 1000 ms later and stops polling. An earlier position sends message
                    // 0 again in 1 s, and a duration of 0 or less ends polling without posting
                    // completion.
                    if (secsPlaying >= (duration - COMPLETION_THRESHOLD_SECS)) {
                        Log.e(adVideo.TAG, "Se llega al final");
                        adVideo.mHandler.postDelayed(adVideo.mCompletionRunnable, COMPLETION_THRESHOLD_SECS*1000);
                    } else {
                        Message m = new Message();
                        m.what = 0;
                        sendMessageDelayed(m, COMPLETION_THRESHOLD_SECS*1000);
                    }
                }

            }

        }
    }

}
