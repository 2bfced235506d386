/*
 * Plays a video-on-demand stream full screen and overlays a controller with a progress bar, a
 * close button and a thumbnail preview for 60-second slots. onCreate wires the views, sets padding
 * from dimensions, starts playback through VideoManager and creates ProgressHandler, which
 * refreshes the bar once a second while the controller is shown. Touching the screen shows the
 * controller, and lifting the finger makes HideHandler hide it after five seconds. Both handlers
 * use message code 0, so removeMessages(0) cancels their pending work. Dragging on the bar
 * previews slot images fetched through Volley, and releasing seeks to that slot's start time.
 */
package es.quametor.remotecontrol;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.example.androidplayer.VideoManager;

import es.quametor.remotecontrol.utils.Toolbox;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.gui.custom.CustomVideoView;

import java.lang.ref.WeakReference;

public class ActivityPlayer extends Activity {
    private static final String TAG = "ActivityPlayer";
    private int mPosition;
    /**
     * Starts true because onCreate begins playback; clickPlayPause flips it through pauseVideo and
     * resumeVideo.
     */
    private boolean isPlaying = true;

    //Video player
    private RelativeLayout mVideoWrapper;
    private RelativeLayout mPlayerView;
    private CustomVideoView mVideoView;
    private VideoManager mVideoManager;

    // Progressbar bar
    private RelativeLayout mLayoutController;
    private ProgressBar mProgress;
    private TextView mTextPosition;
    private TextView mTextDuration;
    private ImageButton closeButton;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    /**
     * Fixed side margin in pixels; calculateProgressBarPosition adds half the thumbnail width to
     * it to get the controller's horizontal padding.
     */
    private int mLayoutFixMaring;
    private int mThumbnailWidth;
    private int mThumbnailHeight;


    //Handlers
    private HideHandler mHndHide;
    private ProgressHandler mHndProgress;

    //Thumbnail
    private LinearLayout mLayoutThumbnail;
    private NetworkImageView mThumbnailImage;
    private TextView mThumbnailPosition;

    //Controller
    private View decorView;
    private int uiOptions;


    LinearLayout playPauseButton;
    /**
     * setThumbnails caches these on each press of the bar, and getCurrentThumbnailIndex reads them
     * during the drag that follows.
     */
    private double progressWidth;
    private double  totalDuration;
    private double  thumbnailWidthInterval;
    private int totalThumbnails;
    private int currentThumbnail;

