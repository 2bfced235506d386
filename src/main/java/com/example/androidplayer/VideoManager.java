/*
 * Wraps two playback back ends behind one set of controls: a CustomVideoView for plain media URLs,
 * and an ExoPlayerManager drawing into a SimpleExoPlayerView for URLs containing ".m3u8" or
 * ".mpd". playVideo stops whatever is playing, picks the back end from the URL, switches which
 * surface is visible and starts playback. The back end then reports through the PlayerListener
 * callbacks, which build the video (type 0) and audio (type 1) track lists, fill the radio-button
 * menus or TV dialogs, and for VOD start a progress loop that ticks every second. VIDEO_TYPE is
 * the shared switch that every control method dispatches on. Two Handlers holding weak references
 * drive the progress and bandwidth refreshes.
 */
package com.example.androidplayer;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v17.leanback.app.GuidedStepFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.androidplayer.androidtv.TrackTvDialogFragment;
import com.example.androidplayer.exo.ExoPlayerManager;
import com.example.androidplayer.exo.ExoTrack;
import com.example.androidplayer.handler.FullscreenVisibilityHandler;
import com.example.androidplayer.listener.FullscreenListener;
import com.example.androidplayer.listener.PlayerListener;
import com.example.androidplayer.listener.PlayerOptionsVisibilityListener;
import com.example.androidplayer.listener.TrackTvListener;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own PlayerListener toward ExoPlayerManager, as the options-visibility listener and
 * as the TrackTvListener for the TV track dialogs. Each of those callbacks lands here first and is
 * then forwarded to the listener the caller set, where one exists.
 */
public class VideoManager implements PlayerListener, PlayerOptionsVisibilityListener, TrackTvListener {
    /**
     * Back-end values held in VIDEO_TYPE. getVideoType returns one of them, or -1 for a null URL;
     * with -1 every dispatching switch below does nothing.
     */
    public static final int VIDEO        = 0;
    public static final int EXO          = 1;

    /**
     * Play types passed to playVideo. VOD gets the progress bar, the pause button once started and
     * the replay button at the end. Live shows the label instead and gets no transport buttons.
     */
    public static final int TYPE_LIVE    = 0;
    public static final int TYPE_VOD     = 1;

    private static final String TAG = "VideoManager";

    private Context mContext;

    /**
     * Holds -1 until a URL is played or the single-view constructor sets VIDEO. playVideo compares
     * the new URL's type against it, and stop() relies on it still holding the old back end so
     * that the right player is stopped before the value is overwritten.
     */
    private int VIDEO_TYPE= -1;

    private ExoPlayerManager mExoManager;
    private SimpleExoPlayerView mExoVideoView;
    private CustomVideoView     mVideoView;

    /**
     * When set, setViews looks up both player views inside it again on every playVideo. With a
     * parent view, the player views therefore always come from this layout.
     */
    private View parentView;

    /**
     * If one of these flags is true when the options become visible,
     * onPlayerOptionsVisibilityChanged reopens the matching menu and clears the flag.
     */
    private boolean mShowSettingsOptions = false;
    private boolean mShowSettingsAudioOptions = false;

    /**
     * Keyed by track type, 0 for video and 1 for audio. getExoTrackList replaces an entry on each
     * call. The radio buttons are built in the same order as the list, so a button's child index
     * is also its list index.
     */
    private HashMap<Integer, List<ExoTrack>> mTrackLists;
    /**
     * Last track chosen for each type. play and loadVideoInfo reset both entries to null, so
     * getCurrentExoTrack falls back to the first listed track until the user picks one.
     */
    private HashMap<Integer, ExoTrack> mCurrentTracks;

    /**
     * True only when the parent view contains R.id.player_controller; configureController returns
     * at once when it is false.
     */
    private boolean mHasController;
    private RelativeLayout mLayoutFullController;
    private RelativeLayout mLayoutMainController;
    private ImageButton mButtonPlay;
    private ImageButton mButtonPause;
    private ImageButton mButtonReply; //Only on replay
    private ImageButton mButtonFullScreen;
    private ImageButton mButtonSettings;
    private ImageButton mButtonSettingsAudio;
    private ProgressBar mControllerLoading;
    private RadioGroup mSettingsOptions;
    private RadioGroup mSettingsOptionsAudio;
    private LinearLayout mLayoutSettingsOptions;
    private TextView mTextCurrentBandwidth;
    private CurrentBwHandler mHndCurrentBw;
    private FullscreenVisibilityHandler mHndFullscreenVisibility;
    private FullscreenListener mListenerFullscreen;
    private PlayerOptionsVisibilityListener mListenerOptionsVisibility;
    private TextView mControllerLabel;
    private PlayerListener mPlayerListener;
    private LinearLayout mProgressLayout;
    private TextView mProgressTextCurrent;
    private TextView mProgressTextDuration;
    private ProgressBar mProgressBar;
    /**
     * Replaced by a new instance in initProgressBar each time a VOD starts. It is null before the
     * first start, and cancelProgress allows for that.
     */
    private ProgressHandler mHndProgress;

    /**
     * The play type from the last playVideo; replay and changeView reuse it together with mUrl.
     */
    private int mTypePlay;
    /**
     * Set by the pause button and cleared only by playVideo. While it is set, onVideoStarted just
     * hides the spinner and does not rebuild tracks, menus or progress.
     */
    private boolean mPausedByUser;
    /**
     * updateProgressBar sets this to false before its own setProgress, so the SeekBar callback
     * raised by that update does not seek. The callback then sets it back to true, so the next
     * change, made by the user, does seek.
     */
    private boolean mProgressChangedByUser;
    private String mUrl;
    /**
     * Mirrors the last value passed to onPlayerOptionsVisibilityChanged; the settings buttons are
     * shown only while it is true.
     */
    private boolean mShowOptions;
    /**
     * Set right before the code checks a radio button itself, so the checked-change listener skips
     * switching tracks; the listener clears it after each event. It is set to !isChecked(): a
     * button that is already checked raises no event, so the flag must stay false or it would
     * swallow the next choice the user makes.
     */
    private boolean mOptionsChangedBySystem = false;
    private boolean mOptionsAudioChangedBySystem = false;

    private boolean mIsTv;

    /**
     * Passed to ExoPlayerManager before each Exo play or loadVideoInfo, and only when it is
     * non-null.
     */
    private String licenseServerUrl;

    /**
     * Attached to the chosen back end inside play(), so a listener set after playback has begun
     * takes effect on the next play.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener;
    private MediaPlayer.OnPreparedListener mPreparedListener;

    /**
     * A CustomVideoView argument selects the plain back end directly and has no parent, so no
     * overlay controller gets wired. Any other view is searched for both player views and, in
     * init, for the controller layout. A null view leaves every view null.
     */
    public VideoManager(Context ctx, View view) {
        mContext = ctx;

        if (view instanceof CustomVideoView){
            mVideoView = (CustomVideoView) view;
            VIDEO_TYPE = VIDEO;
        } else {
            parentView = view;

            if(parentView != null) {
                mExoVideoView = (SimpleExoPlayerView) parentView.findViewById(R.id.player_exo_player);
                mVideoView = (CustomVideoView) parentView.findViewById(R.id.player_video);
            }
        }

        init();
    }

