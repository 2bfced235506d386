/*
 * Wraps an ExoPlayer 2 SimpleExoPlayer behind a MediaPlayer-like API of play, pause, resume, seek
 * and stop. Each play or loadVideo call builds a fresh player, track selector and event logger,
 * and stop releases them. URLs containing ".mpd" are played as Widevine-protected DASH, with
 * licenses fetched from licenseServerUrl, and URLs containing ".m3u8" are played as HLS. Player
 * state changes and decoder errors come back through the listener interfaces this class implements
 * and are forwarded to the registered MediaPlayer callbacks, the PlayerListener and toasts. A
 * shared bandwidth meter drives adaptive video selection and can be read back, and the override
 * methods let callers pin a single track or a chosen adaptive set.
 */
package com.example.androidplayer.exo;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.example.androidplayer.R;
import com.example.androidplayer.listener.PlayerListener;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelections;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;

/**
 * Each player and track selector built by play or loadVideo registers this instance, so it
 * receives their state, error and track-selection callbacks.
 */
public class ExoPlayerManager implements ExoPlayer.EventListener,
        TrackSelector.EventListener<MappingTrackSelector.MappedTrackInfo>, PlaybackControlView.VisibilityListener {

    private static final String TAG = "ExoPlayerManager";

    /**
     * Fixed / random track selection factories.
     */
    private static final TrackSelection.Factory FIXED_FACTORY = new FixedTrackSelection.Factory();
    private static final TrackSelection.Factory RANDOM_FACTORY = new RandomTrackSelection.Factory();

    /**
     * Static, so one bitrate estimate is shared by every instance and persists across players; it
     * feeds adaptive video selection and checkBandwith.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private static final CookieManager DEFAULT_COOKIE_MANAGER = new CookieManager();

    static {
        // With this policy the cookie manager accepts cookies only from the server that set them.
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);

    }

    /**
     * Null before the first play or loadVideo, after stop, and after a DRM setup failure; the
     * playback getters and controls below check for that.
     */
    private SimpleExoPlayer mPlayer;

    /**
     * Starts true; stop copies the player's play-when-ready flag here, so the next play call
     * starts playing or stays paused as the previous player was.
     */
    private boolean shouldAutoPlay;
    private String mVideoUrl;

    private Context mContext;
    private String mUserAgent;
    private MappingTrackSelector mTrackSelector;
    private TrackSelectionHelper mTrackSelectionHelper;

    private Handler mMainHandler;
    private EventLogger eventLogger;
    private Timeline.Window window;

    private DataSource.Factory mediaDataSourceFactory;

    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private PlayerListener mPlayerListener;

    //Playback
    private int playerWindow;
    /**
     * Set by stop to the current position, or to C.TIME_UNSET when the current window is not
     * seekable.
     */
    private long playerPosition;

    //YouBora
    private Map<String, Object> youBoraParams;

    private boolean playerNeedsSource;
    private String licenseServerUrl;

    private TrackSelection.Factory adaptiveVideoTrackSelectionFactory;
    private MappingTrackSelector.SelectionOverride override;
    /**
     * Track indices for an adaptive override; clearTracks sizes it and addTrack fills it before
     * selectAdaptativeTrack reads it.
     */
    private int[] fullTracks;

    /**
     * Must run on a thread with a Looper, because the no-argument Handler binds to the current
     * thread's looper and the DASH, HLS and DRM components post their events through it. The
     * default data source factory built here reports its transfers to the shared bandwidth meter.
     */
    public ExoPlayerManager(Context ctx) {
        mContext = ctx;

        mUserAgent = Util.getUserAgent(ctx, "AndroidPlayer");

        mMainHandler = new Handler();
        window = new Timeline.Window();
        mediaDataSourceFactory = buildDataSourceFactory(true);
        eventLogger= new EventLogger();
        shouldAutoPlay = true;
    }

    public void setUrl(String url) {
        mVideoUrl = url;
    }

    public void setYouBoraParams(Map<String, Object> youBoraParams) {
    }

    // YouBora plugin initialization (currently does nothing)
    private void initYBplugin() {
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Do nothing.
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        Log.e(TAG,"************** STATE CHANGED ***************");
        Log.e(TAG,"STATE es "+playbackState);
         // The literal states 3 and 4 are the ones logged as ready and ended. The
         // MediaPlayer-style callbacks get a null player because there is no MediaPlayer behind
         // them. Ready is reported on every call in that state, for example again after a pause or
         // after buffering ends, so onPrepared may fire more than once.
         if (playbackState==3) {
             Log.e(TAG,"STATE READY");
             if (mOnPreparedListener!=null) {
                 mOnPreparedListener.onPrepared(null);
             }

         } else if (playbackState==4) {
             if (mOnCompletionListener!=null) {
                 mOnCompletionListener.onCompletion(null);
             }
             Log.e(TAG,"STATE ENDED");

         }

        // Buffering, ready and ended map onto the PlayerListener; idle has no case and is ignored.
        if (mPlayerListener != null) {
            switch (playbackState){
                case ExoPlayer.STATE_BUFFERING:
                    mPlayerListener.onVideoBuffering();
                    break;
                case ExoPlayer.STATE_READY:
                    mPlayerListener.onVideoStarted(null);
                    break;
                case ExoPlayer.STATE_ENDED:
                    mPlayerListener.onVideoEnded(null);
                    break;
            }

        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        // Do nothing.
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Only renderer failures caused by decoder initialization produce a message. Any other
        // error leaves errorString null, so no toast is shown, but the player is still marked as
        // needing a source.
        String errorString = null;
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                // A null decoder name means no decoder could be chosen at all: a failed codec
                // query, a missing secure decoder, or no decoder for the format. In the last two
                // cases the MIME type is appended, e.g. the no-decoder text followed by video/avc.
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = mContext.getResources().getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString =
                                mContext.getResources().getString(
                                        R.string.error_no_secure_decoder) + decoderInitializationException.mimeType;
                    } else {
                        errorString =
                                mContext.getResources()
                                        .getString(R.string.error_no_decoder) + decoderInitializationException.mimeType;
                    }
                } else {
                    // Here a decoder was found but could not be created, so its name is appended
                    // instead of the MIME type.
                    errorString =mContext.getResources().getString(
                            R.string.error_instantiating_decoder)
                            + decoderInitializationException.decoderName;
                }
            }
        }
        if (errorString != null) {
            showToast(errorString);
        }
        playerNeedsSource = true;
        updateButtonVisibilities();
        showControls();
    }

    @Override
    public void onPositionDiscontinuity() {
    }

    @Override
    public void onTrackSelectionsChanged(TrackSelections<? extends MappingTrackSelector.MappedTrackInfo> trackSelections) {
        updateButtonVisibilities();
    }

    // PlaybackControlView.VisibilityListener implementation
    @Override
    public void onVisibilityChange(int visibility) {

    }


    // Internal methods
    private MediaSource buildMediaSource(Uri uri) {
        // The format is chosen from mVideoUrl, not from the uri argument, by a substring test, so
        // a URL with ".mpd" anywhere in it counts as DASH. ".mpd" is checked first, and any URL
        // matching neither test yields null.
        MediaSource mediaSource = null;
        if(mVideoUrl!=null){
            if (mVideoUrl.contains(".mpd")) {
                Log.i(TAG,"generating DASH Render builder");
                // The DASH manifest is fetched through a factory without the bandwidth meter,
                // while media chunks go through the metered factory, so only segment downloads
                // update the estimate used for adaptive selection.
                mediaSource = new DashMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mMainHandler, eventLogger);
            } else if (mVideoUrl.contains(".m3u8")){
                Log.i(TAG,"generating HLS Render builder");
                mediaSource = new HlsMediaSource(uri, mediaDataSourceFactory, mMainHandler, eventLogger);
            }
        }else{
            Log.d(TAG,"videoUrl == null");
        }

        return mediaSource;
    }

    /**
     * True selects the shared meter; false passes null, so transfers through the factory are not
     * measured.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory serves local, asset and content URIs itself and hands network
        // URIs to the HTTP factory built with the same meter.
        return new DefaultDataSourceFactory(mContext, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return buildHttpDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Every HTTP request carries the user agent built in the constructor.
        return new DefaultHttpDataSourceFactory(mUserAgent, bandwidthMeter);
    }


    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    /**
     * play and loadVideo replace the logger and reattach the listener, so setting it here only
     * reaches the logger that exists at this moment.
     */
    public void setPlayerListener(PlayerListener listener) {
        mPlayerListener = listener;
        if (eventLogger!=null) {
            eventLogger.setPlayerListener(listener);
        }

    }

    public void setLicenseServerUrl(String licenseServerUrl) {
        this.licenseServerUrl = licenseServerUrl;
    }

    private void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    private void showControls() {
    }

    private void updateButtonVisibilities() {
    }

    /**
     * Any existing player is stopped first, which nulls mPlayer, so the build below always runs
     * unless DRM setup fails. Playback starts once ready only if shouldAutoPlay is true; if the
     * previous player was paused when stopped, the new one stays paused.
     */
    public void play(String urlParam, SimpleExoPlayerView playerView , boolean isTV) {
        Log.e(TAG, " Se llama a play con url "+urlParam);
        this.mVideoUrl = urlParam;
        playerView.setUseController(false);
        if (mPlayer != null) {
            stop();
        }
        // A fresh logger for each player; giving it the PlayerListener keeps those events flowing
        // from the new player.
        eventLogger= new EventLogger();
        eventLogger.setPlayerListener(mPlayerListener);

        if (mPlayer == null) {

            boolean isWidewine = false;
            // Every DASH URL is treated as Widevine-protected, and license requests go to
            // licenseServerUrl as it is set at this moment.
            if (this.mVideoUrl.contains(".mpd")) {
                isWidewine = true;
            }

            StreamingDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            if (isWidewine) {

                HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(
                        licenseServerUrl, buildHttpDataSourceFactory(false), null);

                eventLogger= new EventLogger();
                eventLogger.setPlayerListener(mPlayerListener);
                try {
                    drmSessionManager = StreamingDrmSessionManager.newWidevineInstance(
                            drmCallback, null, mMainHandler, eventLogger);

                    // Off TV, the Widevine security level is forced to L3, the software-backed
                    // level.
                    if (!isTV) {
                        drmSessionManager.setPropertyString("securityLevel", "L3");
                    }



                } catch (UnsupportedDrmException e) {
                    // Below API 18 the platform has no MediaDrm, so that message wins whatever the
                    // reason. Otherwise an unsupported scheme gets its own message and any other
                    // reason gets the generic one. Returning here leaves mPlayer null.
                    int errorStringId = Util.SDK_INT < 18 ? R.string.error_drm_not_supported
                            : (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                            ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
                    showToast(mContext.getString(errorStringId));
                    return;
                }

            }

            adaptiveVideoTrackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(BANDWIDTH_METER);
            // Video tracks are chosen adaptively from the shared bandwidth estimate until an
            // override is set.
            this.mTrackSelector = new DefaultTrackSelector(mMainHandler, adaptiveVideoTrackSelectionFactory);
            mTrackSelector.addListener(this);
            mTrackSelector.addListener(eventLogger);
            this.mTrackSelectionHelper = new TrackSelectionHelper(mTrackSelector, adaptiveVideoTrackSelectionFactory);

            if (isWidewine) {
                // Only the DRM path passes the session manager; the trailing false means extension
                // decoders are not preferred.
                this.mPlayer = ExoPlayerFactory.newSimpleInstance(mContext, mTrackSelector, new DefaultLoadControl(), drmSessionManager, false);
            }else{
                LoadControl loadControl = new DefaultLoadControl();
                this.mPlayer = ExoPlayerFactory.newSimpleInstance(mContext, mTrackSelector, loadControl);
            }



            // The manager gets state and error callbacks, and the logger gets the same events plus
            // audio, video and ID3 debug output.
            mPlayer.addListener(this);
            mPlayer.addListener(eventLogger);
            mPlayer.setAudioDebugListener(eventLogger);
            mPlayer.setVideoDebugListener(eventLogger);
            mPlayer.setId3Output(eventLogger);

            playerView.setPlayer(mPlayer);
            mPlayer.setPlayWhenReady(shouldAutoPlay);

            new DefaultBandwidthMeter();

            MediaSource mediaSource = buildMediaSource(Uri.parse(mVideoUrl));
            // A URL that is neither DASH nor HLS has no media source to prepare
            if (mediaSource != null) {
                mPlayer.prepare(mediaSource);
            }
            updateButtonVisibilities();
        }
    }

    public void stop() {
        if (mPlayer != null) {
        // The state is read before release because the player cannot be queried once released.
        shouldAutoPlay = mPlayer.getPlayWhenReady();
        playerWindow = mPlayer.getCurrentWindowIndex();
        playerPosition = C.TIME_UNSET;
        Timeline timeline = mPlayer.getCurrentTimeline();
        // The position is kept only when the current window is seekable; otherwise it stays
        // C.TIME_UNSET.
        if (timeline != null && timeline.getWindow(playerWindow, window).isSeekable) {
            playerPosition = mPlayer.getCurrentPosition();

        }
        // Releasing frees decoders and network resources. The references are cleared so later
        // calls see no player and the next play builds a new one.
        mPlayer.release();
        mPlayer = null;
        mTrackSelector = null;
        mTrackSelectionHelper = null;
        eventLogger = null;
        }

    }

    /**
     * Returns 0 when there is no player; otherwise the player's value in milliseconds.
     */
    public long getDuration() {
        long duration = 0;
        if (mPlayer!=null) {
            duration = mPlayer.getDuration();
        }

        return duration;
    }

    public long  getCurrentPosition() {
        long currentPosition = 0;
        if (mPlayer!=null) {
            currentPosition = mPlayer.getCurrentPosition();
        }
        return currentPosition;
    }

    public void seekTo(long position){
        if (mPlayer!=null) {
            mPlayer.seekTo(position);
        }
    }

    public void pause() {
        if (mPlayer!=null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    public void resume() {
        if (mPlayer!=null) {
            mPlayer.setPlayWhenReady(true);
        }

    }

    /**
     * Reports the play-when-ready flag, so it is true while buffering or after playback ends, as
     * long as pause was not called.
     */
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.getPlayWhenReady();
    }

    public void setLooping(boolean b) {
    }

    public SimpleExoPlayer getPlayer() {
        return this.mPlayer;
    }

    public MappingTrackSelector getTrackSelector(){
        return this.mTrackSelector;
    }

    public TrackSelection.Factory getAdaptativeTrackSelector(){
        return adaptiveVideoTrackSelectionFactory;
    }

    /**
     * The first argument is passed as the renderer index; the override found is stored in
     * override.
     */
    public void initSelectionOverride(int group, TrackGroupArray trackGroups){

        this.override = mTrackSelector.getSelectionOverride(group, trackGroups);

    }

    public void selectAdaptativeTrack(int rendererIndex,int groupIndex){
        // Uses the adaptive factory over the indices in fullTracks, so those must be set first.
        // For example, clearTracks(2), addTrack(0,0) and addTrack(3,1) let the selector adapt
        // between tracks 0 and 3 of the group.
        this.override = new MappingTrackSelector.SelectionOverride(adaptiveVideoTrackSelectionFactory,groupIndex,fullTracks);
        switchTrack(rendererIndex,groupIndex);
    }

    public void selectTrackFromAdaptativeGroup(int rendererIndex,int groupIndex, int trackIndex){
        // Pins one track with the fixed factory, so adaptation stops for that renderer.
        this.override = new MappingTrackSelector.SelectionOverride(FIXED_FACTORY,groupIndex,trackIndex);
        switchTrack(rendererIndex,groupIndex);
    }

    private void switchTrack(int rendererIndex,int groupIndex){
        // Valid only while a player exists, because stop nulls mTrackSelector and the selections
        // come from the live selector.
        MappingTrackSelector.MappedTrackInfo trackInfo = mTrackSelector.getCurrentSelections().info;
        TrackGroupArray trackGroups =  trackInfo.getTrackGroups(rendererIndex);
        mTrackSelector.setSelectionOverride(rendererIndex,trackGroups,override);
    }

    public void clearTracks(int lenght){
        // Replaces any earlier list with a zero-filled array of the given length.
        this.fullTracks = new int[lenght];
    }

    public void addTrack(int track,int position){
        // A position outside the length set by clearTracks throws ArrayIndexOutOfBoundsException,
        // and calling this before clearTracks throws NullPointerException.
        this.fullTracks[position] = track;
    }


    public long checkBandwith(){
        // Returns the shared meter's current estimate in bits per second.
        return BANDWIDTH_METER.getBitrateEstimate();
    }


    /**
     * Builds and prepares a player the same way as play, but always with play-when-ready false, so
     * the media buffers without starting until resume is called; shouldAutoPlay is not used here.
     */
    public void loadVideo(String urlParam, SimpleExoPlayerView playerView, boolean isTV){
        Log.e(TAG, " Se llama a play con url "+urlParam);
        this.mVideoUrl = urlParam;
        playerView.setUseController(false);
        if (mPlayer != null) {
            stop();
        }
        eventLogger= new EventLogger();
        eventLogger.setPlayerListener(mPlayerListener);

        if (mPlayer == null) {

            boolean isWidewine = false;
            if (this.mVideoUrl.contains(".mpd")) {
                isWidewine = true;
            }

            StreamingDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            if (isWidewine) {

                HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(
                        licenseServerUrl, buildHttpDataSourceFactory(false), null);

                eventLogger= new EventLogger();
                try {
                    drmSessionManager = StreamingDrmSessionManager.newWidevineInstance(
                            drmCallback, null, mMainHandler, eventLogger);

                    if (!isTV) {
                        drmSessionManager.setPropertyString("securityLevel", "L3");
                    }



                } catch (UnsupportedDrmException e) {
                    int errorStringId = Util.SDK_INT < 18 ? R.string.error_drm_not_supported
                            : (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                            ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
                    showToast(mContext.getString(errorStringId));
                    return;
                }

            }

            adaptiveVideoTrackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(BANDWIDTH_METER);
            this.mTrackSelector = new DefaultTrackSelector(mMainHandler, adaptiveVideoTrackSelectionFactory);
            mTrackSelector.addListener(this);
            mTrackSelector.addListener(eventLogger);
            this.mTrackSelectionHelper = new TrackSelectionHelper(mTrackSelector, adaptiveVideoTrackSelectionFactory);

            if (isWidewine) {
                this.mPlayer = ExoPlayerFactory.newSimpleInstance(mContext, mTrackSelector, new DefaultLoadControl(), drmSessionManager, false);
            }else{
                LoadControl loadControl = new DefaultLoadControl();
                this.mPlayer = ExoPlayerFactory.newSimpleInstance(mContext, mTrackSelector, loadControl);
            }



            mPlayer.addListener(this);
            mPlayer.addListener(eventLogger);
            mPlayer.setAudioDebugListener(eventLogger);
            mPlayer.setVideoDebugListener(eventLogger);
            mPlayer.setId3Output(eventLogger);

            playerView.setPlayer(mPlayer);
            mPlayer.setPlayWhenReady(false);

            new DefaultBandwidthMeter();

            MediaSource mediaSource = buildMediaSource(Uri.parse(mVideoUrl));
            // A URL that is neither DASH nor HLS has no media source to prepare
            if (mediaSource != null) {
                mPlayer.prepare(mediaSource);
            }
            updateButtonVisibilities();
        }
    }
}