    private String videoURL;
    /**
     * Stays -1 until animateThumbnail seeds it from the playback position; after that it holds the
     * slot last stepped to there.
     */
    int thumbnailCounter = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_rcu);


        mPosition = -1;

        mPlayerView = (RelativeLayout) findViewById(com.example.androidplayer.R.id.activity_player_root);
        mVideoView = (CustomVideoView) findViewById(R.id.player_video);
        mVideoManager = new VideoManager(this, mPlayerView);

        mHndHide = new HideHandler(this);

        mLayoutController = (RelativeLayout) findViewById(R.id.player_layout_controller);
        mLayoutThumbnail = (LinearLayout) findViewById(R.id.player_thumbnail);
        mThumbnailImage = (NetworkImageView) findViewById(R.id.player_thumbnail_image);
        mProgress = (ProgressBar) findViewById(R.id.player_progress_bar);
        mTextPosition = (TextView) findViewById(R.id.player_text_current_position);
        mTextDuration = (TextView) findViewById(R.id.player_text_current_duration);
        mThumbnailPosition = (TextView) findViewById(R.id.player_text_thumbnail_current_position);
        closeButton=(ImageButton)findViewById(R.id.player_button_close);



        // Runs after mLayoutController is found and before the thumbnail image is sized below,
        // because it loads mThumbnailWidth and mThumbnailHeight.
        calculateProgressBarPosition();

        // Hide the status bar.
        decorView = getWindow().getDecorView();
        // IMMERSIVE together with HIDE_NAVIGATION and FULLSCREEN keeps both system bars hidden
        // until the user swipes from a screen edge; the LAYOUT flags lay out the content as if the
        // bars were absent.
        uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        //Thumbnail loader
        mRequestQueue = Volley.newRequestQueue(this.getApplicationContext());
        // Memory cache for thumbnail bitmaps, keyed by URL; with the default entry size the
        // LruCache keeps at most ten bitmaps and evicts the least recently used one.
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap>
                    mCache = new LruCache<String, Bitmap>(10);

            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }

            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }
        });

        decorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
         // A press cancels any pending hide and shows the controls without a timer, so they stay
         // up while the finger is down. Lifting the finger shows them again and queues the hide
         // five seconds later. Returning false leaves the event unconsumed.
         switch (event.getAction() ) {
             case MotionEvent.ACTION_DOWN:
                 mHndHide.removeMessages(0);
                 showProgressInfo(false);
                 break;
                 case MotionEvent.ACTION_UP:
                    showProgressInfo(true);

                     break;
         }

                return false;
            }
        });

        mThumbnailImage.requestLayout();
        // Applies the dimension-based size so the image matches the width that
        // calculateProgressBarPosition used for the padding.
        mThumbnailImage.getLayoutParams().width=mThumbnailWidth;
        mThumbnailImage.getLayoutParams().height=mThumbnailHeight;
        mThumbnailImage.setDefaultImageResId(R.drawable.thumbnail_default);
        mThumbnailImage.setErrorImageResId(R.drawable.thumbnail_default);


        mProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float progressX=0.0f;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Refreshes the slot width from the bar's current width and duration;
                        // getCurrentThumbnailIndex depends on these values during the move and
                        // release that follow.
                        setThumbnails();
                        mHndHide.removeMessages(0);
                        String path = Toolbox.getPVODFolder(videoURL)+ "images/"+ Toolbox.getPVODid(videoURL)+ "-0.png";
                        mThumbnailImage.setImageUrl(path,mImageLoader);
                        // Centers the preview horizontally on the touch point.
                        mLayoutThumbnail.setTranslationX(event.getX() - mThumbnailImage.getWidth() / 2);
                        mLayoutThumbnail.setVisibility(View.VISIBLE);
                        Log.e(TAG, "PROGRESSBAR ACTION_DOWN");
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float progressInitialLimit;
                        float progressFinalLimit;
                        float progressTotalWidth = mProgress.getWidth();
                        // The controller's left padding is the fixed margin plus half the
                        // thumbnail width, so when the image is laid out at mThumbnailWidth this
                        // limit equals the fixed margin.
                        progressInitialLimit= mLayoutController.getPaddingLeft()-(mThumbnailImage.getWidth() / 2);
                        progressFinalLimit=progressInitialLimit+progressTotalWidth;
                        float initialTranslationX = mLayoutThumbnail.getX() - progressInitialLimit;
                        // The slot index picks both the image file, folder + images/ +
                        // id-index.png, and the time label, index × 60000 ms. That is the same
                        // start time goToThumbnail seeks to on release.
                        progressX = event.getX();

                        //Obtenemos el thumbnail en funcion de la posicion x del progress bar
                        currentThumbnail=getCurrentThumbnailIndex(progressX);


                        //Montamos el path del thumbnail
                        String path = Toolbox.getPVODFolder(videoURL)+ "images/"+ Toolbox.getPVODid(videoURL)+ "-"+currentThumbnail+".png";
                        //Cambiamos la imagen del thumbnail
                        mThumbnailImage.setImageUrl(path,mImageLoader);
                        //Cambimos la posicion del text view
                        mThumbnailPosition.setText(Toolbox.getStringTime((int) (currentThumbnail * 60 * 1000L)));
                        //Calculamos la posicion en funcion de el tamaño del progressBar
                        float progressPos = (event.getX() + progressInitialLimit);

                        //Cambiamos la coordenada X del thumbnail
                        if (progressPos < 0) {
                            // Clamping keeps the preview between 0 and the bar width. For example,
                            // with a 16 px limit and a 1000 px bar, x = 990 gives 1006, which is
                            // held at 1000.
                            progressPos = 0;
                        } else if (progressPos > progressTotalWidth) {
                            progressPos = progressTotalWidth;
                        }
                        mLayoutThumbnail.setTranslationX(progressPos);

                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        // Releasing the bar seeks to the slot under the pointer.
                        currentThumbnail = getCurrentThumbnailIndex(event.getX());
                        goToThumbnail(currentThumbnail);
                        // The controls are hidden directly here rather than through HideHandler,
                        // so no delayed hide is queued.
                        mLayoutController.setVisibility(View.GONE);
                        mLayoutThumbnail.setVisibility(View.GONE);
                        closeButton.setVisibility(View.GONE);

                        // touch was released
                        break;
                    default:
                        break;
                }
                // Consuming every event, including the first press, keeps the later move and
                // release events coming to this listener.
                return true;
            }
        });

        Intent i = getIntent();
        Bundle bd = i.getExtras();
        if (bd != null) {
            // Without extras, videoURL stays null and is still passed to playVideo.
            videoURL = (String) bd.get("url");
        }

        playVideo(videoURL);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        int progBarY[] = new int[2];
        mProgress.getLocationOnScreen(progBarY);

        // Places the preview layout so that it ends one bar height below the bar's top on screen.
        // With the bar top at 900, a 200 px layout and a 20 px bar, y is 720. Sizes exist only
        // after layout, which is why this runs on focus change; it also hides the preview on every
        // focus change.
        int thumbnailH=mLayoutThumbnail.getHeight()-mProgress.getHeight();
        int thumbnailYPos=progBarY[1]-thumbnailH;
        mLayoutThumbnail.setVisibility(View.GONE);
        mLayoutThumbnail.setY(thumbnailYPos);
    }
    public void clickPlayPause(View v)
    {

        // The icon shows the action the next tap will perform: play while paused, pause while
        // playing.
        if (isPlaying) {
            pauseVideo();
            v.setBackgroundResource(R.drawable.ic_play_arrow_white_36dp);
        } else {
            resumeVideo();
            v.setBackgroundResource(R.drawable.ic_pause_white_36dp);
        }
    }
    public void clickClose(View v)
    {
       this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Volley queue so no further thumbnail requests are dispatched after the
        // activity is gone.
        mRequestQueue.stop();
    }

    private void calculateProgressBarPosition() {
        int pVertical = (int) getResources().getDimension(R.dimen.padding_bottom_player_layout);
        mLayoutFixMaring= (int) getResources().getDimension(R.dimen.margin_fix_player_progress_bar);
        mThumbnailWidth = (int) getResources().getDimension(R.dimen.width_thumbnail);
        mThumbnailHeight = (int) getResources().getDimension(R.dimen.height_thumbnail);
        // Half a thumbnail of extra padding on each side lets a preview centered over either end
        // of the bar stay inside the controller. A 16 px margin and a 160 px thumbnail give 96 px.
        int pHorizontal = mLayoutFixMaring + mThumbnailWidth/2;
        mLayoutController.setPadding(pHorizontal,pVertical,pHorizontal,pVertical);
    }


    private void setThumbnails()
    {
        progressWidth = mProgress.getWidth();
        totalDuration = mVideoView.getDuration();
        thumbnailWidthInterval = getThumbnailWidth();
        totalThumbnails = (int) (progressWidth / thumbnailWidthInterval);
    }
    public void goToThumbnail(int thumbnail) {
        int startTimeMillis = 0;
        int desiredTimeSeconds = 60;


        // The long literal keeps the multiplication from overflowing int before the cast; slot 3
        // gives 3 × 60 × 1000 = 180000 ms.
        int currentPosition = (int) (startTimeMillis + desiredTimeSeconds * thumbnail * 1000L);
        mVideoManager.seekTo(currentPosition);

        Log.d(TAG, "seeking to: " + currentPosition);
    }



    private int getCurrentThumbnailIndex(float pointerPos) {
        // Truncates toward zero, so with 100 px slots x = 250 gives 2 and x = -50 gives 0.
        // Positions past the end of the bar are treated as its last pixel, in the last slot.
        int Thumbnail = (int) (Math.min(pointerPos, progressWidth - 1) / thumbnailWidthInterval);
        Log.i(TAG, "Thumbnail = "+Thumbnail);
        return Thumbnail;
    }

    private void setDuration() {
        // The maximum and the progress both use milliseconds, so setProgress with the playback
        // position fills the bar in proportion.
        mProgress.setMax(getDuration());
        mTextDuration.setText(Toolbox.getStringTime(getDuration()));
    }

    private int getDuration() {
        int duration=mVideoManager.getMediaDuration();
        // A reported duration of 0 is replaced by a fixed fallback length, so this method never
        // returns 0.
        if (duration==0) {
            return 10680000;
        }
        else {
            return duration;
        }
    }

    private void pauseVideo()
    {
        Log.e(TAG , "Video Paused");
        mVideoManager.pause();
        isPlaying = false;
    }
    private void resumeVideo()
    {
        Log.e(TAG , "Video Resumed");
        mVideoManager.resume();
        isPlaying = true;
    }
    private void playVideo(String path) {
        mVideoManager.playVideo(path, VideoManager.TYPE_VOD);
        // Creating the handler posts its first refresh one second later, after playback has been
        // started.
        mHndProgress = new ProgressHandler(this);
    }

    private void onVideoFinished()
    {
        finish();
    }

    private void showProgressInfo(boolean addMsg) {
        mLayoutController.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        // The delayed message has code 0, which HideHandler treats as a hide request and
        // removeMessages(0) can cancel.
        if (addMsg)
            mHndHide.sendMessageDelayed(getMessage(), 5000);
    }

    private boolean isInfoVisible() {
        return mLayoutController.getVisibility() == View.VISIBLE;
    }

    private boolean isThumbnailVisible() {
        return mLayoutThumbnail.getVisibility() == View.VISIBLE;
    }

    private Message getMessage() {
        // Each post needs a fresh Message because one Message cannot sit in a queue twice at once;
        // code 0 is shared by both handlers.
        Message msg = new Message();
        msg.what = 0;
        return msg;
    }



    private void endHandlers() {
        mHndHide.removeMessages(0);
        // Cancels the pending hide and the next progress refresh. ProgressHandler reschedules only
        // from handleMessage, so removing its queued message ends the polling loop.
        mHndProgress.removeMessages(0);
    }

    public int getCurrentThumbnail() {
        // Slot of the current playback position: 125000 ms / 60000 gives 2.
        return (int) (mVideoManager.getCurrentPosition() / 60000L);
    }

    public int getThumbnailNumber(int intervalSeconds) {
        // Whole slots only: 630000 ms with a 60 s interval gives 10, and the last partial minute
        // is not counted.
        return (int) (getDuration() / 1000L / intervalSeconds);
    }
    public float getThumbnailWidth() {
        int intervalSeconds = 60;
        int nThumbnails = getThumbnailNumber(intervalSeconds);
        // Pixel width per slot: a 1000 px bar with 10 slots gives 100 px each.
        float width = (float) mProgress.getWidth() / nThumbnails;
        return width;
    }
    public void animateThumbnail(String mNavigationRes, long actionTime) {
        // Steps the preview one slot at a time. If the preview is hidden, the counter restarts
        // from the playing slot and the preview jumps there. If it is shown, the counter continues
        // from its stored value and the preview animates over actionTime ms. The counter stays
        // between 0 and nThumbnails inclusive.
        if (getDuration() > 0) {
            int nThumbnails = getThumbnailNumber(60);
            float thumbnailWidth = getThumbnailWidth();

            if (!isThumbnailVisible()) {
                thumbnailCounter = getCurrentThumbnail();
                if (mNavigationRes == "right" && thumbnailCounter < nThumbnails) {
                    thumbnailCounter++;
                }
                if (mNavigationRes == "left" && thumbnailCounter > 0) {
                    thumbnailCounter--;
                }
                mLayoutThumbnail.setTranslationX((thumbnailWidth * thumbnailCounter));
                if (!isInfoVisible())
                    mLayoutController.setVisibility(View.VISIBLE);

                mLayoutThumbnail.setVisibility(View.VISIBLE);
            } else {
                if (mNavigationRes == "right" && thumbnailCounter < nThumbnails) {
                    thumbnailCounter++;
                }
                if (mNavigationRes == "left" && thumbnailCounter > 0) {
                    thumbnailCounter--;
                }
                mLayoutThumbnail.animate()
                        .translationX((thumbnailWidth * thumbnailCounter))
                        .setDuration(actionTime);
                mLayoutThumbnail.bringToFront();
            }

            // Cancelling the hide keeps the overlay up while stepping, and nothing here queues a
            // new hide.
            mHndHide.removeMessages(0);
            // Unlike the drag path, this image is read from a file through
            // Toolbox.getBitmapFromFile at the thumbnail dimensions, and the path has a slash
            // before images.
            String path= Toolbox.getPVODFolder(videoURL)  +"/images/"+Toolbox.getPVODid(videoURL)+"-"+thumbnailCounter+".png";
            Log.e(TAG, "El path del thumbail es "+path);
            mThumbnailImage.setImageBitmap(Toolbox.getBitmapFromFile(path, mThumbnailWidth, mThumbnailHeight));

        }
    }
    private String getThumbnailNumberFile(int thumbNumber) {
        String thum = String.valueOf(thumbNumber);
        // Left-pads with zeros to five characters: 42 becomes 00042, and numbers of five or more
        // digits come back unchanged.
        while (thum.length() < 5) {
            thum = "0" + thum;
        }
        return thum;
    }



    /**
     * Polls playback once a second. It holds the activity through a weak reference so a queued
     * message does not keep the activity alive; once the reference is cleared, no further message
     * is sent and the loop stops.
     */
    static class ProgressHandler extends Handler {
        WeakReference<ActivityPlayer> mAct;

        public ProgressHandler(ActivityPlayer act) {
            mAct = new WeakReference<ActivityPlayer>(act);
            sendMessageDelayed(act.getMessage(), 1000);
        }

        @Override
        public void handleMessage(Message msg) {
            ActivityPlayer act = mAct.get();
            if (act != null) {
                // Updates run only while the controller is visible, but the next tick is scheduled
                // either way, so the bar catches up within a second of reappearing.
                if (act.mLayoutController.getVisibility() == View.VISIBLE) {
                    if (act.getDuration() > 0) {
                        act.setDuration();
                    }
                    act.mProgress.setProgress(act.mVideoManager.getCurrentPosition());
                    act.mTextPosition.setText(Toolbox.getStringTime(act.mVideoManager.getCurrentPosition()));
                }

                sendMessageDelayed(act.getMessage(), 1000);
            }
        }
    }

    /**
     * Handles any message, in practice the delayed code-0 one, by hiding the close button, the
     * controller and the preview together.
     */
    static class HideHandler extends Handler {
        WeakReference<ActivityPlayer> mAct;

        public HideHandler(ActivityPlayer act) {
            mAct = new WeakReference<ActivityPlayer>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            ActivityPlayer act = mAct.get();
            if (act != null) {
                act.closeButton.setVisibility(View.GONE);
                act.mLayoutController.setVisibility(View.GONE);
                act.mLayoutThumbnail.setVisibility(View.GONE);


            }
        }
    }


}