    /**
     * Same as the two-argument constructor, except that the player listener is stored before init
     * runs.
     */
    public VideoManager(Context ctx, View view, PlayerListener listener) {
        mContext = ctx;
        mPlayerListener = listener;

        if (view instanceof CustomVideoView){
            mVideoView = (CustomVideoView) view;
            VIDEO_TYPE = VIDEO;
        } else {
            parentView = view;

            if(parentView != null) {
                mExoVideoView = (SimpleExoPlayerView) parentView.findViewById(R.id.player_exo_player);
                mVideoView = (CustomVideoView) parentView.findViewById(R.id.player_video);
            }
        }

        init();
    }

    /**
     * Uses the given views with no parent view, so init finds no controller and the overlay
     * buttons stay unwired. VIDEO_TYPE stays -1 until playVideo.
     */
    public VideoManager(Context ctx, CustomVideoView customVideoView, SimpleExoPlayerView customExoVideoView) {
        mContext = ctx;
        mVideoView = customVideoView;
        mExoVideoView = customExoVideoView;
        parentView = null;

        init();
    }

    /**
     * Makes the settings buttons open TV dialogs instead of inline menus, and is passed to
     * ExoPlayerManager on play. Call it after construction, because init resets the flag to false.
     */
    public void setTv(){
        mIsTv = true;
    }

