/*
 * Hosts a VideoManager player and draws two kinds of ads over it: a skip text for VAST ads and an
 * image ad placed by percentages of the player layout. setContentData and setVideoContentUrl pick
 * the play type and play mode. stop and start(true) save the playback position and seek back to
 * it. The overlay spot and its click listener are guarded by mCurrentOverlayLock: showOverlayAd
 * sets the spot and posts the layout runnable twice, skipOverlayAd clears it, and onStop drops
 * pending runs. onCreateView must run before the other methods, because they use the views and the
 * VideoManager it creates.
 */
package es.elralor.android.tiviworld.gui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.example.androidplayer.VideoManager;
import com.example.androidplayer.listener.FullscreenListener;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.dbjo.BannerSpotDbjo;
import es.elralor.android.tiviworld.gui.PlayerActivity;
import es.elralor.android.tiviworld.gui.custom.CustomMediaController;
import es.elralor.android.tiviworld.gui.data.ImageManager;
import es.elralor.android.tiviworld.gui.util.OnSwipeTouchListener;
import es.elralor.android.tiviworld.listener.IFullScreenButtonListener;
import es.elralor.android.tiviworld.util.Toolbox;

public class AdVideoPlayerFragment extends Fragment implements IFullScreenButtonListener {

    private static final String TAG = AdVideoPlayerFragment.class.getSimpleName();

    /**
     * This is the delay of the second overlay layout pass, which runs after the immediate one.
     */
    private static final int SECOND_LAYOUT_PASS_DELAY_MS = 500;
    /**
     * Turns the spot's percent values into fractions, so 25 becomes 0.25.
     */
    private static final float PERCENTAGE_FACTOR = 0.01f;

    private VideoManager mVideoManager;
    private MediaController mediaController;
    private CustomMediaController mVideoControllerView = null;

    private ImageButton mFullScreenButton = null;
    private ViewGroup mPlayerContainer = null;
    private TextView mVastAdSkipTxtView = null;
    private RelativeLayout mLayoutPlayerMain;
    private ImageView mOverlayAdImgView = null;
    private ImageButton mOverlayAdSkipButton = null;
    private ProgressBar mProgress = null;
    private boolean mIsFullscreenMode = false;
    /**
     * -1 means no saved position. start only seeks when the value is above 0, so a saved position
     * of 0 is never sought either.
     */
    private int mSeekPos = -1;
    private IFullScreenButtonListener mFullScreenListener = null;
    private BannerSpotDbjo mCurrentOverlaySpot = null;
    /**
     * Guards mCurrentOverlaySpot and mOverlayAdClickListener between the public overlay methods
     * and the posted layout runnable.
     */
    private Object mCurrentOverlayLock = new Object();
    private IAdClickListener mOverlayAdClickListener = null;
    private ImageView mChromecastImage;
    private TextView mTextInformationLabel;

    /**
     * Defaults to a live channel. setVideoContentUrl reads it to pick play type 0 for live
     * channels and 1 for all other content.
     */
    PlayerActivity.ContentType currentContentType= PlayerActivity.ContentType.LIVE_CHANNEL;
    long currentContentId = 0;

	/**
	 * Holds the value from Toolbox.checkPlayMode for the last URL. start seeks on resume only when
	 * it is 0.
	 */
	private int mCurrentMode;

