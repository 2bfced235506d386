/*
 * Replaces the default Cast route controller area with a custom view of pause, seek, channel up
 * and down and send-video controls, all acting on the player held by a ChromeCastController. The
 * controller should be set through setChromeCastController before onCreateMediaControlView runs,
 * because initControllerView reads it once to decide which buttons show. A ProgressHandler started
 * there polls the player every second and maps its position onto a seek bar scaled to 0–1000, and
 * user drags are mapped back to a stream position. The send-video button starts a
 * CheckVideoUrlTask for the current program; its callback builds a Cast URL carrying AES DRM
 * request data and hands it to the controller.
 */
package es.elralor.android.tiviworld.chromecast;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.MediaRouteControllerDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.gui.PlayerActivity;
import es.elralor.android.tiviworld.net.CheckVideoUrlTask;
import es.elralor.android.tiviworld.net.api.ServerApi;
import es.elralor.android.tiviworld.net.listener.CheckVideoUrlListener;
import es.elralor.android.tiviworld.util.CurrentInfo;
import es.elralor.android.tiviworld.util.Toolbox;

import java.lang.ref.WeakReference;

public class CustomMediaRouteControllerDialog extends MediaRouteControllerDialog implements CheckVideoUrlListener {

    private static final String TAG = CustomMediaRouteControllerDialog.class.getSimpleName();
    private ImageButton mPauseButton;
    private ImageButton mFfwdButton;
    private ImageButton mRewButton;
    private ImageButton mChPlusButton;
    private ImageButton mChLessButton;
    private ImageButton mSendVideoText;
    private ProgressBar mProgress;
    private TextView mTextView;
    /**
     * Created in initControllerView, so stopProgressHandler can only be called after the view has
     * been built.
     */
    private ProgressHandler mProgressHnd;
    /**
     * May be null until setChromeCastController is called; the click listeners check it and its
     * player at click time before acting.
     */
    private ChromeCastController mController;
    /**
     * Scale of the seek bar: a position of 30000 in a stream of 120000 is drawn as progress 250.
     */
    private static final int PROGRESS_MAX_DURATION = 1000;
    /**
     * Used to reach the application object through ClicBlueApp.fromContext, and passed on to
     * channel changes and the event table lookup.
     */
    private Context mContext;

    public CustomMediaRouteControllerDialog(Context context) {
        super(context);
        mContext = context;
        Log.e(TAG, "*********************Se crea el customMediaRouteControllerDialog");
    }

    /**
     * Listeners read the field when clicked, but button visibility is fixed when the view is
     * built, so a controller set afterwards does not change which buttons show.
     */
    public void setChromeCastController(ChromeCastController controller) {
        Log.e(TAG, "-------------------------------------->setPlayer");
        mController = controller;
    }

    @Override
    public View onCreateMediaControlView(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateMediaControlView");
        // The inflated view is returned to MediaRouteControllerDialog as its media control area.
        View customView = getLayoutInflater().inflate(R.layout.custom_media_router_controller_dialog_fragment, null);
        initControllerView(customView);
        return customView;
    }