    /**
     * Creates the handlers, the track maps and the ExoPlayerManager, and makes a touch on either
     * surface open the controller. When the parent holds a controller layout, it also looks up the
     * overlay widgets and wires their click and checked-change listeners.
     */
    private void init() {
        mIsTv = false;
        mShowOptions = false;
        mHndCurrentBw = new CurrentBwHandler(this);
        mHndFullscreenVisibility = new FullscreenVisibilityHandler(this);
        mHndFullscreenVisibility.showButton(true);

        if(mExoVideoView != null) {
            mExoVideoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    openController(true, true);
                    // Returning false leaves the touch unconsumed, so the view's own touch
                    // handling still runs after the controller opens.
                    return false;
                }
            });
        }

        if(mVideoView != null) {
            mVideoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    openController(true, true);
                    return false;
                }
            });
        }

        // One manager is created here and reused for every stream; play and loadVideoInfo register
        // this class as its listener again each time.
        mExoManager     = new ExoPlayerManager(mContext);

        mTrackLists = new HashMap<>();
        mCurrentTracks = new HashMap<>();

        mHasController = false;

        if(parentView != null) {
            mLayoutFullController    = (RelativeLayout)  parentView.findViewById(R.id.player_controller);

            mHasController = !(mLayoutFullController == null);

            if (mHasController) {
                mControllerLoading      = (ProgressBar) mLayoutFullController.findViewById(R.id.controller_loading);

                mLayoutMainController	= (RelativeLayout) mLayoutFullController.findViewById(R.id.controller_icons_layout);

                mButtonPlay         = (ImageButton) mLayoutFullController.findViewById(R.id.controller_button_play);
                mButtonPause        = (ImageButton) mLayoutFullController.findViewById(R.id.controller_button_pause);
                mButtonSettings     = (ImageButton) mLayoutFullController.findViewById(R.id.controller_button_settings);
                mButtonSettingsAudio     = (ImageButton) mLayoutFullController.findViewById(R.id.controller_button_settings_audio);
                mButtonFullScreen   = (ImageButton) mLayoutFullController.findViewById(R.id.controller_button_fullscreen);
                mLayoutSettingsOptions = (LinearLayout) mLayoutFullController.findViewById(R.id.controller_settings_options_layout);
                mTextCurrentBandwidth = (TextView) mLayoutFullController.findViewById(R.id.controller_current_bandwidth);
                mSettingsOptions	= (RadioGroup) mLayoutFullController.findViewById(R.id.controller_settings_options);
                mSettingsOptionsAudio	= (RadioGroup) mLayoutFullController.findViewById(R.id.controller_settings_options_audio);
                mControllerLabel	= (TextView) mLayoutFullController.findViewById(R.id.controller_label);

                mProgressLayout = (LinearLayout) mLayoutFullController.findViewById(R.id.controller_progress_layout);
                mProgressTextCurrent = (TextView) mLayoutFullController.findViewById(R.id.controller_progress_current_time);
                mProgressTextDuration = (TextView) mLayoutFullController.findViewById(R.id.controller_progress_duration_time);
                mProgressBar = (ProgressBar) mLayoutFullController.findViewById(R.id.controller_progress_bar);

                //Only on replay
                mButtonReply = (ImageButton) mLayoutFullController.findViewById(R.id.controller_button_reply);
                // Replay starts from scratch with the stored URL and play type rather than
                // seeking, so playVideo's whole stop, view and track setup runs again.
                mButtonReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mButtonReply.setVisibility(View.INVISIBLE);
                        playVideo(mUrl, mTypePlay);
                    }
                });

                mButtonPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mButtonPlay.setVisibility(View.INVISIBLE);
                        mButtonPause.setVisibility(View.VISIBLE);
                        resume();
                        // pause() stopped the progress loop; start it again
                        mHndProgress.sendMessage(getMessage());
                    }
                });

                mButtonPause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keeps onVideoStarted from rebuilding the menus and progress while
                        // paused. The play button does not clear it.
                        mPausedByUser = true;
                        mButtonPlay.setVisibility(View.VISIBLE);
                        mButtonPause.setVisibility(View.INVISIBLE);
                        pause();
                    }
                });

                mButtonFullScreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListenerFullscreen != null) {
                            mListenerFullscreen.onFullScreenSelected();
                        }
                    }
                });

                mButtonSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On TV, track choice goes through a GuidedStepFragment dialog instead of
                        // the inline radio groups.
                        if(mIsTv){
                            showTvSettingOptions();
                        }else {
                            //Solo se pueden estar desplegadas una en cada momento.
                            showSettingsAudioOptions(false);
                            settings();
                        }
                    }
                });

                mButtonSettingsAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mIsTv){
                            showTvSettingAudioOptions();
                        }else {
                            //Solo se pueden estar desplegadas una en cada momento.
                            showSettingsOptions(false);
                            settingsAudio();
                        }
                    }
                });

                mSettingsOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Skips events caused by showSettingsOptions checking a button itself. A
                        // real choice switches the track, then calls settings(), which finds the
                        // menu visible and hides it.
                        if(!mOptionsChangedBySystem) {
                            List<ExoTrack> tracks = mTrackLists.get(0);
                            RadioButton button = (RadioButton) group.findViewById(checkedId);
                            // indexOfChild works as a list index because initPlayerSettings adds
                            // one button per track in list order. switchTrack ignores an index
                            // outside the list, such as -1.
                            int pos = mSettingsOptions.indexOfChild(button);

                            Log.e(TAG, "Se cambia a la pista en posici\u00f3n " + pos);
                            switchTrack(0, pos);
                            settings();
                        }
                        // Cleared after every event, so one change made by the code suppresses
                        // exactly one callback.
                        mOptionsChangedBySystem = false;
                    }
                });

                mSettingsOptionsAudio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if(!mOptionsAudioChangedBySystem) {
                            List<ExoTrack> tracks = mTrackLists.get(1);
                            RadioButton button = (RadioButton) group.findViewById(checkedId);
                            int pos = mSettingsOptionsAudio.indexOfChild(button);

                            Log.e(TAG, "Se cambia a la pista de audio en posici\u00f3n " + pos);
                            if(pos >= 0 && pos < tracks.size()) {
                                switchExoTrack(tracks.get(pos));
                                Log.e(TAG, "SE cambia a la pista con lenguage " + tracks.get(pos).language);
                            }

                            // The audio group is visible at this point, so settingsAudio hides it
                            // again after the switch.
                            settingsAudio();
                        }
                        mOptionsAudioChangedBySystem = false;
                    }
                });
            }
        }
    }

    public void setPlayerListener(PlayerListener listener){
        mPlayerListener = listener;
    }

    public void setFullscreenListener(FullscreenListener listener){
        mListenerFullscreen = listener;
    }

    public void setOptionsVisibilityListener(PlayerOptionsVisibilityListener listener){
        mListenerOptionsVisibility = listener;
    }

    /**
     * Returns the plain-player view even while the Exo back end is active.
     */
    public SurfaceView getSurface(){
        return mVideoView;
    }
    /**
     * With a null argument, the plain-player view is hidden instead.
     */
    public void hideSurface(SurfaceView surface){
        if(surface != null) {
            surface.setVisibility(View.INVISIBLE);
        }else{
            mVideoView.setVisibility(View.INVISIBLE);
        }
    }

    public void changeView(CustomVideoView videoView){
        Log.e(TAG, "Se ejecuta changeView");
    }

    /**
     * Moves playback to new views. It stops the Exo player if that back end is active, hides the
     * old views, swaps in the new ones and replays the stored URL with the stored play type. If
     * nothing has been played yet, it only swaps the views.
     */
    public void changeView(CustomVideoView videoView, SimpleExoPlayerView exoVideoView){
        Log.d(TAG, "\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7 changeView \u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");

        if(VIDEO_TYPE == EXO){
            stop();
        }

        if(mVideoView != null) {
            mVideoView.setVisibility(View.INVISIBLE);
        }
        if(mExoVideoView != null) {
            mExoVideoView.setVisibility(View.INVISIBLE);
        }
        mExoVideoView = exoVideoView;
        mVideoView = videoView;

        if(mUrl != null){
            playVideo(mUrl, mTypePlay);
        }else{
            Log.d(TAG, "mUrl == null");
        }

        Log.d(TAG, "\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener listener){
        mCompletionListener = listener;
    }

    public void setPreparedListener(MediaPlayer.OnPreparedListener listener){
        mPreparedListener = listener;
    }

    /**
     * Chooses the back end by substring, not by extension. Any URL containing ".m3u8" or ".mpd"
     * anywhere, such as a path like /live/index.m3u8?t=1, goes to Exo; everything else, such as an
     * ".mp4" file, goes to the plain view.
     */
    private int getVideoType(String url){
        int type = -1;

        if (url == null){
            type = -1;
        }else if (url.contains(".m3u8") || url.contains(".mpd")){
            type = EXO;
        }else{
            type = VIDEO;
        }

        return type;
    }

    public void setYouBoraParams(Map<String, Object> params){
    }

    /**
     * The order of steps matters. configureController resets the overlay for the new type, and
     * stop() must run while VIDEO_TYPE still holds the old back end. Only then is the new type
     * stored, the views switched and play called. play is skipped when the view the new back end
     * needs is missing, and for a null URL, whose type of -1 matches neither case.
     */
    public void playVideo(String url, int type){
        Log.d(TAG, "Calling playVideo() on videoManager");
        mPausedByUser = false;
        mTypePlay = type;

        configureController();
        mUrl = url;

        int videoType = getVideoType(url);
        boolean hasChanged = false;

        // hasChanged is only written to the log.
        if(videoType != VIDEO_TYPE) hasChanged = true;

        Log.i(TAG, "hasChanged ? " + hasChanged);

        stop();

        VIDEO_TYPE = videoType;
        setViews(VIDEO_TYPE);

        if(((VIDEO_TYPE == EXO && mExoVideoView != null) || (VIDEO_TYPE == VIDEO && mVideoView != null))) {
            Log.d(TAG, "TYPE = " + VIDEO_TYPE + " | Url video " + url);
            play(url);
        }
    }

    /**
     * Shows the surface of the chosen back end and sets the other one to GONE. Visibility is left
     * alone unless both views exist, and a type of -1 also leaves it untouched.
     */
    private void setViews(int type){
        if(parentView != null) {
            mExoVideoView = (SimpleExoPlayerView) parentView.findViewById(R.id.player_exo_player);
            mVideoView = (CustomVideoView) parentView.findViewById(R.id.player_video);
        }else{
            Log.e(TAG, "STATE parentView = null");
        }
        if(mExoVideoView != null && mVideoView != null){
            switch (type){
                case VIDEO:
                    Log.e(TAG, "STATE Hiding ExoSurface");
                    if(mExoVideoView != null){
                        mExoVideoView.setVisibility(View.GONE);
                    }

                    if(mVideoView != null){
                        mVideoView.setVisibility(View.VISIBLE);
                    }
                    break;
                case EXO:
                    Log.e(TAG, "STATE Hiding MediaPlayerSurface");
                    if(mVideoView != null){
                        mVideoView.setVisibility(View.GONE);
                    }
                    if(mExoVideoView != null){
                        mExoVideoView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
        else {
            Log.e(TAG, "STATE setViews() view null");
        }
    }

    /**
     * Expects VIDEO_TYPE to be set already, as playVideo does; called directly, it plays on
     * whichever back end was chosen last. Both current-track entries are reset and both radio
     * groups emptied, since they belong to the previous media; onVideoStarted rebuilds them. The
     * spinner shown here is cleared by a later start, end or error callback.
     */
    public void play(String url){
        Log.e(TAG, "State mVideoView visibility " + mVideoView.getVisibility());
        if(mExoVideoView != null) {
            Log.e(TAG, "State mExoVideoView visibility " + mExoVideoView.getVisibility());
        }
        Log.e(TAG, "STATE url " + url);

        mUrl = url;

        changeLoadingStatus(true);
        mCurrentTracks.put(0, null);
        mCurrentTracks.put(1, null);

        if(mSettingsOptions != null) {
            mSettingsOptions.removeAllViews();
        }
        if(mSettingsOptionsAudio != null) {
            mSettingsOptionsAudio.removeAllViews();
        }

        switch(VIDEO_TYPE) {
            case VIDEO:
                if(mVideoView != null && url != null) {
                    // Stopping first resets the view before the new URI replaces the old source.
                    mVideoView.stopPlayback();

                    Uri video = Uri.parse(url);
                    mVideoView.setVideoURI(video);
                    if(mPlayerListener != null) {
                        mPlayerListener.onVideoPreparing();
                    }
                    if(mPlayerListener != null) {
                    }
                    if(mCompletionListener != null) {
                        mVideoView.setOnCompletionListener(mCompletionListener);
                    }
                    if(mPreparedListener != null) {
                        mVideoView.setOnPreparedListener(mPreparedListener);
                    }
                }

                mVideoView.start();
                break;
            case EXO:
                if(mExoVideoView != null && url != null) {
                    // The manager is stopped first, and the license URL is set before play is
                    // called.
                    mExoManager.stop();

                    if(licenseServerUrl != null)
                        mExoManager.setLicenseServerUrl(licenseServerUrl);

                    mExoManager.setUrl(url);
                    mExoManager.play(url, mExoVideoView, mIsTv);
                    mExoManager.setPlayerListener(this);
                    if(mCompletionListener != null) {
                        mExoManager.setOnCompletionListener(mCompletionListener);
                    }
                    if(mPreparedListener != null) {
                        mExoManager.setOnPreparedListener(mPreparedListener);
                    }
                }
                break;
        }

        if(mHndFullscreenVisibility != null) {
            mHndFullscreenVisibility.showButton(true);
        }
    }

    public void setLicenseUrl(String url){
        licenseServerUrl = url;
    }

    /**
     * Duration in the milliseconds that getStringTime and seekTo use, or 0 when no back end is
     * chosen. The Exo value is narrowed from long to int.
     */
    public int getMediaDuration(){
        int duration = 0;
        switch(VIDEO_TYPE){
            case VIDEO:
                duration = mVideoView.getDuration();
                break;
            case EXO:
                duration = (int) mExoManager.getDuration();
                break;
        }

        return duration;
    }

    /**
     * Same dispatch as getCurrentPosition, which is what the progress code calls.
     */
    public int getMediaPosition(){
        int position = 0;
        switch(VIDEO_TYPE){
            case VIDEO:
                position = mVideoView.getCurrentPosition();
                break;
            case EXO:
                position = (int) mExoManager.getCurrentPosition();
                break;
        }

        return position;
    }

    public void seekTo(int mili){
        switch(VIDEO_TYPE){
            case VIDEO:
                mVideoView.seekTo(mili);
                break;
            case EXO:
                mExoManager.seekTo(mili);
                break;
        }
    }

    /**
     * Also stops the progress loop; the play button's handler posts a new tick to restart it.
     */
    public void pause() {
        switch(VIDEO_TYPE){
            case VIDEO:
                mVideoView.pause();
                break;
            case EXO:
                mExoManager.pause();
                break;
        }
        cancelProgress();
    }

    /**
     * Hides the spinner, stops the progress loop and the fullscreen timer, then stops the active
     * back end. The Exo manager is stopped only when an Exo view exists.
     */
    public void stop() {
        changeLoadingStatus(false);
        cancelProgress();

        if(mHndFullscreenVisibility != null) {
            mHndFullscreenVisibility.cancelTimer();
        }
        Log.d(TAG, "stop() on VideoManager \u00b7 ");

        switch (VIDEO_TYPE) {
            case VIDEO:
                if (mVideoView != null) {
                    mVideoView.stopPlayback();
                }
                break;
            case EXO:
                if (mExoVideoView != null) {
                    mExoManager.stop();
                }
        }
    }

    /**
     * Does not restart the progress loop by itself; callers post a new progress message.
     */
    public void resume() {
        switch(VIDEO_TYPE){
            case VIDEO:
                mVideoView.start();
                break;
            case EXO:
                mExoManager.resume();
                break;
        }
    }

    public int getCurrentPosition() {
        int position = 0;
        switch(VIDEO_TYPE){
            case VIDEO:
                position = mVideoView.getCurrentPosition();
                break;
            case EXO:
                position = (int) mExoManager.getCurrentPosition();
                break;
        }

        return position;
    }

    /**
     * Returns false while no back end is chosen.
     */
    public boolean isPlaying() {
        boolean isPlaying = false;
        switch(VIDEO_TYPE){
            case VIDEO:
                isPlaying = mVideoView.isPlaying();
                break;
            case EXO:
                isPlaying = mExoManager.isPlaying();
                break;
        }

        return isPlaying;
    }

    public void setLooping(boolean looping) {
        switch(VIDEO_TYPE){
            case VIDEO:
                mVideoView.setLooping(looping);
                break;
            case EXO:
                mExoManager.setLooping(looping);
                break;
        }
    }

    /**
     * For the plain view, the surface buffer is fixed at width by height. For Exo, the
     * SurfaceView's layout size is set instead.
     */
    public void resize(int left, int top, int width, int height){
        switch (VIDEO_TYPE) {
            case VIDEO:
                Log.d(TAG, "Resize exo VideoView");
                mVideoView.getHolder().setFixedSize(width, height);
                mVideoView.requestLayout();
                mVideoView.invalidate();
                break;
            case EXO:
                Log.d(TAG, "Resize exo VideoView");
                // Expects the SimpleExoPlayerView layout to keep its SurfaceView as the first
                // child of its first child; with any other layout these casts fail.
                ViewGroup vg = ((ViewGroup)this.mExoVideoView.getChildAt(0));
                SurfaceView exoSurface = (SurfaceView) vg.getChildAt(0);
                ViewGroup.LayoutParams lp = exoSurface.getLayoutParams();
                lp.width = width;
                lp.height = height;
                exoSurface.setLayoutParams(lp);
                Log.d(TAG, "resize (setLayoutParams) w: " + width + " h: " + height);
                exoSurface.invalidate();
                exoSurface.requestLayout();
                break;
        }
    }

    /**
     * Rebuilds the list on every call, replacing the stored one.
     */
    public int getExoTrackCount(int type){
        return getExoTrackList(type).size();
    }

    /**
     * Rebuilds the list for one renderer type from the selector's current mapped track info. Each
     * group that can adapt gets an auto entry, followed by one entry per format. For example, an
     * adaptive video group with renditions at 3, 1 and 2 Mbit/s yields auto, 3, 1, 2 before the
     * video sort. The result is stored in mTrackLists, and an empty list is returned when there is
     * no selector.
     */
    public List<ExoTrack> getExoTrackList(int type){
        // The stored entry is null while the list is built, so an exception partway through leaves
        // null rather than the previous media's tracks.
        mTrackLists.put(type, null);
        List<ExoTrack> l = new ArrayList();
        if(mExoManager != null){
            MappingTrackSelector trackSelector = mExoManager.getTrackSelector();

            if(trackSelector != null) {
                // Called from onVideoStarted, after the player has prepared the media and the
                // selector has mapped its tracks.
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = (MappingTrackSelector.MappedTrackInfo) trackSelector.getCurrentSelections().info;

                TrackGroupArray groups = mappedTrackInfo.getTrackGroups(type);
                mExoManager.initSelectionOverride(type, groups);

                for (int i = 0; i < groups.length; i++) {
                    boolean hasTracksAdaptative = false;

                    // A group is adaptive when the renderer supports adaptation and it holds more than one track
                    if (mExoManager.getAdaptativeTrackSelector() != null && mappedTrackInfo.getAdaptiveSupport(type, i, false) != 0 && groups.get(i).length > 1) {
                        hasTracksAdaptative = true;
                    }

                    if (hasTracksAdaptative) {
                        // The auto entry has track index -1 and stands for the whole group;
                        // switchExoTrack passes its group index to selectAdaptativeTrack.
                        ExoTrack eT = new ExoTrack(type, -1);
                        eT.adaptive = true;
                        eT.groupIndex = i;
                        eT.groupAdaptative = true;
                        l.add(eT);
                    }

                    TrackGroup group = groups.get(i);
                    mExoManager.clearTracks(group.length);

                    for (int j = 0; j < group.length; j++) {
                        Format trackFormat = group.getFormat(j);

                        ExoTrack et = new ExoTrack(type, j);
                        mExoManager.addTrack(j, j);

                        et.groupIndex = i;
                        et.trackIndex = j;
                        et.bitrate = trackFormat.bitrate;
                        et.groupAdaptative = hasTracksAdaptative;
                        et.channelCount = trackFormat.channelCount;
                        et.encoderDelay = trackFormat.encoderDelay;
                        et.encoderPadding = trackFormat.encoderPadding;
                        et.height = trackFormat.height;
                        et.initializationData = trackFormat.initializationData;
                        et.rotationDegrees = trackFormat.rotationDegrees;
                        et.maxInputSize = trackFormat.maxInputSize;
                        et.pixelWidthHeightRatio = trackFormat.pixelWidthHeightRatio;
                        et.sampleRate = trackFormat.sampleRate;
                        et.trackId = trackFormat.id;
                        et.width = trackFormat.width;
                        et.language = trackFormat.language;

                        l.add(et);
                    }

                }
            }
        }

        // Only video is sorted by bitrate; audio keeps the player's group order.
        if(type == 0) {
            l = orderTracks(l);
        }

        mTrackLists.put(type, l);
        return l;
    }

    /**
     * Records the choice before asking the manager to switch, so getCurrentExoTrack reports it
     * even when the manager is null. Auto entries select a whole group; any other entry selects
     * one track by its group and track index.
     */
    public void switchExoTrack(ExoTrack track){
        mCurrentTracks.put(track.getType(), track);

        if(mExoManager != null){
            if(track.adaptive) {
                mExoManager.selectAdaptativeTrack(track.getType(), track.groupIndex);
            }else if(track.groupAdaptative){
                mExoManager.selectTrackFromAdaptativeGroup(track.getType(), track.groupIndex, track.trackIndex);
            }else{
                mExoManager.selectTrackFromAdaptativeGroup(track.getType(), track.groupIndex, track.trackIndex);
            }
        }
    }

    /**
     * Prefers the explicit choice, then the first entry of the last built list, and otherwise
     * returns null.
     */
    public ExoTrack getCurrentExoTrack(int type){
        ExoTrack track = null;

        if(mCurrentTracks.containsKey(type) && mCurrentTracks.get(type) != null){
            track = mCurrentTracks.get(type);
        }else if(mTrackLists.containsKey(type) && mTrackLists.get(type).size() > 0 ){
            track = mTrackLists.get(type).get(0);
        }
        return track;
    }

    /**
     * Only the Exo view has a built-in controller to enable; the call does nothing for the plain
     * back end.
     */
    public void useController(boolean enabled){
        switch(VIDEO_TYPE){
            case EXO:
                if(mExoVideoView != null) {
                    mExoVideoView.setUseController(enabled);
                }
                break;
        }
    }

    /*
     PlayerListener methods
     */
    @Override
    public void onVideoStarted(final MediaPlayer mp) {
        changeLoadingStatus(false);
        if(!this.mPausedByUser) {
            // Both lists must be built before initPlayerSettings, which reads them from
            // mTrackLists.
            getExoTrackList(0);
            getExoTrackList(1);

            initPlayerSettings();
            if(mTypePlay == TYPE_VOD){
                mButtonPause.setVisibility(View.VISIBLE);
                initProgressBar();
            }

            if (mPlayerListener != null) {
                mPlayerListener.onVideoStarted(mp);
            }
        }
    }

    @Override
    public void onVideoEnded(final MediaPlayer mp) {
        changeLoadingStatus(false);
        cancelProgress();

        if(mTypePlay == TYPE_VOD){
            showReplyButton();
        }

        if (mPlayerListener != null) {
            mPlayerListener.onVideoEnded(mp);
        }
    }

    @Override
    public void onVideoBuffering() {
        changeLoadingStatus(true);
        if (mPlayerListener != null) {
            mPlayerListener.onVideoBuffering();
        }
    }

    @Override
    public void onVideoPreparing() {
        changeLoadingStatus(true);
        if (mPlayerListener != null) {
            mPlayerListener.onVideoPreparing();
        }
    }

    @Override
    public void onVideoError() {
        changeLoadingStatus(false);
        cancelProgress();
        if (mPlayerListener != null) {
            mPlayerListener.onVideoError();
        }
    }

    @Override
    public void onVideoError(int type, DataSpec dataSpec) {
        cancelProgress();
        if (mPlayerListener != null) {
            mPlayerListener.onVideoError(type, dataSpec);
        }
    }

    /*
        CONTROLLER METHODS
     */
    public void showController(boolean show){
        int visibility = (show) ? View.VISIBLE:View.INVISIBLE;
        mLayoutMainController.setVisibility(visibility);
    }

    /**
     * Returns the tracks in ascending bitrate order; tracks of equal bitrate keep their order.
     */
    private List<ExoTrack> orderTracks(List<ExoTrack> tracks){
        List<ExoTrack> l = new ArrayList(tracks);
        Collections.sort(l, new Comparator<ExoTrack>() {
            @Override
            public int compare(ExoTrack a, ExoTrack b) {
                // The explicit three-way comparison cannot overflow the way subtracting two
                // bitrates could. For example, 2000000, 500000, 1000000 sorts to 500000, 1000000,
                // 2000000.
                return a.bitrate < b.bitrate ? -1 : (a.bitrate == b.bitrate ? 0 : 1);
            }
        });

        return l;
    }

    /**
     * The spinner is GONE when not loading, so it takes no layout space.
     */
    private void changeLoadingStatus(boolean loading){
        if(mControllerLoading != null) {
            int visibility = View.GONE;

            if (loading) {
                visibility = View.VISIBLE;
            }

            mControllerLoading.setVisibility(visibility);
        }
    }

    /**
     * Refills both radio groups from mTrackLists with one button per track, in list order. Video
     * labels are "auto" or the width, height and bitrate formatted by R.string.track_label; audio
     * labels are the language codes. Both menus start hidden. The video button appears when any
     * video track exists, the audio button only with two or more audio tracks, and either one only
     * while mShowOptions is set.
     */
    private void initPlayerSettings(){
        List<ExoTrack> tracks = mTrackLists.get(0);

        mLayoutSettingsOptions.setVisibility(View.GONE);

        mButtonSettings.setVisibility(View.INVISIBLE);
        mSettingsOptions.removeAllViews();

        if(tracks != null) {
            for (ExoTrack track : tracks) {
                String text = "";
                if (track.adaptive) {
                    text = mContext.getResources().getString(R.string.track_auto);
                } else {
                    String bitrate = formatBitrate(track.bitrate);
                    // Fills the label with width, height and the shortened bitrate, for example
                    // 1280, 720 and "2.86".
                    text = String.format(mContext.getResources().getString(R.string.track_label), track.width, track.height, bitrate);
                }
                RadioButton button = getSettingsOptionsView(text);
                mSettingsOptions.addView(button);
            }
        }

        List<ExoTrack> tracksAudio = mTrackLists.get(1);
        mSettingsOptionsAudio.setVisibility(View.GONE);
        mButtonSettingsAudio.setVisibility(View.GONE);
        mSettingsOptionsAudio.removeAllViews();

        if(tracksAudio != null) {
            for (ExoTrack track : tracksAudio) {
                String text = track.language;
                RadioButton button = getSettingsOptionsView(text);
                mSettingsOptionsAudio.addView(button);
            }
        }

        if(mShowOptions && mSettingsOptions.getChildCount() > 0){
            mButtonSettings.setVisibility(View.VISIBLE);
        }

        // A single audio track offers no choice, so two or more are needed before the audio button
        // shows.
        if(mShowOptions && mSettingsOptionsAudio.getChildCount() > 1){
            mButtonSettingsAudio.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflated without a parent, so the root layout parameters in the XML are not applied;
     * RadioGroup.addView supplies default ones.
     */
    private RadioButton getSettingsOptionsView(String text){
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RadioButton button = (RadioButton) li.inflate(R.layout.radio_button, null);
        button.setText(text);
        button.setTextColor(mContext.getResources().getColor(android.R.color.white));

        return button;
    }

    /**
     * Toggles the video menu: it opens when hidden and closes otherwise. After closing, the
     * settings button is hidden as well if options are not shown.
     */
    private void settings(){
        boolean visible = false;
        if(mLayoutSettingsOptions.getVisibility() == View.GONE){
            visible = true;
        }
        showSettingsOptions(visible);

        if(!visible && !mShowOptions) {
            mButtonSettings.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Toggles the audio menu, reading the radio group's own visibility, since the audio menu has
     * no wrapping layout.
     */
    private void settingsAudio(){
        boolean visible = false;
        if(mSettingsOptionsAudio.getVisibility() == View.GONE){
            visible = true;
        }
        showSettingsAudioOptions(visible);

        if(!visible && !mShowOptions){
            mButtonSettingsAudio.setVisibility(View.GONE);
        }
    }

    /**
     * Opening cancels the fullscreen visibility timer so the controls stay up while the user
     * chooses; closing calls showButton(true) on it instead. On opening, it also starts the
     * bandwidth label refresh and checks the button of the current track, falling back to the
     * first one. With no video tracks, it stops the bandwidth refresh and hides the menu.
     */
    public void showSettingsOptions(boolean visible){
        if(visible){
            mHndFullscreenVisibility.cancelTimer();
        }else{
            mHndFullscreenVisibility.showButton(true);
        }

        List<ExoTrack> tracks = mTrackLists.get(0);
        if(tracks != null && tracks.size() > 0) {
            int visibility = View.GONE;

            if (visible) {
                visibility = View.VISIBLE;
            }

            mLayoutSettingsOptions.setVisibility(visibility);

            if (visible) {
                //Se activa el observador de ancho de banda
                initBwObserver(false);

                int index = -1;
                ExoTrack current = getCurrentExoTrack(0);

                for(int i = 0; i < tracks.size() && index == -1; i++){
                    ExoTrack tmp = tracks.get(i);
                    // Matches by width, height and bitrate rather than identity, so the first
                    // entry with equal fields wins. With no explicit choice, current is list entry
                    // 0 itself, and index 0 gets checked.
                    if(tmp.height == current.height && tmp.width == current.width && tmp.bitrate == current.bitrate){
                        index = i;
                    }
                }

                if(index < 0){
                    index = 0;
                }

                RadioButton button = (RadioButton) mSettingsOptions.getChildAt(index);
                // Marks the coming check as made by the code only when it will actually change
                // state, since a button that is already checked raises no event.
                mOptionsChangedBySystem = !button.isChecked();
                button.setChecked(true);
                button.requestFocus();
            }
        }else{
            //Se desactiva el observador de ancho de banda
            cancelBwObserver();
            mLayoutSettingsOptions.setVisibility(View.GONE);
        }
    }

    /**
     * Same as showSettingsOptions for audio, matching the current track by language with two null
     * languages counted as equal. It does not touch the bandwidth refresh.
     */
    public void showSettingsAudioOptions(boolean visible){
        if(visible){
            mHndFullscreenVisibility.cancelTimer();
        }else{
            mHndFullscreenVisibility.showButton(true);
        }

        List<ExoTrack> tracks = mTrackLists.get(1);
        if(tracks != null && tracks.size() > 0) {
            int visibility = View.GONE;

            if (visible) {
                visibility = View.VISIBLE;
            }

            mSettingsOptionsAudio.setVisibility(visibility);

            if (visible) {
                int index = -1;
                ExoTrack current = getCurrentExoTrack(1);

                if(current != null) {
                    for (int i = 0; i < tracks.size() && index == -1; i++) {
                        ExoTrack tmp = tracks.get(i);
                        if (tmp.language == null && current.language == null) {
                            index = i;
                        } else if (tmp.language != null && current.language != null && tmp.language.equals(current.language)) {
                            index = i;
                        }
                    }
                }

                if(index < 0){
                    index = 0;
                }

                RadioButton button = (RadioButton) mSettingsOptionsAudio.getChildAt(index);
                mOptionsAudioChangedBySystem = !button.isChecked();
                button.setChecked(true);
                button.requestFocus();
            }
        }else{
            mSettingsOptionsAudio.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayerOptionsVisibilityChanged(boolean visibility) {
        mShowOptions = visibility;
        if(visibility){
            List<ExoTrack> tracks = mTrackLists.get(0);
            List<ExoTrack> tracksAudio = mTrackLists.get(1);

            if(tracks != null && tracks.size() > 0) {
                mButtonSettings.setVisibility(View.VISIBLE);
            }else{
                mButtonSettings.setVisibility(View.INVISIBLE);
            }

            if(tracksAudio != null && tracksAudio.size() > 1) {
                mButtonSettingsAudio.setVisibility(View.VISIBLE);
            }else{
                mButtonSettingsAudio.setVisibility(View.GONE);
            }

            if(mShowSettingsOptions) {
                mShowSettingsOptions = false;
                showSettingsOptions(true);
            }

            if(mShowSettingsAudioOptions) {
                mShowSettingsAudioOptions = false;
                showSettingsAudioOptions(true);
            }

            mLayoutMainController.setVisibility(View.VISIBLE);
        }else{
            hideController();
        }

        if(mListenerOptionsVisibility != null){
            mListenerOptionsVisibility.onPlayerOptionsVisibilityChanged(visibility);
        }
    }

    /**
     * Resets the overlay before a new playback. Both types hide the progress layout and the
     * transport buttons; live shows the label, while VOD shows the time texts. initProgressBar
     * reveals the progress layout once playback starts, and any other play type leaves the overlay
     * as it was.
     */
    private void configureController(){
        if(!mHasController) return;
        switch(mTypePlay){
            case TYPE_LIVE:
                mProgressLayout.setVisibility(View.INVISIBLE);
                mControllerLabel.setVisibility(View.VISIBLE);

                mButtonPlay.setVisibility(View.INVISIBLE);
                mButtonPause.setVisibility(View.INVISIBLE);

                mProgressTextCurrent.setVisibility(View.INVISIBLE);
                mProgressTextDuration.setVisibility(View.INVISIBLE);
                break;
            case TYPE_VOD:
                mProgressLayout.setVisibility(View.INVISIBLE);
                mControllerLabel.setVisibility(View.INVISIBLE);

                mButtonPlay.setVisibility(View.INVISIBLE);
                mButtonPause.setVisibility(View.INVISIBLE);

                mProgressTextCurrent.setVisibility(View.VISIBLE);
                mProgressTextDuration.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Pads to two digits: 7 gives "07" and 42 stays "42". Larger values are not cut, so 100 gives
     * "100".
     */
    public static String getStringNumber(int n){
        String number = (n < 10)?("0" + String.valueOf(n)):String.valueOf(n);
        return number;
    }

    /**
     * Splits whole seconds into hours, minutes and seconds by repeated subtraction. For example,
     * 3725000 ms is 3725 s; one hour leaves 125, and two minutes leave 5, giving "01:02:05". Hours
     * never wrap, so 36000000 ms gives "10:00:00".
     */
    public static String getStringTime(int mili){
        String time = "";

        int min = 0, hour = 0;
        int sec = (int) (mili/1000);

        while(sec >= 3600){
            sec-=3600;
            hour++;
        }

        time = getStringNumber(hour) + ":";

        while(sec >= 60){
            sec-=60;
            min++;
        }

        time += getStringNumber(min) + ":";
        time += getStringNumber(sec);

        return time;
    }

    /**
     * Sets the duration text and the bar maximum to the duration in ms, draws the current position
     * and shows the layout. It then creates a new ProgressHandler, whose constructor queues the
     * first tick one second later. Seeking is wired only when the bar is a SeekBar.
     */
    private void initProgressBar(){
        mProgressTextDuration.setText(getStringTime(getMediaDuration()));
        mProgressBar.setMax(getMediaDuration());
        updateProgressBar();
        mProgressLayout.setVisibility(View.VISIBLE);

        mHndProgress = new ProgressHandler(this);

        if(mProgressBar instanceof SeekBar){
            ((SeekBar) mProgressBar).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                    // A drag by the user hides the replay button and seeks to the bar value, which
                    // is a position in ms because the bar's max is the duration.
                    if(mProgressChangedByUser) {
                        Log.e(TAG, "OnProgressChanged");
                        mButtonReply.setVisibility(View.INVISIBLE);
                        seekTo(i);
                    }
                    mProgressChangedByUser = true;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    /**
     * The flag is cleared first so the setProgress below is not taken for a user seek.
     */
    private void updateProgressBar(){
        mProgressChangedByUser = false;
        mProgressBar.setProgress(getCurrentPosition());
        mProgressTextCurrent.setText(getStringTime(getCurrentPosition()));
    }

    /**
     * Uses code 0, the code that both handlers remove to cancel a pending tick.
     */
    private Message getMessage(){
        Message msg = new Message();
        msg.what = 0;
        return msg;
    }

    private void cancelProgress(){
        if(mHndProgress != null) {
            mHndProgress.removeMessages(0);
        }
    }

    /**
     * Only on replay
     */
    private void showReplyButton(){
        mButtonPlay.setVisibility(View.INVISIBLE);
        mButtonPause.setVisibility(View.INVISIBLE);
        mButtonReply.setVisibility(View.VISIBLE);
    }

    public long checkBandwidth() {
        return mExoManager.checkBandwith();
    }

    /**
     * Divides by 1,048,576 (2^20) and cuts the float's text to four characters without rounding.
     * For example, 3000000 gives 2.861023, shown as "2.86"; 500000 gives 0.47683716, shown as
     * "0.47"; 20000000 gives 19.073486, shown as "19.0".
     */
    private String formatBitrate(long btr){
        float btrF = btr / 1.048576E06F;
        String result = String.valueOf(btrF);

        Log.e(TAG, "State " + btrF);
        if(result.length() > 4){
            result = result.substring(0, 4);
        }

        return result;
    }

    /**
     * Fills R.string.current_bandwidth with the manager's bandwidth estimate, shortened by
     * formatBitrate.
     */
    private void updateCurrentBandwith(){
        String bw = String.format(mContext.getResources().getString(R.string.current_bandwidth), formatBitrate(checkBandwidth()));
        mTextCurrentBandwidth.setText(bw);
    }

    /**
     * Opening the menu calls this with no delay for an immediate first refresh. Each handled
     * message then re-posts itself 10000 ms later, so the label refreshes every 10 seconds until
     * cancelBwObserver removes the pending message.
     */
    private void initBwObserver(boolean wait){
        Message msg = new Message();
        msg.what = 0;

        if(wait){
            mHndCurrentBw.sendMessageDelayed(msg, 10000);
        }else{
            mHndCurrentBw.sendMessage(msg);
        }
    }

    private void cancelBwObserver(){
        mHndCurrentBw.removeMessages(0);
    }

    /**
     * Holds only a weak reference, so a pending delayed message does not keep the manager alive;
     * once the manager is collected, nothing re-posts and the loop ends.
     */
    static class CurrentBwHandler extends Handler {
        private WeakReference<VideoManager> mAct;

        public CurrentBwHandler(VideoManager vm) {
            mAct = new WeakReference<>(vm);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoManager vm = mAct.get();
            if (vm != null) {
                vm.updateCurrentBandwith();
                vm.initBwObserver(true);
            }
        }
    }

    /**
     * On each tick, the loop ends when the position has reached the duration; otherwise it redraws
     * the bar if the progress layout is visible and re-posts after one second. At 59000 of 60000
     * ms, it redraws and re-posts; at 60000, it does neither. With no back end chosen, both values
     * are 0, which also ends the loop.
     */
    static class ProgressHandler extends Handler {
        WeakReference<VideoManager> mAct;

        public ProgressHandler(VideoManager act) {
            mAct = new WeakReference(act);
            sendMessageDelayed(act.getMessage(), 1000);
        }

        @Override
        public void handleMessage(Message msg) {
            final VideoManager act = mAct.get();
            if(act != null) {
                boolean finish = false;

                if(act.getCurrentPosition() >= act.getMediaDuration()) finish = true;

                if(act.mProgressLayout.getVisibility() == View.VISIBLE && !finish) {
                    act.updateProgressBar();
                }

                if(!finish) sendMessageDelayed(act.getMessage(), 1000);
            }
        }
    }

    /**
     * Opening acts only while the main controller is not visible, and passes active on to
     * showButton. Closing hides the main controller without notifying the options listener.
     */
    public void openController(boolean open, boolean active){
        if(open){
            if(mLayoutMainController != null && mLayoutMainController.getVisibility() != View.VISIBLE) {
                if (mHndFullscreenVisibility != null && open) {
                    mHndFullscreenVisibility.showButton(active);
                }
            }
        }else {
            hideController();
        }
    }

    public boolean isControllerVisible(){
        return mLayoutMainController.getVisibility() == View.VISIBLE;
    }

    private void hideController(){
        mLayoutMainController.setVisibility(View.INVISIBLE);
    }

    /**
     * Prepares media in the Exo manager without going through playVideo, so there is no stop, no
     * view switch and no change to VIDEO_TYPE. The current-track choices are reset, and this class
     * is registered as listener before loading so that the manager's callbacks reach it.
     */
    public void loadVideoInfo(String url){
        mCurrentTracks.put(0, null);
        mCurrentTracks.put(1, null);

        mExoManager.setPlayerListener(this);
        if(licenseServerUrl != null)
            mExoManager.setLicenseServerUrl(licenseServerUrl);

        mExoManager.loadVideo(url, mExoVideoView, mIsTv);
    }

    /**
     * Builds the same labels as initPlayerSettings and preselects the current track by width,
     * height and bitrate, falling back to 0. It then adds a GuidedStepFragment, which reports type
     * 0 back through onTvTrackSelected. mContext must be an Activity for the cast.
     */
    private void showTvSettingOptions(){
        List<ExoTrack> tracks = mTrackLists.get(0);
        if(tracks != null && tracks.size() > 0) {
            String[] items = new String[tracks.size()];
            int selectedItem = -1;

            ExoTrack current = getCurrentExoTrack(0);
            for(int i = 0; i < tracks.size(); i++){
                ExoTrack tmp = tracks.get(i);
                String text = "";
                if(tmp.adaptive) {
                    text = mContext.getResources().getString(R.string.track_auto);
                } else {
                    String bitrate = formatBitrate(tmp.bitrate);
                    text = String.format(mContext.getResources().getString(R.string.track_label), tmp.width, tmp.height, bitrate);
                }

                items[i] = text;
                if(selectedItem == -1 && tmp.height == current.height && tmp.width == current.width && tmp.bitrate == current.bitrate){
                    selectedItem = i;
                }
            }

            if(selectedItem < 0){
                selectedItem = 0;
            }

            GuidedStepFragment.add(((Activity) mContext).getFragmentManager(), TrackTvDialogFragment.newInstance(R.string.tv_dialog_select_track, R.drawable.icon_settings_big, items, selectedItem, 0, this));
        }
    }

    /**
     * Audio version of showTvSettingOptions: labels are languages, or "auto" for adaptive entries,
     * and the current track is matched by language with two nulls counted as equal. The dialog
     * reports type 1.
     */
    private void showTvSettingAudioOptions(){
        List<ExoTrack> tracks = mTrackLists.get(1);
        if (tracks != null && tracks.size() > 0) {
            String[] items = new String[tracks.size()];
            int selectedItem = -1;

            ExoTrack current = getCurrentExoTrack(1);
            for (int i = 0; i < tracks.size(); i++) {
                ExoTrack tmp = tracks.get(i);
                String text = "";
                if (tmp.adaptive) {
                    text = mContext.getResources().getString(R.string.track_auto);
                } else {
                    text = tmp.language;
                }

                items[i] = text;
                if (selectedItem == -1) {
                    if(tmp.language == null && current.language == null){
                        selectedItem = i;
                    }else if(tmp.language != null && current.language != null && tmp.language.equals(current.language)){
                        selectedItem = i;
                    }
                }
            }

            if(selectedItem < 0){
                selectedItem = 0;
            }

            GuidedStepFragment.add(((Activity) mContext).getFragmentManager(), TrackTvDialogFragment.newInstance(R.string.tv_dialog_select_track_audio, R.drawable.icon_audio_tracks, items, selectedItem, 1, this));
        }
    }

    @Override
    public void onTvTrackSelected(int type, int selected) {
        Log.e(TAG, "Seleccionada la pista " + selected);

        switchTrack(type, selected);
        onPlayerOptionsVisibilityChanged(false);
    }

    /**
     * Ignores any index outside the list, such as -1 from indexOfChild for a missing button, or an
     * old index after the list was rebuilt shorter.
     */
    private void switchTrack(int type, int selected){
        if(mTrackLists != null) {
            List<ExoTrack> tracks = mTrackLists.get(type);
            if (tracks != null && selected >= 0 && selected < tracks.size()) {
                switchExoTrack(tracks.get(selected));
                Log.e(TAG, "SE cambia a la pista con width " + tracks.get(selected).width);
            }
        }
    }

    public interface OnStarted {
        void onStarted();
    }

    public interface OnCompleted {
        void onCompleted();
    }
}