    /**
     * Converts the spot's percentages into pixels inside the player layout. For example, a layout
     * at left 0 and top 100 that is 1000x500, with X 10, Y 20, W 30 and H 40, gives adLeft 100,
     * adTop 200 and a 300x200 ad.
     */
    private final Runnable mOverlayAdRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (mCurrentOverlayLock) {
                final Context ctx = getActivity();
                // The activity is null once the fragment is detached, and then the run is skipped.
                if (ctx != null) {
                    // The spot is null if skipOverlayAd ran after this runnable was posted, so
                    // nothing is drawn.
                    if (mCurrentOverlaySpot != null) {
                        Log.d(TAG, "Re-calculating overlay ad layout");
                        final int videoLeft = mLayoutPlayerMain.getLeft();
                        final int videoTop = mLayoutPlayerMain.getTop();
                        final int videoWidth = mLayoutPlayerMain.getWidth();
                        final int videoHeight = mLayoutPlayerMain.getHeight();
                        Log.d(TAG, "Video view coords and size: " + videoLeft
                                + ", " + videoTop + " (" + videoWidth + "x" + videoHeight + ")");
                        final int adLeft = Math.round(videoLeft + mCurrentOverlaySpot.getXPercent()
                                * videoWidth * PERCENTAGE_FACTOR);
                        final int adTop = Math.round(videoTop + mCurrentOverlaySpot.getYPercent()
                                * videoHeight * PERCENTAGE_FACTOR);
                        final int adWidth = Math.round(mCurrentOverlaySpot.getWPercent() * videoWidth
                                * PERCENTAGE_FACTOR);
                        final int adHeight = Math.round(mCurrentOverlaySpot.getHPercent()
                                * videoHeight * PERCENTAGE_FACTOR);
                        Log.d(TAG, "Calculated ad coords and size: " + adLeft
                                + ", " + adTop + " (" + adWidth + "x" + adHeight + ")");
                        // layout and paint the overlay ad
                        final RelativeLayout.LayoutParams layoutParms =
                                (RelativeLayout.LayoutParams) mOverlayAdImgView.getLayoutParams();
                        layoutParms.height = adHeight;
                        layoutParms.width = adWidth;
                        // The overlay is placed by its top and left margins in its RelativeLayout
                        // parent, with its size set to the computed pixels.
                        layoutParms.setMargins(adLeft, adTop, 0, 0);
                        final ImageManager imgMan = ClicBlueApp.fromContext(ctx).getImageManager();
                        // The image is requested at the computed size, so each layout pass can
                        // load it again at the current size.
                        imgMan.setOrLoadAsyncImage(mCurrentOverlaySpot.getResource(),
                                mOverlayAdImgView, adWidth, adHeight, false, null);
                        mOverlayAdImgView.setLayoutParams(layoutParms);
                        mOverlayAdImgView.setVisibility(View.VISIBLE);
                    } else {
                        Log.d(TAG, "Overlay ad skipped before async layout");
                    }
                } else {
                    Log.w(TAG,
                            "WARNING: context already released, not "
                                    + "running OverlayAdRefreshRunnable");
                }
            }
        }
    };

    /**
     * Receives the clicked overlay view and the spot that was on screen.
     */
    public interface IAdClickListener {
        void onAdClicked(View view, BannerSpotDbjo spot);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "Creating ad video player fragment");
        View v = inflater.inflate(R.layout.fragment_advideoplayer, container, false);
        mPlayerContainer = (ViewGroup) v.findViewById(R.id.videoAdContainer);
        mLayoutPlayerMain = (RelativeLayout) v.findViewById(R.id.player_main_layout);
        // The manager renders into the main player layout, and the overlay runnable measures that
        // same layout.
        mVideoManager = new VideoManager(getActivity(),mLayoutPlayerMain);
        mFullScreenButton = (ImageButton) v.findViewById(R.id.playerFullscreenButton);
        // The fullscreen button stays hidden, and showFullScreenButton and hideFullScreenButton
        // have empty bodies.
        mFullScreenButton.setVisibility(View.GONE);
        mVastAdSkipTxtView = (TextView) v.findViewById(R.id.vastAdSkipTxtView);
        mOverlayAdImgView = (ImageView) v.findViewById(R.id.overlayAdImgView);
        mOverlayAdSkipButton = (ImageButton) v.findViewById(R.id.overlayAdSkipButton);
        mProgress = (ProgressBar) v.findViewById(R.id.loadingVideoProgress);
        mVideoControllerView = (CustomMediaController) v.findViewById(R.id.playerMediaController);
        mChromecastImage = (ImageView) v.findViewById(R.id.player_video_image);
        mTextInformationLabel = (TextView) v.findViewById(R.id.player_video_message);
        // When playback completes, the bookmark is deleted only if the host activity is a
        // PlayerActivity.
        mVideoManager.setCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG,
                        "MediaPlayer onCompletion called. Ignored");
                if(getActivity() instanceof PlayerActivity) {
                    PlayerActivity act = (PlayerActivity) getActivity();
                    act.deleteBookmark();
                }
            }
        });
        mOverlayAdSkipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, "User pressed skip overlay ad");
                skipOverlayAd();
            }
        });
        // Clicks are forwarded with the current spot only when both the spot and a listener are
        // set. Otherwise a warning is logged.
        mOverlayAdImgView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mCurrentOverlaySpot != null) {
                    if (mOverlayAdClickListener != null) {
                        mOverlayAdClickListener.onAdClicked(v, mCurrentOverlaySpot);
                    } else {
                        Log.w(TAG, "WARNING: no IAdClickListener configured");
                    }
                } else {
                    Log.w(TAG, "WARNING: clicked on a nonexistent overlay ad");
                }
            }
        });
        return v;
    }

    /**
     * The play mode is stored before playback starts, so a later start(true) sees the mode for
     * this URL. setContentData must be called first, or the default live-channel type 0 is used.
     */
    public void setVideoContentUrl(String url) {
        Toolbox.printLog(TAG, "URL: " + url);
        checkPlayMode(url);
        int type = 0;
        if(currentContentType != PlayerActivity.ContentType.LIVE_CHANNEL) {
            type = 1;
        }
        mVideoManager.playVideo(url,type);
    }

    /**
     * Stores the seek position and seeks the player to it.
     * @param offset Offset position
     */
    public void setSeekToOffsetMs(int offset) {
        // The value is kept as well as applied, so a later start(true) can seek to it again.
        mSeekPos = offset;
        Log.e(TAG,"Se fija seekPos al valor " + offset);
        mVideoManager.seekTo(mSeekPos);
    }

    /**
     * Called to start the video HW player
     * @param resume true if you are resuming the video
     */
    public void start(boolean resume) {
        Log.d(TAG,"Starting video. Resume " + resume);
        hideAdSkipButton();
        // On resume, the player seeks only when a position above 0 was saved and the play mode is
        // 0. resume is called in every case.
        if (resume && mSeekPos > 0) {
            Log.d(TAG, "Seeking video to " + mSeekPos);
            if(mCurrentMode == 0){
                mVideoManager.seekTo(mSeekPos);
            }
        }
        mVideoManager.resume();
    }

    public int stop() {
        Log.d(TAG,"Stopping video");
        // The position is read before stopping the player, so a following start(true) can continue
        // from it.
        mSeekPos = mVideoManager.getCurrentPosition();
        mVideoManager.stop();
        return mSeekPos;
    }

    public int getCurrentVideoPositionMs() {
        return mVideoManager.getCurrentPosition();
    }

    public int getVideoDurationMs() {
        return mVideoManager.getMediaDuration();
    }

    public boolean isContainerView(View v) {
        return v == mPlayerContainer;
    }

    /**
     * The container switches between filling its parent and the normal-height dimension. A visible
     * overlay ad is laid out again, because the player's size changes.
     */
    public void setFullScreenMode(boolean fullscreen) {
        if (fullscreen) {
            mPlayerContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            mIsFullscreenMode = true;
        } else {
            mPlayerContainer.getLayoutParams().height = (int)getResources().getDimension(R.dimen.player_normal_height);
            mIsFullscreenMode = false;
        }
        synchronized (mCurrentOverlayLock) {
            if (mCurrentOverlaySpot != null) {
                layoutCurrentOverlayAdAsync();
            }
        }
    }

    public void showFullScreenButton() {
    }

    public void hideFullScreenButton() {
    }

    public void setFullScreenListener(FullscreenListener listener) {
        mVideoManager.setFullscreenListener(listener);
    }

    public void setSwipeListener(OnSwipeTouchListener l) {
        mPlayerContainer.setOnTouchListener(l);
    }

    public void setAdSkipButtonListener(View.OnClickListener l) {
        Log.d(TAG, "Setting ad skip view click listener");
        mVastAdSkipTxtView.setOnClickListener(l);
    }

    public void showAdSkipButton() {
        Log.d(TAG, "Showing ad skip text");
        mVastAdSkipTxtView.setVisibility(View.VISIBLE);
    }

    public void hideAdSkipButton() {
        Log.d(TAG, "Hiding ad skip text");
        mVastAdSkipTxtView.setVisibility(View.GONE);
    }

    /**
     * spotDbjo must not be null, because its opacity is read right away. An opacity of 80 gives
     * alpha 0.8 on both the ad image and its skip button.
     */
    public void showOverlayAd(BannerSpotDbjo spotDbjo, AdVideoPlayerFragment.IAdClickListener l) {
        synchronized (mCurrentOverlayLock) {
            mCurrentOverlaySpot = spotDbjo;
            mOverlayAdClickListener = l;
            final float spotAlpha = mCurrentOverlaySpot.getOpacityPercent() * PERCENTAGE_FACTOR;
            mOverlayAdImgView.setAlpha(spotAlpha);
            mOverlayAdSkipButton.setAlpha(spotAlpha);
            layoutCurrentOverlayAdAsync();
        }
    }

    public void skipOverlayAd() {
        synchronized (mCurrentOverlayLock) {
            // Clearing the spot makes any layout pass that is still pending skip drawing.
            mOverlayAdImgView.setVisibility(View.GONE);
            mOverlayAdSkipButton.setVisibility(View.GONE);
            mCurrentOverlaySpot = null;
        }
    }

    /**
     * The skip button is shown only while an overlay spot is set.
     */
    public void showOverlayAdSkipButton() {
        synchronized (mCurrentOverlayLock) {
            if (mCurrentOverlaySpot != null) {
                mOverlayAdSkipButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void layoutCurrentOverlayAdAsync() {
        // restart all the layout algorithm to make sure that the size changed
        // and received correctly
        // we just make two passes just to make sure that the proper sizes
        // are being set
        mOverlayAdImgView.post(mOverlayAdRefreshRunnable);
        // Each call adds new runs without removing earlier ones. Every run recomputes the layout
        // from the spot and player size at the moment it executes.
        mOverlayAdImgView.postDelayed(mOverlayAdRefreshRunnable, SECOND_LAYOUT_PASS_DELAY_MS);
    }

    public void showProgressBar() {
    }

    public void hideProgressBar() {
    }
    
    public void enableVideoControls() {
	}
    
    public void disableVideoControls() {
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop. Removing any overlay ad callback");
        // Pending layout runs are removed so that none touch the views after the fragment stops.
        mOverlayAdImgView.removeCallbacks(mOverlayAdRefreshRunnable);
        super.onStop();
    }

    /**
     * This must be called before setVideoContentUrl, which reads the type to choose between live
     * and non-live playback.
     */
    public void setContentData(PlayerActivity.ContentType type, long id) {
        currentContentType = type;
        currentContentId = id;
    }



	/**
	 * Only logs the playback state.
	 */
	public void onStateChanged(boolean playWhenReady, int playbackState) {
		Log.e(TAG, "WV onStateChanged " + playbackState);
	}




	/**
	 * Control the visibility of the controls
	 */

	private void toggleControlsVisibility() {
		// Hides the controller when it is showing. Otherwise it shows the controller with no
		// timeout.
		if (mediaController.isShowing()) {
			mediaController.hide();
		} else {
			showControls();
		}
	}

	
	private void showControls() {
		// A timeout of 0 keeps the MediaController visible until hide is called.
		mediaController.show(0);
	}

	
	/**
	 * Stores the play mode detected for the given url
	 * 
	 * @param url
	 */
	private void checkPlayMode(String url) {
		// The stored mode decides whether start(true) seeks back to the saved position.
		mCurrentMode = Toolbox.checkPlayMode(url);
	}

	
	/**
	 * Passes on the fragment's own fullscreen flag, not the argument it receives.
	 */
	@Override 
	public void onButtonClick(
			boolean isCurrentlyFullScreen) {
		if (mFullScreenListener != null) {
			mFullScreenListener.onButtonClick(mIsFullscreenMode);
		}
	}

	/**
	 * An empty or null URL hides both the image and the label. Otherwise Volley loads the image
	 * into the view, with 0 for the default and error images, so none are set.
	 */
	public void enableChromecastView(String url, String text) {
		mTextInformationLabel.setText(text);
		if(TextUtils.isEmpty(url)){
			mChromecastImage.setVisibility(View.GONE);
			mTextInformationLabel.setVisibility(View.GONE);
		}else{
			mTextInformationLabel.setVisibility(View.VISIBLE);
			mChromecastImage.setVisibility(View.VISIBLE);
			ImageLoader loader = ClicBlueApp.fromContext(getActivity()).getImageLoader();
			loader.get(url, ImageLoader.getImageListener(mChromecastImage, 0, 0));
		}
		
	}
}