    private void initControllerView(View v) {
        Log.e(TAG, "Se ejecuta initControllerView");
        mTextView = (TextView) v.findViewById(R.id.chrome_controller_time);
        mTextView.setText("Ahora reproduciendo");
        mTextView.setVisibility(View.GONE);
        mPauseButton = (ImageButton) v.findViewById(R.id.chrome_controller_pause);
        if (mPauseButton != null) {
            mPauseButton.setOnClickListener(mPauseListener);
        }
        mFfwdButton = (ImageButton) v.findViewById(R.id.chrome_controller_ffwd);
        if (mFfwdButton != null) {
            mFfwdButton.setOnClickListener(mFfwdListener);
            if (mController != null && !mController.isVideoLive()) {
                mFfwdButton.setVisibility(View.GONE);
            } else {
                mFfwdButton.setVisibility(View.GONE);
            }
        }
        mRewButton = (ImageButton) v.findViewById(R.id.chrome_controller_rew);
        if (mRewButton != null) {
            mRewButton.setOnClickListener(mRewListener);
            if (mController != null && !mController.isVideoLive()) {
                mRewButton.setVisibility(View.GONE);
            } else {
                mRewButton.setVisibility(View.GONE);
            }
        }
        // The channel up and down buttons show only when a controller is present and reports live
        // video; otherwise they are hidden.
        mChPlusButton = (ImageButton) v.findViewById(R.id.chrome_controller_chplus);
        if (mChPlusButton != null) {
            mChPlusButton.setOnClickListener(mChPlusListener);
            if (mController != null && mController.isVideoLive()) {
                mChPlusButton.setVisibility(View.VISIBLE);
            } else {
                mChPlusButton.setVisibility(View.GONE);
            }
        }
        mChLessButton = (ImageButton) v.findViewById(R.id.chrome_controller_chless);
        if (mChLessButton != null) {
            mChLessButton.setOnClickListener(mChLessListener);
            if (mController != null && mController.isVideoLive()) {
                mChLessButton.setVisibility(View.VISIBLE);
            } else {
                mChLessButton.setVisibility(View.GONE);
            }
        }
        // The bar is set to the 1000 scale and polling starts at once; message what 0 is the code
        // that stopProgressHandler later removes.
        mProgress = (SeekBar) v.findViewById(R.id.chrome_controller_progress);
        if (mProgress != null) {
            Log.e(TAG, "mProgress no es null");
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            if (mController != null && mController.getPlayer() != null) {
                mController.getPlayer().getStreamDuration();
                mController.getPlayer().getApproximateStreamPosition();
            }
            mProgress.setMax(PROGRESS_MAX_DURATION);
            mProgressHnd = new ProgressHandler(this);
            mProgressHnd.sendEmptyMessage(0);
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.GONE);
        }
        // The send-video button is hidden when the URL being cast already starts with the current
        // program's URL, since that program is already on the device.
        mSendVideoText = (ImageButton) v.findViewById(R.id.chrome_controler_send_video);
        ClicBlueApp app = ClicBlueApp.fromContext(mContext);
        CurrentInfo info = app.getCurrentInfo();
        String baseUrl = app.getSessionData().getCurrentProgram().url;
        if (info.getCurrentChromeVideoUrl().startsWith(baseUrl)) {
            mSendVideoText.setVisibility(View.GONE);
        }
        mSendVideoText.setOnClickListener(mSendVideoListener);
    }

    /**
     * The click listeners all do nothing while no controller or player exists, so taps before
     * setup are ignored.
     */
    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mController != null && mController.getPlayer() != null) {
                pauseChannel();
            }
        }

    };
    private View.OnClickListener mFfwdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mController != null && mController.getPlayer() != null) {
                ffChannel();
            }
        }

    };
    private View.OnClickListener mRewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mController != null && mController.getPlayer() != null) {
                rewChannel();
            }
        }

    };
    private View.OnClickListener mChPlusListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mController != null && mController.getPlayer() != null) {
                chPlusChannel();
            }
        }

    };
    private View.OnClickListener mChLessListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mController != null && mController.getPlayer() != null) {
                chLessChannel();
            }
        }

    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            Log.e(TAG, "onStartTrackingTouch");
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            Log.e(TAG, "onProgressChanged");
            // Only user drags seek, so the handler's own setProgress calls do not move the stream;
            // for example, progress 500 of a 600000 duration seeks to 300000.
            if (fromUser) {
                long duration = mController.getPlayer().getStreamDuration();
                long newPosition = mController.getPlayer().getApproximateStreamPosition();
                newPosition = (duration * progress) / PROGRESS_MAX_DURATION;

                mController.getPlayer().moveTo(newPosition);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.e(TAG, "onStpoTrackingTouch");
        }
    };

    private View.OnClickListener mSendVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mController != null && mController.getPlayer() != null) {
                loadNewVideo();
            }
        }

    };

    /**
     * Needs the view to be built, since mPauseButton is assigned in initControllerView.
     */
    public void setPauseButtonStatus(int playerState) {
        // 2 is the "playing" player state
        if (playerState == 2) {
            mPauseButton.setImageResource(R.drawable.ic_media_pause);
        } else {
            mPauseButton.setImageResource(R.drawable.ic_media_play);
        }
    }

    /**
     * Each player command receives this dialog, and the channel changes also receive the context.
     */
    public void pauseChannel() {
        mController.getPlayer().pause(this);
    }

    public void ffChannel() {
        mController.getPlayer().ff(this);
    }

    public void rewChannel() {
        mController.getPlayer().rew(this);
    }

    public void chPlusChannel() {
        mController.getPlayer().chUp(this, mContext);
    }

    public void chLessChannel() {
        mController.getPlayer().chLess(this, mContext);
    }

    /**
     * The URL check runs asynchronously with this dialog as listener, and the dialog is dismissed
     * at once; the result still arrives in onVideoUrlCheched.
     */
    public void loadNewVideo() {
        ClicBlueApp app = ClicBlueApp.fromContext(mContext);
        CheckVideoUrlTask tsk = new CheckVideoUrlTask(null, app.getSessionData().getCurrentProgram().url,this);
        tsk.execute();
        this.dismiss();
    }

    /**
     * Forwards the URL and the program's content info to the controller, which starts casting it.
     */
    public void play(String url, PlayerActivity.ContentInfo info) {
        mController.setContent(url,info);
    }

    /**
     * Holds the dialog through a WeakReference so that queued messages do not keep a dismissed
     * dialog in memory.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<CustomMediaRouteControllerDialog> mDialog = null;

        public ProgressHandler(CustomMediaRouteControllerDialog dialog) {
            mDialog = new WeakReference<CustomMediaRouteControllerDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomMediaRouteControllerDialog dialog = mDialog.get();
            if (dialog != null && dialog.mController != null && dialog.mController.getPlayer() != null) {
                long duration = dialog.mController.getPlayer().getStreamDuration();
                // Skips the update while the duration is unknown or zero, which also avoids
                // dividing by zero; position 45000 of 90000 gives progress 500.
                if (duration > 0) {
                    long currentPosition = dialog.mController.getPlayer().getApproximateStreamPosition();
                    int progress = (int) (currentPosition * PROGRESS_MAX_DURATION / (duration));
                    dialog.mProgress.setProgress(progress);
                }
            }
            // A new message is queued one second later whatever happened above, so the loop runs
            // until stopProgressHandler removes it.
            msg = new Message();
            msg.what = 0;
            this.sendMessageDelayed(msg, 1000);
        }
    }

    /**
     * Removing the pending what-0 message breaks the one-second polling loop in ProgressHandler.
     */
    public void stopProgressHandler() {
        mProgressHnd.removeMessages(0);

    }

    /**
     * For catch-up events the DRM data is requested for the event's channel, read from the event
     * table; for other content types the program id is used directly.
     */
    @Override
    public void onVideoUrlCheched(String url) {
        ClicBlueApp app = ClicBlueApp.fromContext(mContext);
        PlayerActivity.ContentType type = app.getSessionData().getCurrentProgram().type;

        long idTitle;
        if (type == PlayerActivity.ContentType.CATCHUP_EVENT) {
            idTitle = DbManager.getEventTable(mContext).queryById(app.getSessionData().getCurrentProgram().id).getIdChannel();
        } else {
            idTitle = app.getSessionData().getCurrentProgram().id;
        }


        String aesString;
        // Whether the checked URL already has a query string is passed as the last argument of
        // buildAESDRMRequestData.
        if (url.contains("?")) {
            aesString = ServerApi.buildAESDRMRequestData(type, idTitle, mContext, true);
        } else {
            aesString = ServerApi.buildAESDRMRequestData(type, idTitle, mContext, false);
        }

        // Toolbox.getChromecastUrl combines the checked URL with the DRM data before it is sent to
        // the controller.
        play(Toolbox.getChromecastUrl(url, aesString),app.getSessionData().getCurrentProgram());


    }
}
