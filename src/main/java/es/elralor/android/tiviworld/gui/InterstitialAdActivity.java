package es.elralor.android.tiviworld.gui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.DataLoadingManager;
import es.elralor.android.tiviworld.database.dbjo.BannerSpotDbjo;
import es.elralor.android.tiviworld.gui.ad.BannerManager;
import es.elralor.android.tiviworld.gui.data.ImageManager;
import es.elralor.android.tiviworld.util.Toolbox;

/**
 * This activity opens a full screen ad
 * 
 *
 */
public class InterstitialAdActivity extends BaseActivity {

	/**
	 * Request code for opening this activity
	 */
	public static final int ACTIVITY_REQUEST_CODE = 1;
	
	private static final String TAG = InterstitialAdActivity.class.getSimpleName();

	/**
	 * The delay at which we check for new ad data
	 */
	private static final int POLL_DELAY_MS = 20;

	/**
	 * The maximum number of rounds ir will poll the cache for ad data
	 */
	private static final int POLL_MAX_TIMES = 100;
	
	/**
	 * The ads handler 
	 */
	private final Handler mHandler = new Handler();
	
	/**
	 * Runnable fired when the ad finished
	 */
	private final Runnable mAdEndRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "Duration of interstitial ad over, closing activity");
			closeActivity(Activity.RESULT_OK);
		};
	};
	
	/**
	 * Runnable fired when the ad shows the skip button
	 */
	private final Runnable mSkipButtonRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "Showing skip button");
			mSkipButton.setVisibility(View.VISIBLE);
		};
	};
	
	/**
	 * Runnable to check if ad data is ready yet
	 */
	private final Runnable mAdDataPollRunnable = new Runnable() {
		@Override
		public void run() {
			mSpotData = mDataManager.getCachedInterstitialAd();
			if (mSpotData != null) {
				configureAd(mSpotData);
			} else {
				mPollCount++;
				// The count rises before the check: 100 retries of 20 ms each give about 2000 ms
				// before closing with RESULT_CANCELED. The count is never reset, so rounds add up
				// across resumes.
				if (mPollCount <= POLL_MAX_TIMES) {
					Log.d(TAG, "Spot not yet ready. Polling again after " + POLL_DELAY_MS + " ms. Count: " + mPollCount);
					mHandler.postDelayed(mAdDataPollRunnable, POLL_DELAY_MS);
				} else {
					Log.w(TAG, "WARNING: Spot not found after " + mPollCount + " rounds. Quitting activity");
					closeActivity(Activity.RESULT_CANCELED); //no data, cancel operation
				}
			}
		};
	};

	/**
	 * The image view to show the ad's image
	 */
	private ImageView mAdImage = null;

	/**
	 * The skip button
	 */
	private ImageButton mSkipButton = null;
	
	/**
	 * The container view
	 */
	private View mContainerView = null;	

	/**
	 * The ad's data
	 */
	private BannerSpotDbjo mSpotData = null;

	/**
	 * The data manager
	 */
	private DataLoadingManager mDataManager = null;	
	
	/**
	 * The image manager
	 */
	private ImageManager mImageManager = null;
	
	/**
	 * How many times the ad data has been polled
	 */
	private int mPollCount = 0;
	
	/**
	 * Flag indicating whether the ad image is already shown or not
	 */
	private boolean mIsImageShown = false;
	
	/**
	 * Utility method to open this activity via a request code
	 * 
	 * @param act The activity to open the interstitial ad
	 */
	public static void openInterstitialAd(Activity act) {
		Intent i = new Intent(act, InterstitialAdActivity.class);
		act.startActivityForResult(i, ACTIVITY_REQUEST_CODE);
	}
	
	@TargetApi(16)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_interstitial);
		
		ClicBlueApp app = ClicBlueApp.fromContext(this);
		mDataManager = app.getDataManager();
		mImageManager = app.getImageManager();
		
		//configure the layout's view
		
		mContainerView = findViewById(R.id.interstitialMainContainer);
		// Container sizes are known only after layout. The listener stays attached until spot data
		// exists and is removed after the first call that has data.
		mContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener(){
					@Override
					public void onGlobalLayout() {
						//the global layout is needed to ensure the parent view is already created to get its sizes
						if (mSpotData != null) {
							Log.d(TAG, "Layout observer calling to show ad image");
							showAdImage(mSpotData);
							// removeOnGlobalLayoutListener exists from API 16. Older versions use
							// the deprecated name.
							if (Build.VERSION.SDK_INT >= 16) {
								mContainerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							} else {
								mContainerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
						} else {
							Log.d(TAG, "Ignoring global layout. Spot data not ready yet");
						}
					}
				});
		
		mAdImage = (ImageView) findViewById(R.id.interstitialImg);
		mAdImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = mSpotData.getUrl(); //open spot's URL
				Log.d(TAG, "User clicked on interstitial ad, opening: " + url + " and sending interaction");
				Toolbox.openExternalUrl(v.getContext(), url);

	            //send interaction
	            BannerManager.sendSpotStats(v.getContext(), BannerManager.SpotStatType.INTERACTION, 
	                    mSpotData.getIdSpot(), mSpotData.getChannelId());				
			}
		});
		
		mSkipButton = (ImageButton) findViewById(R.id.interstitialBtn);
		mSkipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "User clicked on skip button, closing activity");
				closeActivity(Activity.RESULT_OK);
			}
		});
		
		// Read after the listeners are attached. A null result makes onResume start polling.
		mSpotData = mDataManager.getCachedInterstitialAd();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// configureAd runs on each resume that has data, so the impression is sent again and the
		// timers restart. onPause cancels them.
		if (mSpotData != null) {
			configureAd(mSpotData);
		} else {
			//start looking for spot data
			mHandler.post(mAdDataPollRunnable); 			
		}
	}

	@Override
	protected void onPause() {
		stopAllTimers();
		super.onPause();
	}

	private void configureAd(BannerSpotDbjo spotData) {
		Log.d(TAG, "Showing ad: " + spotData);
		
		//hide the skip button
		mSkipButton.setVisibility(View.GONE);
		
		Log.d(TAG, "Configure ad calling to show ad image");
		showAdImage(spotData);
		
		//start timers
		mHandler.postDelayed(mAdEndRunnable, spotData.getShowTime().getSeconds().intValue() * 1000);
		mHandler.postDelayed(mSkipButtonRunnable, spotData.getSkip().getSeconds().intValue() * 1000);
		
		//send impression
	    BannerManager.sendSpotStats(this, BannerManager.SpotStatType.IMPRESSION, 
	                spotData.getIdSpot(), spotData.getChannelId());
	}
	
	private void showAdImage(BannerSpotDbjo spotData) {
		int parentW = mContainerView.getWidth();
		int parentH = mContainerView.getHeight();
		// The flag makes this run at most once, whether it is called from configureAd or from the
		// layout listener. A zero size means layout hasn't happened yet, and the listener calls
		// again later.
		if (!mIsImageShown && (parentW > 0) && (parentH > 0)) {
			mIsImageShown = true;
			// Percent of parent, rounded. For example, 80% of 1080 px gives 864 px and 50% of 1920
			// px gives 960 px.
			int adWidth = Math.round((spotData.getWPercent().intValue() * parentW) / 100.0F);
			int adHeight = Math.round((spotData.getHPercent().intValue() * parentH) / 100.0F);
			Log.d(TAG, "Showing interstitial ad image with size " + adWidth + "x" + adHeight + " (parent " + parentW + "x" + parentH + ")");
			// The cast requires mAdImage's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams layoutParms = (RelativeLayout.LayoutParams) mAdImage.getLayoutParams();
			layoutParms.width = adWidth; 
			layoutParms.height = adHeight;
			mAdImage.setLayoutParams(layoutParms);
			mImageManager.setOrLoadAsyncImage(spotData.getResource(), mAdImage, adWidth, adHeight, false, null);			
		} else {
			Log.d(TAG, "Ignoring showAdImage call. Shown: " + mIsImageShown + ". Parent: " + parentW + "x" + parentH);
		}
	}
	
	private void stopAllTimers() {
		mHandler.removeCallbacks(mSkipButtonRunnable);
		mHandler.removeCallbacks(mAdEndRunnable);
		// Polling stops while paused. onResume starts it again if data is still missing.
		mHandler.removeCallbacks(mAdDataPollRunnable);
	}
	
	private void closeActivity(int resultCode) {
		// The result is set before finish so the caller's onActivityResult receives it.
		setResult(resultCode);
		stopAllTimers();
		finish();
	}

}
