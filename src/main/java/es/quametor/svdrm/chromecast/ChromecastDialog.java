/*
 * Custom route controller dialog with a play/pause button and a seek bar for the remote player
 * held by the controller. Layout and control ids come from the controller, so
 * setChromeCastController must be called before the dialog builds its view. A handler polls the
 * player once a second to move the seek bar, and dragging the bar seeks the player proportionally.
 * The pause button toggles playback and registers this dialog with the player, so later status
 * updates swap the button icon.
 */
package es.quametor.svdrm.chromecast;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.MediaRouteControllerDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

import java.lang.ref.WeakReference;

public class ChromecastDialog extends MediaRouteControllerDialog {

    private ChromecastController mController;
    private ImageButton mPauseButton;
    /**
     * Seek bar scale: progress runs from 0 to 1000 and is mapped linearly onto the stream
     * duration.
     */
    private final static int PROGRESS_MAX_DURATION = 1000;
    private SeekBar mProgress;
    private ProgressHandler mProgressHnd;

    private static final String TAG = "ChromecastDialog";

    public ChromecastDialog(Context context) {
        super(context);
    }

    public void setChromeCastController(ChromecastController controller){
        mController = controller;
    }

    /**
     * Toggles only when a player exists, which is after the receiver app has launched.
     */
    private View.OnClickListener mPauseListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             Log.d(TAG, "onClick mPauseListener");
             if (mController != null) {
                 Log.d(TAG, "onClick mPauseListener2");
                 if (mController.getPlayer() != null) {
                     Log.d(TAG, "onClick mPauseListener: Pause the channel");
                     pause();
                 }
             }
         }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.e(TAG, "onStpoTrackingTouch");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.e(TAG, "onStartTrackingTouch");
        }

        // The fromuser check ignores the polling handler's own setProgress calls, so only drags
        // seek. For example, progress 250 on a 120000 ms stream seeks to 250 * 120000 / 1000 =
        // 30000 ms, and the product is computed in long. Nothing happens while the duration is not
        // positive.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            Log.e(TAG, "onProgressChanged");
            if (!fromuser || mController.getPlayer() == null) {
                return;
            }
            long duration = mController.getPlayer().getStreamDuration();
            if (duration > 0) {
                long position = mController.getPlayer().getApproximateStreamPosition ();
                long posNew = progress * duration / 1000;
                Log.e(TAG, "Progress: " + progress + ", duration " + duration + ", position " + position + " y fixedPosition " + posNew);
                mController.getPlayer().moveTo(posNew);
            }
        }
    };

    @Override
    public View onCreateMediaControlView(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateMediaControlView");
        LayoutInflater inflater = getLayoutInflater();
        // Inflates the layout supplied by the controller, so mController must already be set here.
        View view = inflater.inflate(mController.getResourceLayoutId(), null);
        initControllerView(view);
        return view;
    }

    private void initControllerView(View v){

        Log.e(TAG, "Se ejecuta initControllerView");

        mPauseButton = (ImageButton)v.findViewById(mController.getResourceButtonPauseId());
        if (mPauseButton != null) {
            mPauseButton.setOnClickListener(mPauseListener);
        }

        mProgress = (SeekBar)v.findViewById(mController.getResourceProgressId());
        if (mProgress != null) {
            Log.e(TAG, "mProgress no es null");

            if (mProgress instanceof SeekBar) {
                Log.e(TAG, "Se fija el listener");
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            } else {
                Log.e(TAG, "No se ha fijado el Listener");
            }
            if (mController.getPlayer() != null) {
                long duration = mController.getPlayer().getStreamDuration();
                long position = mController.getPlayer().getApproximateStreamPosition ();

                Log.e(TAG, "La duracion es " + duration + " y la posicion es " + position);
            }

            // The max is set before polling starts, so the first update already uses the 0 to 1000
            // scale.
            mProgress.setMax(PROGRESS_MAX_DURATION);

            // Starts the once-a-second polling loop, which runs until stopProgressHandler removes
            // its pending message.
            mProgressHnd = new ProgressHandler(this);
            mProgressHnd.sendEmptyMessage(0);

            mProgress.setVisibility(View.VISIBLE);

        } else {
            Log.e(TAG, "mProgress es null");
        }
    }

    /**
     * Holds the dialog through a WeakReference so pending messages do not keep a closed dialog
     * alive. Each run computes progress as 1000 * position / duration; for example, position 30000
     * of 120000 gives 250. It hides the bar while the duration is not positive, then reposts
     * itself with what 0.
     */
    private static class ProgressHandler extends Handler {

        private WeakReference<ChromecastDialog> mDialog = null;

        public ProgressHandler(ChromecastDialog dialog) {
            mDialog = new WeakReference<ChromecastDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {

            ChromecastDialog dialog = mDialog.get();

            if (dialog != null && dialog.mController.getPlayer() != null) {
                MediaInfo info = dialog.mController.getPlayer().getMediaInfo();
                Log.e(TAG, "Info es null? " + (info == null));
                if (info != null) {
                    Log.e(TAG, "Duration en info " + info.getStreamDuration());
                }
                long duration = dialog.mController.getPlayer().getStreamDuration();
                if (duration > 0) {
                    dialog.mProgress.setVisibility(View.VISIBLE);
                    long position = dialog.mController.getPlayer().getApproximateStreamPosition ();
                    int progress = (int)(PROGRESS_MAX_DURATION * position / duration);
                    dialog.mProgress.setProgress(progress);

                } else {
                    dialog.mProgress.setVisibility(View.GONE);
                }
            }

            Message m = new Message();
            m.what = 0;

            // Actualizamos las barras una vez al segundo
            this.sendMessageDelayed(m, 1000);
        }
    }
    /**
     * Removing the pending what-0 message ends the loop, because each run reschedules itself only
     * from inside handleMessage.
     */
    public void stopProgressHandler(){
        if (mProgressHnd != null) {
            mProgressHnd.removeMessages(0);
        }
    }


    /**
     * Passes this dialog to the player so its status listener can update the button icon after the
     * toggle.
     */
    public void pause(){
        mController.getPlayer().pause(this);
    }

    /**
     * The playing state shows the pause icon; any other state shows the play icon.
     */
    public void setPauseButtonStatus(int status){
        if(status == MediaStatus.PLAYER_STATE_PLAYING) {
            // Update resource with pause
            mPauseButton.setImageResource(mController.getResourceIconPauseId());
        } else {
            // Update resource with play
            mPauseButton.setImageResource(mController.getResourceIconPlayId());
        }
    }
}
