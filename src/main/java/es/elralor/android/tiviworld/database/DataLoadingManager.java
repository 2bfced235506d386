/*
 * Downloads the app's server data (config, channels, events, catalogs, VOD items and series, spot
 * schedules, banners) through HTTP tasks that parse items into database tables, and queues image
 * clears or downloads for the logos and covers those items reference. initPreServerUrlConfig
 * stores a weak application context and starts the image, image-download and audience-stats
 * managers; initPreSession then loads catalogs; initPostSession builds the scheduled executor and
 * starts the periodic banner-spot and VOD refreshes. The periodic event refresh is added when the
 * channel or Openfutbol banner loads complete. loadPastEvents and loadFutureEvents later widen the
 * event window kept in mMinEventLoadedDate and mMaxEventLoadedDate. Launched tasks, except the
 * bookmark and spot-schedule downloads, are registered in mActiveTasks so stop can cancel them
 * along with the executor and managers.
 */
package es.elralor.android.tiviworld.database;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.GeneralConstants;
import es.elralor.android.tiviworld.database.dbjo.BannerSpotDbjo;
import es.elralor.android.tiviworld.database.dbjo.BaseDbjo;
import es.elralor.android.tiviworld.database.dbjo.BookmarkDbjo;
import es.elralor.android.tiviworld.database.dbjo.CategoryDbjo;
import es.elralor.android.tiviworld.database.dbjo.ChannelDbjo;
import es.elralor.android.tiviworld.database.dbjo.ConfigDbjo;
import es.elralor.android.tiviworld.database.dbjo.CouponSectorDbjo;
import es.elralor.android.tiviworld.database.dbjo.EventDbjo;
import es.elralor.android.tiviworld.database.dbjo.GenreDbjo;
import es.elralor.android.tiviworld.database.dbjo.OFBannerDbjo;
import es.elralor.android.tiviworld.database.dbjo.TimeSlotDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodDbjo;
import es.elralor.android.tiviworld.database.dbjo.VodSerieDbjo;
import es.elralor.android.tiviworld.database.table.CategoryTable;
import es.elralor.android.tiviworld.database.table.CouponSectorTable;
import es.elralor.android.tiviworld.database.table.GenreTable;
import es.elralor.android.tiviworld.database.util.DbjoCache;
import es.elralor.android.tiviworld.database.util.DbjoHelper;
import es.elralor.android.tiviworld.gui.BaseActivity;
import es.elralor.android.tiviworld.gui.data.ImageManager;
import es.elralor.android.tiviworld.gui.data.ImageManager.ImageType;
import es.elralor.android.tiviworld.net.HttpItemDownloadTask;
import es.elralor.android.tiviworld.net.HttpItemStorageTask;
import es.elralor.android.tiviworld.net.ImageDownloadManager;
import es.elralor.android.tiviworld.net.ImageDownloadManager.ImageDownloadCommand;
import es.elralor.android.tiviworld.net.ImageDownloadManager.ImageDownloadCommand.Command;
import es.elralor.android.tiviworld.net.ImageDownloadManager.ImageDownloadCommand.Priority;
import es.elralor.android.tiviworld.net.api.ServerApi;
import es.elralor.android.tiviworld.net.api.parser.BookmarkParser;
import es.elralor.android.tiviworld.net.api.parser.CategoryParser;
import es.elralor.android.tiviworld.net.api.parser.ChannelParser;
import es.elralor.android.tiviworld.net.api.parser.ConfigParser;
import es.elralor.android.tiviworld.net.api.parser.EventParser;
import es.elralor.android.tiviworld.net.api.parser.GenreParser;
import es.elralor.android.tiviworld.net.api.parser.OFBannerParser;
import es.elralor.android.tiviworld.net.api.parser.Parser;
import es.elralor.android.tiviworld.net.api.parser.SchedSpotParser;
import es.elralor.android.tiviworld.net.api.parser.TimeSlotParser;
import es.elralor.android.tiviworld.net.api.parser.VodParser;
import es.elralor.android.tiviworld.net.api.parser.VodSeriesParser;
import es.elralor.android.tiviworld.stats.AudienceStatsManager;
import es.elralor.android.tiviworld.util.LocationManager;
import es.elralor.android.tiviworld.util.LocationManager.LocationData;
import es.elralor.android.tiviworld.util.LocationManager.LocationListener;
import es.elralor.android.tiviworld.util.Toolbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This class is in charge of scheduling data downloads, while updating caches and managers
 * with the relevant data (requires access to context objects).
 *
 */
public class DataLoadingManager {
    
    /**
     * Log tag for the outer class; EventLoadingTaskListener declares its own TAG, which shadows
     * this one inside the listener.
     */
    private static final String TAG = DataLoadingManager.class.getSimpleName();
    
    /**
     * Core size of the executor built in recreateScheduledExecutor; the periodic banner, VOD and
     * event refreshes all run on its threads.
     */
    private static final int SCHEDULER_THREAD_POOL_SIZE = 3;
    
    private static final boolean LOG_DATA = false;
    
    private static final long MS_PER_DAY = 24 * 60 * 60 * 1000;
    
    // Boolean variable used to disable access to information when this object is
    // departing to its kingdom, whose Master lies in the other side (well... haha)
    private boolean mStopped = false;
    
    /**
     * Each slot is addressed by one of the CATALOG_*_POS constants below, and the typed getters
     * cast the element at that index, so the order here must match those constants.
     */
    @SuppressWarnings("rawtypes")
    private final DbjoCache[] mCatalogCaches = new DbjoCache[] {
        new DbjoCache<GenreDbjo>(), new DbjoCache<CouponSectorDbjo>(),
        new DbjoCache<CategoryDbjo>()
    };
    /**
     * Slots in mCatalogCaches: genre at 0, coupon sector at 1, category at 2.
     */
    private static final int CATALOG_GENRE_POS = 0;
    private static final int CATALOG_COUPONSECTOR_POS = 1;
    private static final int CATALOG_CATEGORY_POS = 2;
    
    /**
     * Null until initPostSession calls recreateScheduledExecutor; scheduleEventsDownload and the
     * post-session schedules submit work to it, and stop shuts it down.
     */
    private ScheduledThreadPoolExecutor mExecutor = null;

    // Weak reference for the context, in order to avoid context leaking
    private WeakReference<Context> mWeakContext = null;
    
    /**
     * Interstitial spot held in memory only through setCachedInterAd and getCachedInterstitialAd;
     * nothing in this class loads it.
     */
    private BannerSpotDbjo mCachedInterAd = null;
    /**
     * Bounds of the event window already requested: set by loadInitialEvents, then widened
     * downward by loadPastEvents and upward by loadFutureEvents; null before the first initial
     * load.
     */
    private Date mMinEventLoadedDate = null;
    private Date mMaxEventLoadedDate = null;
    /**
     * Now minus the channels' maximum catch-up hours, stored by getMaxCatchupHoursInLogin and
     * exposed through getMinEventDateToLoad.
     */
    private Date mMinEventDateToLoad = null;
    /**
     * Started in initPreServerUrlConfig; a repeat call stops the old manager before replacing it.
     */
    private LocationManager mCouponLocationManager = null;
    
    /**
     * Tasks between launch and completion. Copy-on-write lets stop iterate while listeners on
     * other threads remove finished tasks, without a ConcurrentModificationException.
     */
    private final List<AsyncTask<?, ?, ?>> mActiveTasks = new CopyOnWriteArrayList<AsyncTask<?,?,?>>();

    /********************************************************************************
     * PUBLIC METHODS / Initialization methods
     ********************************************************************************/

    public DataLoadingManager() {
        // A new manager starts unstopped; only stop sets the flag, and only loadInitialEvents
        // checks it.
        mStopped = false;
        Log.d(TAG, "Data load manager instance created");
    }
    
    
    
    /**
     * Initializes those managers and data we need before session creation, but that
     * depend on server URL (which is first available after login). Note that avoiding over-use of this
     * method is recommended (in order to avoid context leaking).
     */
    public void initPreServerUrlConfig(final Activity contextAct) {
        Log.d(TAG, "Initializing pre-server URL config modules");
        
        // Only the application context is stored, and weakly; the activity itself is handed just
        // to the LocationManager.
        final Context ctx = contextAct.getApplicationContext();
        mWeakContext = new WeakReference<Context>(ctx);
        
        // Location manager
        if (mCouponLocationManager != null) {
            // Stopping first keeps the replaced location manager from running alongside the new
            // one.
            mCouponLocationManager.stop();
        }
        mCouponLocationManager = new LocationManager(contextAct).start();
        
        // Start image manager
        final ImageManager imgManager = ClicBlueApp.fromContext(ctx).getImageManager();
        // The isAlive guards keep a repeat call from starting a manager that is already running.
        if (!imgManager.isAlive()) {
            imgManager.start();
        }
        
        // Start image download manager
        final ImageDownloadManager imgDwnload = ClicBlueApp.fromContext(ctx).getImageDownloadManager();
        if (!imgDwnload.isAlive()) {
            imgDwnload.start();
        }
        
        // Start audience stats manager
        final AudienceStatsManager statsMan = ClicBlueApp.fromContext(ctx).getAudienceStatsManager();
        if (!statsMan.isAlive()) {
            statsMan.start();
        }
        
        // Clear the image files
        Log.d(TAG, "Deleting all image files");
        // Posted once the download manager is running; the CLEAR command with ImageType.ALL and id
        // 0 covers images of every type before new downloads are queued.
        imgDwnload.postCommand(new ImageDownloadCommand(
                ImageDownloadCommand.Command.CLEAR, ImageType.ALL, 0, null));
    }
    
    /**
     * Initializes all elements that depend on the session (user, etc.),
     * but don't depend on specific calls to the server (so, can be launched on session
     * creation, there is no need to wait until login!).
     * 
     * @param context Application context
     */
    public void initPreSession(final Context context) {
        // Each loader below launches its own asynchronous task and returns without waiting for it.
        final Context ctx = context.getApplicationContext();
        Log.d(TAG, "Downloading pre-sesssion data (catalogs)");
        // loadCouponSectors returns false at once, and loadCategories only downloads while
        // GeneralConstants.USE_TAB_VODS is true, so fewer than four downloads may start.
        loadGenres(ctx);
        loadCouponSectors(ctx);
        loadCategories(ctx);
        loadTimeSlots(ctx);
    }
    
    /**
     * Schedules the periodic event download.
     */
    public void scheduleEventsDownload() {
        // Initial delay 0 runs the first event load at once, then every 115 × 60 = 6,900 seconds.
        // mExecutor must exist already; each call adds another schedule, and only
        // recreateScheduledExecutor or stop removes them.
        mExecutor.scheduleAtFixedRate(new Runnable() {
            public void run() {
                // The context is read again on every run because the weak reference may have been
                // cleared since the schedule was submitted.
                final Context ctx = mWeakContext != null ? mWeakContext.get() : null;
                if (ctx != null) {
                    Log.d(TAG, "Launching event information update every 115 minutes");
                    loadInitialEvents(ctx);
                } else {
                    Log.w(TAG, "Context was already released, not running scheduled event update");
                }
            }
        }, 0, 115 * 60, TimeUnit.SECONDS);
    }
    
    /**
     * Initializes all data that depends on session initialization, but that also does
     * not need a special design or restrictions. Note that it uses the activity
     * context, so the DataLoader must be created to be used only once!
     * 
     * @param contextAct Activity Context
     */
    public void initPostSession(final Activity contextAct) {
        
        final Context ctx = contextAct.getApplicationContext();
        
        // The executor is recreated before loadChannels because the channel loader's completion
        // listener schedules event downloads on it; the shutdown inside recreateScheduledExecutor
        // also cancels schedules from an earlier session.
        Log.d(TAG, "Initializing post-sesion data loading manager");
        
        // First task: from this point, the scheduled events must be available:
        recreateScheduledExecutor();
        
        // Channels are loaded (only once) after login, since most fragments need them:
        loadChannels(ctx);

        // Config, user points and coupons follow without waiting for channels; updateUserPoints
        // and loadCoupons just return true.
        loadConfig(ctx);
        
        // Actualizamos puntos de usuario
        updateUserPoints(ctx);
        
        //lanzamos la carga de coupones
        loadCoupons(contextAct);
        

        // Scheduled banner download:
        mExecutor.scheduleAtFixedRate(new Runnable() {
            // Runs at once and then every 29 × 60 = 1,740 seconds. Each run deletes all spot rows
            // and banner images before fetching a fresh schedule, so it starts from an empty spot
            // table.
            public void run() {
                final Context ctx = mWeakContext != null ? mWeakContext.get() : null;
                if (ctx != null) {
                    Log.d(TAG, "Launching banner information update every 29 minutes");
                    // Clear not-interesting tables
                    Log.d(TAG, "Clearing spots table and images");
                    DbManager.getBannerSpotTable(ctx).deleteAll();
                    ClicBlueApp.fromContext(ctx).getImageDownloadManager().postCommand(new ImageDownloadCommand(
                            Command.CLEAR, ImageType.BANNER, 0, null));
                    // Launch location manager so that a location update is received and
                    // streams can be fetched accordingly
                    new LocationManager(ctx).start().getLocation(new LocationListener() {
                        // Helper method
                        private void downloadSpotSchedule(final LocationData loc, final LocationManager locMan) {
                            // Stops the LocationManager created for this run, whichever callback
                            // fired.
                            locMan.stop();
                            // Context is read again because the location callback can arrive after
                            // the context is gone.
                            final Context ctx = mWeakContext != null ? mWeakContext.get() : null;
                            if (ctx != null) {
                                final Date now = new Date();
                                // Window is now to now + 3 hours; a run at 12:00 requests spots
                                // until 15:00.
                                final Date end = new Date(now.getTime() + 3 * DateUtils.HOUR_IN_MILLIS);
                                Log.d(TAG, "Downloading spot schedule from " + now + " to " + end + ". Loc: " + loc);
                                String spotsUrl;
                                // With no location, the same URL builder gets four nulls in place
                                // of postal code, latitude, longitude and radius.
                                if (loc != null) {
                                    spotsUrl = ServerApi.buildGetScheduledSpotsBroadcastUrl(
                                            ctx, now, end, loc.postalCode, loc.latitude, loc.longitude, loc.radiusKm);
                                } else {
                                    spotsUrl = ServerApi.buildGetScheduledSpotsBroadcastUrl(
                                            ctx, now, end, null, null, null, null);
                                }
                                // Stores into the spot-schedule table; this task is not registered
                                // in mActiveTasks, so stop does not cancel it.
                                new HttpItemStorageTask<>(
                                        spotsUrl,
                                        new SchedSpotParser(), DbManager.getSchedSpotTable(ctx)).execute();
                            } else {
                                Log.w(TAG, "WARNING: Context released prior to downloadSpotSchedule");
                            }
                        }
                        @Override
                        public void onLocationUnavailable(LocationManager locMan) {
                            // Both callbacks funnel into downloadSpotSchedule and differ only in
                            // the location argument.
                            downloadSpotSchedule(null, locMan);
                        }
                        @Override
                        public void onLocationAvailable(LocationData loc, LocationManager locMan) {
                            downloadSpotSchedule(loc, locMan);
                        }
                    });
                } else {
                    Log.w(TAG, "Context was already released, not running scheduled banner update");
                }
            }
        }, 0, 29 * 60, TimeUnit.SECONDS);

        // Scheduled VOD download:
        mExecutor.scheduleAtFixedRate(new Runnable() {
            public void run() {
                final Context ctx = mWeakContext != null ? mWeakContext.get() : null;
                if (ctx != null) {
                    Log.d(TAG, "Launching VOD information update every 125 minutes");
                    // Runs at once, then every 125 × 60 = 7,500 seconds; loadVods in turn chains
                    // loadVodSeries when VODs arrive.
                    loadVods(ctx);
                } else {
                    Log.w(TAG, "Context was already released, not running scheduled VOD update");
                }
            }
        }, 0, 125 * 60, TimeUnit.SECONDS);

        // Audience statistics:
        final AudienceStatsManager statsMan = ClicBlueApp.fromContext(ctx).getAudienceStatsManager();
        // Runs after the schedules are submitted and uses the stats manager started in
        // initPreServerUrlConfig.
        statsMan.checkStoredStats();
    }
    
    /**
     * Stops all scheduled fetching, relevant modules and scheduled tasks. Note that
     * the Application Context must be passed, since the activity may be released at this
     * point.
     */
    public void stop(final Context ctx) {
        Log.d(TAG, "Stopping scheduled tasks");
        // The flag is set before anything is shut down, so any later loadInitialEvents call skips
        // its downloads.
        mStopped = true;
        try {
            if (mExecutor != null) {
                // shutdownNow drops pending periodic runs and interrupts running ones; failures
                // are only logged so the managers below still get quit.
                mExecutor.shutdownNow();
            }
        } catch (Exception e) {
            Log.w(TAG, "Error while stopping scheduled tasks", e);
        }
        Log.d(TAG, "Stopping the image manager");
        // Each manager is told to quit; initPreServerUrlConfig starts them again only when isAlive
        // reports false.
        ClicBlueApp.fromContext(ctx).getImageManager().quit();
        

        Log.d(TAG, "Stopping the image download manager");
        ClicBlueApp.fromContext(ctx).getImageDownloadManager().quit();

        Log.d(TAG, "Stopping the audience stats manager");
        ClicBlueApp.fromContext(ctx).getAudienceStatsManager().quit();


        Log.d(TAG, "Stopping data loading tasks: " + mActiveTasks.size());
        // Iterates a snapshot of mActiveTasks, so tasks unregistering meanwhile do not disturb the
        // loop; each live task is cancelled with interruption.
        for (AsyncTask<?, ?, ?> task : mActiveTasks) {
            if (!task.isCancelled()) {
                try {
                    task.cancel(true);
                } catch (Exception e) {
                    Log.w(TAG, "Error when stopping task", e);
                }
            }
        }
        
    }
    
    /********************************************************************************
     * PRIVATE METHODS / Task scheduling and internal methods
     ********************************************************************************/

    private void recreateScheduledExecutor() {
        // Shutting the old executor down first cancels its periodic schedules, so recreating it
        // leaves no banner, VOD or event loop from a previous session running.
        if (mExecutor != null) {
            mExecutor.shutdownNow();
        }
        mExecutor = new ScheduledThreadPoolExecutor(SCHEDULER_THREAD_POOL_SIZE);
    }
    
    /**
     * Callers register before execute, so stop can cancel the task from the moment it starts; each
     * listener's onFinishReceivingItems does the matching unregister.
     */
    public void registerActiveTask(final AsyncTask<?,?,?> task) {
        mActiveTasks.add(task);
    }

    public void unregisterActiveTask(final AsyncTask<?,?,?> task) {
        mActiveTasks.remove(task);
    }
    
    /**
     * Counts loads launched here whose listeners have not yet reported completion.
     */
    public int getActiveTaskNumber() {
        return mActiveTasks.size();
    }
    
    
    /********************************************************************************
     * PUBLIC METHODS / Configuration load module
     ********************************************************************************/

    public boolean loadConfig(final Context ctx) {
        // res is never changed, so the method returns true however the download ends.
        boolean res = true;
        // A plain download task rather than a storage task: the parsed ConfigDbjo only reaches
        // session data through the listener, not a table.
        final HttpItemDownloadTask<ConfigDbjo> task = new HttpItemDownloadTask<ConfigDbjo>(
                ServerApi.buildGetConfigUrl(ctx), new ConfigParser());
        task.setListener(new HttpItemDownloadTask.IItemRxListener<ConfigDbjo>() {
            @Override
            public void onItemReceived(final ConfigDbjo config) {
                Log.d(TAG, "Setting configuration: " + config);
                ClicBlueApp.fromContext(ctx).getSessionData().setConfig(config);
            }
            @Override
            public void onFinishReceivingItems(boolean success, int itemCount, AsyncTask<?, ?, ?> task) {
                // With zero items setConfig is never called, so any config already in session data
                // stays in place.
                if (itemCount > 0) {
                    Log.d(TAG, "Config loader task finished. Number of items processed: " + itemCount + ", success?: " + success);
                } else {
                    Log.w(TAG, "Config loader task finished with no items procesed: " + itemCount);
                }
                // This is the finishing task passed to the callback, which shadows the outer local
                // of the same name.
                unregisterActiveTask(task);
            }
        });
        Log.d(TAG, "Launching task to load the configuration from the server");
        registerActiveTask(task);
        task.execute();
        return res;
    }
    
    
    /********************************************************************************
     * PUBLIC METHODS / Channel load module
     ********************************************************************************/
    
    public boolean loadChannels(final Context ctx) {
        boolean res = true;
    	// Unlike events and VODs, no CLEAR command is posted for channel logos before this
    	// download.
    	Log.e(TAG,"No se borran las imagenes de los canales");
        final HttpItemStorageTask<ChannelDbjo> task = new HttpItemStorageTask<ChannelDbjo>(
                ServerApi.buildGetAllChannelsUrl(ctx), new ChannelParser(), DbManager.getChannelTable(ctx));
        task.setListener(new HttpItemStorageTask.IItemRxListener<ChannelDbjo>() {
            @Override
            public void onItemReceived(final ChannelDbjo obj) {
                // Do nothing
            }
            @Override
            public void onFinishReceivingItems(boolean success, int itemCount, AsyncTask<?, ?, ?> task) {
                // Event refreshes are scheduled only after at least one channel was stored; with
                // zero channels no event loop starts from here.
                if (itemCount > 0) {
                    Log.d(TAG, "Channel loader task finished. Number of items processed: " + itemCount + ", success?: " + success);
                    scheduleEventsDownload();
                } else {
                    Log.w(TAG, "Channel loader task finished with no items procesed: " + itemCount);
                }
                    unregisterActiveTask(task);
            }
            @Override
            public void onBulkInsertion(List<ChannelDbjo> bufferList) {
                final ImageDownloadManager imgDwnload = ClicBlueApp.fromContext(ctx).getImageDownloadManager();
                // Walks the buffer from last to first. A channel with a logo gets a HIGH-priority
                // DOWNLOAD and a DELAY-priority DOWNLOAD_OVERWRITE of the same URL.
                for (int i = bufferList.size() - 1; i >= 0; --i) {
                    final ChannelDbjo ch = bufferList.get(i);
                    final String logoUrl = ch.getLogo();
                    // A channel whose logo is null or empty gets no image command, only a debug
                    // log.
                    if (!TextUtils.isEmpty(logoUrl)) {
                        // HIGH priority item
                        imgDwnload.postCommand(Priority.HIGH, new ImageDownloadCommand(
                                Command.DOWNLOAD, ImageType.CHANNEL_LOGO, ch.getId(), ServerApi.buildGetChannelLogoUrl(ctx, logoUrl)));
                        // Delayed item -> will be OVERWRITTEN!
                        imgDwnload.postCommand(Priority.DELAY, new ImageDownloadCommand(
                                Command.DOWNLOAD_OVERWRITE, ImageType.CHANNEL_LOGO, ch.getId(), ServerApi.buildGetChannelLogoUrl(ctx, logoUrl)));
                    } else {
                        Log.d(TAG, "No logo for channel " + ch.getId());
                    }
                }
            }
        });
        Log.d(TAG, "Launching task to load the channels from the server");
        registerActiveTask(task);
        task.execute();
        return res;
    }
    
    
    /********************************************************************************
     * PUBLIC METHODS / Event load module
     ********************************************************************************/

    public boolean loadInitialEvents(final Context ctx) {
        // Returns true even when stopped and nothing is launched.
        boolean res = true;
        // avoid launching tasks if the manager is stopped
        if (!mStopped) {
            // Clear image caches:
            ClicBlueApp.fromContext(ctx).getImageDownloadManager().postCommand(Priority.HIGH,
                    new ImageDownloadCommand(
                            Command.CLEAR, ImageType.EVENT_COVER, 0, null));
            // Both event image kinds are cleared before the listener queues new logo downloads.
            ClicBlueApp.fromContext(ctx).getImageDownloadManager().postCommand(Priority.NORMAL,
                    new ImageDownloadCommand(
                            Command.CLEAR, ImageType.URL_EVENT_LOGO, 0, null));
    
            final Date currentDate = new Date();
            // getMaxCatchupHoursInLogin also stores mMinEventDateToLoad and reads mWeakContext, so
            // initPreServerUrlConfig must have run before this.
            final Date minDate = getMaxCatchupHoursInLogin();
            // maxDate is now plus one day, passed through Toolbox.alignCalendarToMidnight; a call
            // at 14:30 first moves to 14:30 tomorrow, then gets aligned.
            final Calendar endCal = Calendar.getInstance();
            endCal.setTime(currentDate);
            endCal.add(Calendar.DAY_OF_YEAR, 1);
            Toolbox.alignCalendarToMidnight(endCal);
            final Date maxDate = endCal.getTime();
            // One listener serves both tasks; true turns on logo downloads for events airing at
            // currentDate.
            final EventLoadingTaskListener evTaskListener = new EventLoadingTaskListener(ctx, currentDate, true);
            String[] eventGetUrls = new String[] {
                    ServerApi.buildGetAllCurrentEventsUrl(ctx, currentDate),
                    ServerApi.buildGetAllNonCurrentEventsUrl(ctx, currentDate, minDate, maxDate)
            };
            // The initial load clears the event table once, before its two downloads start.
            DbManager.getEventTable(ctx).deleteAll();
            // Both tasks are registered before execute, so stop can cancel either.
            for (String eventGetUrl : eventGetUrls) {
                final HttpItemStorageTask<EventDbjo> task = new HttpItemStorageTask<EventDbjo>(
                        eventGetUrl, new EventParser(), DbManager.getEventTable(ctx));
                // loadPastEvents and loadFutureEvents append too, with clearing turned off.
                task.setClearDbBeforeDownload(false);
                task.setListener(evTaskListener);
                Log.d(TAG, "Launching task to load the events from the server");
                registerActiveTask(task);
                task.execute();
            }
            
            // Update last loaded dates
            mMinEventLoadedDate = minDate;
            // The window is recorded when the tasks are launched, not when they finish, so a
            // following loadPastEvents or loadFutureEvents compares against it even while
            // downloads still run.
            mMaxEventLoadedDate = maxDate;
        } else {
            // A periodic run or channel completion arriving after stop ends here without touching
            // tables or images.
            Log.w(TAG, "DataLoadingManager stopped, not events");
        }
        return res;
    }
    
    public boolean loadPastEvents(final BaseActivity ctxAct, final Date minDate) {
        
        boolean res = false;
        Log.d(TAG, "Loading events from " + minDate + ". Min loaded: " + mMinEventLoadedDate + ", max loaded: " + mMaxEventLoadedDate);
        
        // Needs mMinEventLoadedDate from loadInitialEvents. Only the gap is fetched: with the
        // loaded minimum at 00:00 today and minDate two days earlier, just those two days are
        // requested, then the minimum moves to minDate.
        if (minDate.before(mMinEventLoadedDate)) {
            final HttpItemStorageTask<EventDbjo> task = new HttpItemStorageTask<EventDbjo>(
                    ServerApi.buildGetAllNonCurrentEventsUrl(ctxAct, new Date(), minDate, mMinEventLoadedDate),
                    new EventParser(), DbManager.getEventTable(ctxAct));
            task.setClearDbBeforeDownload(false);
            task.setListener(new EventLoadingTaskListener(ctxAct, new Date(), false).setHideProgressWhenFinished(true));
            
            // Update last loaded dates
            mMinEventLoadedDate = minDate;
            // The minimum is moved before the task runs, so a repeat call for the same date
            // returns false even if this download fails.
            Log.d(TAG, "Launching task to load future events");
            registerActiveTask(task);
            // The dialog is hidden by the listener's onFinishReceivingItems, enabled through
            // setHideProgressWhenFinished(true), if the activity is still reachable then.
            ctxAct.showProgressDialog();
            task.execute();
            // true means a download was launched; false means the window already reached minDate.
            res = true;
        } else {
            Log.w(TAG, "Events are loaded already until the provided date limit");
        }
        
        return res;
    }
    
    public boolean loadFutureEvents(final BaseActivity ctxAct, final Date maxDate) {
        
        boolean res = false;
        Log.d(TAG, "Loading events until " + maxDate + ". Min loaded: " + mMinEventLoadedDate + ", max loaded: " + mMaxEventLoadedDate);
        
        // Mirrors loadPastEvents on the upper bound: requests from the current mMaxEventLoadedDate
        // up to maxDate, then advances the maximum.
        if (maxDate.after(mMaxEventLoadedDate)) {
            final HttpItemStorageTask<EventDbjo> task = new HttpItemStorageTask<EventDbjo>(
                    ServerApi.buildGetAllNonCurrentEventsUrl(ctxAct, new Date(), mMaxEventLoadedDate, maxDate), 
                    new EventParser(), DbManager.getEventTable(ctxAct));
            task.setClearDbBeforeDownload(false);
            task.setListener(new EventLoadingTaskListener(ctxAct, new Date(), false).setHideProgressWhenFinished(true));
            
            // Update last loaded dates
            mMaxEventLoadedDate = maxDate;
            // As with the lower bound, the maximum advances at launch time, not on completion.
            Log.d(TAG, "Launching task to load future events");
            registerActiveTask(task);
            ctxAct.showProgressDialog();
            task.execute();
            res = true;
        } else {
            Log.w(TAG, "Events are loaded already until the provided date limit");
        }
        
        return res;
    }
    
    /**
     * Null until loadInitialEvents has run.
     */
    public Date getMinEventLoadedDate() {
        return mMinEventLoadedDate;
    }

    public Date getMaxEventLoadedDate() {
        return mMaxEventLoadedDate;
    }

    /**
     * Null until getMaxCatchupHoursInLogin runs; refreshed on every initial event load.
     */
    public Date getMinEventDateToLoad() {
        return mMinEventDateToLoad;
    }
    
    /**
     * Completion and bulk-insert handler for event storage tasks; it holds its context weakly so a
     * finished activity can be collected while downloads run.
     */
    private class EventLoadingTaskListener implements HttpItemStorageTask.IItemRxListener<EventDbjo> {

        private final String TAG = EventLoadingTaskListener.class.getSimpleName();
        private boolean mHideProgress = false;
        private boolean mDownloadCurrentLogos = false;
        private final Date mCurrentDate;
        private final WeakReference<Context> mContextWr;
        EventLoadingTaskListener(final Context ctx, final Date nowDate, boolean downloadCurrentLogos) {
            mCurrentDate = nowDate;
            mContextWr = new WeakReference<Context>(ctx);
            mDownloadCurrentLogos = downloadCurrentLogos;
        }
        /**
         * Returns this so it can be chained onto the constructor, as loadPastEvents and
         * loadFutureEvents do.
         */
        public EventLoadingTaskListener setHideProgressWhenFinished(boolean hide) {
            mHideProgress = hide;
            return this;
        }
        @Override
        public void onItemReceived(final EventDbjo obj) {
            // Do nothing
        }
        @Override
        public void onFinishReceivingItems(boolean success, int itemCount, AsyncTask<?, ?, ?> task) {
            if (itemCount > 0) {
                Log.d(TAG, "Event loader task finished. Number of items processed: " + itemCount + ", success?: " + success);
            } else {
                Log.w(TAG, "Event loader task finished with no items procesed: " + itemCount);
            }
            // Unregisters before touching the UI, so the task count drops even when the context is
            // gone.
            unregisterActiveTask(task);
            if (mHideProgress) {
                final Context ctx = mContextWr.get();
                if (ctx != null) {
                    // Only a BaseActivity has a dialog to hide; any other context is skipped.
                    if (ctx instanceof BaseActivity) {
                        Log.d(TAG, "Hiding progress dialog");
                        ((BaseActivity) ctx).hideProgressDialog();
                    }
                } else {
                    Log.w(TAG, "WARNING: context already released onFinishReceivingItems");
                }
            }
        }
        
        @Override
        public void onBulkInsertion(List<EventDbjo> bufferList) {
            final Context ctx = mContextWr.get();
            if (ctx != null) {
                // Only the initial load's listener queues logos; past and future loads store
                // events without image commands.
                if (mDownloadCurrentLogos) {
                    final ImageDownloadManager imgDwnload = ClicBlueApp.fromContext(ctx).getImageDownloadManager();
                    for (final EventDbjo evObj : bufferList) {
                        final String logoUrl = evObj.getEventLogo();
                        if (!TextUtils.isEmpty(logoUrl)) {
                            final boolean isCatchupEvent = !TextUtils.isEmpty(evObj.getCatchupURL());
                            
                            // Current means started strictly before mCurrentDate and ending
                            // strictly after it: with now at 20:00, an event from 19:30 to 20:30
                            // qualifies, one starting exactly at 20:00 does not.
                            final boolean isCurrentEvent = evObj.getEnd().after(mCurrentDate)
                                    && evObj.getInit().before(mCurrentDate);
                            if (isCurrentEvent) {
                                // Schedule a current event logo download, with NORMAL priority
                                imgDwnload.postCommand(
                                        isCurrentEvent ? Priority.NORMAL : Priority.NORMAL,
                                        new ImageDownloadCommand(
                                        Command.DOWNLOAD, ImageType.URL_EVENT_LOGO, evObj.getId(),
                                        ServerApi.buildGetEventLogoUrl(ctx, logoUrl)));
                            }
                        } else {
                            Log.d(TAG, "No logo for event " + evObj.getId());
                        }
                    }
                }
            } else {
                Log.w(TAG, "WARNING: context already released onBulkInsertion");
            }
        }
    }


    /********************************************************************************
     * PUBLIC METHODS / Genre / Sector / Category load modules
     ********************************************************************************/
    
    /**
     * Generic catalog loading entry point; currently loads nothing.
     */
    public boolean loadGenericCatalog(final Context ctx) {
        return false;
    }
    
    public boolean loadGenres(final Context ctx) {
        // getGenreCache may first fill the cache from the database; loadCatalog then clears it and
        // refills it from download callbacks keyed by id_genre.
        return new GenericCatalogLoader<GenreDbjo>()
                .loadCatalog(
                        ServerApi.buildGetGenresUrl(ctx), new GenreParser(), DbManager.getGenreTable(ctx), 
                        "id_genre", getGenreCache(), "Genre");
    }
    
    private boolean loadCouponSectors(final Context ctx) {
        // Returns false without downloading; the sector cache gets content only from the database,
        // through getSectorCache.
        return false;
    }
    
    public boolean loadCategories(final Context ctx) {
        // Downloads only while GeneralConstants.USE_TAB_VODS is true; loadVods sets it to false
        // after an empty VOD load, after which this returns false.
        return GeneralConstants.USE_TAB_VODS ? new GenericCatalogLoader<CategoryDbjo>()
                .loadCatalog(
                        ServerApi.buildGetCategoriesUrl(ctx), new CategoryParser(), DbManager.getCategoryTable(ctx), 
                        "id_category", getCategoryCache(), "Category")
        : false;
    }

    public boolean loadTimeSlots(final Context ctx) {
        // A null cache makes loadCatalog only store rows in the time-slot table, keeping no
        // in-memory copy.
        return new GenericCatalogLoader<TimeSlotDbjo>()
                .loadCatalog(ServerApi.buildGetTimeSlotsUrl(ctx), new TimeSlotParser(), DbManager.getTimeSlotTable(ctx),
                        "id_slot", null, "TimeSlot");
    }
    
    /**
     * Shared download path for catalogs: rows go into the given table, and when a cache is given
     * each parsed item is also put into it under the Long read from its content values at
     * dbjoIdColumn.
     */
    private class GenericCatalogLoader<TypeDbjo extends BaseDbjo> {
        boolean loadCatalog(final String url, final Parser<TypeDbjo> parser, final IDbTable<TypeDbjo> table,
                final String dbjoIdColumn, final DbjoCache<TypeDbjo> cache, final String DEBUG_NAME) {
            final boolean res = true;
            final boolean useCache = cache != null;
            if (useCache) {
                // Emptied before the download; isFilled is set back to true only when at least one
                // item arrives.
                cache.clear();
            }
            final HttpItemStorageTask<TypeDbjo> task = new HttpItemStorageTask<TypeDbjo>(url, parser, table);
            final boolean hasCache = useCache;
            task.setListener(new HttpItemDownloadTask.IItemRxListener<TypeDbjo>() {
                @Override
                public void onItemReceived(final TypeDbjo obj) {
                    if (hasCache) {
                        // The key comes from the item's own content values, so dbjoIdColumn must
                        // name the id column that the parser fills.
                        cache.putDbjo(obj.getContentValues().getAsLong(dbjoIdColumn), obj);
                    }
                }
                @Override
                public void onFinishReceivingItems(boolean success, int itemCount, AsyncTask<?, ?, ?> task) {
                    if (itemCount > 0) {
                        Log.d(TAG, DEBUG_NAME + " loader task finished. Number of items processed: " + itemCount + ", success?: " + success);
                        if (hasCache) {
                            // With zero items the cache stays unfilled, so the next getGenreCache
                            // or getCategoryCache call tries to fill it from the database.
                            cache.setIsFilled(true);
                        }
                    } else {
                        Log.w(TAG, DEBUG_NAME + " loader task finished with no channels procesed: " + itemCount);
                    }
                    unregisterActiveTask(task);
                }
            });
            Log.d(TAG, "Launching task to load the " + DEBUG_NAME + " items from the server");
            registerActiveTask(task);
            task.execute();
            // Always true; it only says a task was launched.
            return res;
        }
    }
    
    /**
     * Returns the genres with lazy load
     */
    public synchronized DbjoCache<GenreDbjo> getGenreCache() {
        // The unchecked cast relies on this slot holding the genre cache built in the field
        // initializer; synchronized keeps two callers from filling it at once.
        final DbjoCache<GenreDbjo> res = (DbjoCache<GenreDbjo>) mCatalogCaches[CATALOG_GENRE_POS];
        if (!res.isFilled()) {
            // Without a live context the unfilled cache is returned as is, and a later call tries
            // again.
            final Context context = mWeakContext != null ? mWeakContext.get() : null;
            // Fill only if the context is valid
            if (context != null) {
                final GenreTable genTable = DbManager.getGenreTable(context); 
                // The same table object is passed as both table arguments of fillFromDb, with an
                // accessor for genre rows.
                res.fillFromDb(genTable, genTable, new DbjoHelper.GenreDbjoAccessor());
            }
        }
        return res;
    }
    
    /**
     * Returns the sectors with lazy load
     */
    public synchronized DbjoCache<CouponSectorDbjo> getSectorCache() {
        // Same lazy fill as getGenreCache for the coupon-sector slot.
        final DbjoCache<CouponSectorDbjo> res = (DbjoCache<CouponSectorDbjo>) mCatalogCaches[CATALOG_COUPONSECTOR_POS];
        if (!res.isFilled()) {
            final Context context = mWeakContext != null ? mWeakContext.get() : null;
            // Fill only if the context is valid
            if (context != null) {
                final CouponSectorTable sectTable = DbManager.getCouponSectorTable(context); 
                res.fillFromDb(sectTable, sectTable, new DbjoHelper.CouponSectorDbjoAccessor());
            }
        }
        return res;
    }
    
    /**
     * Returns the category with lazy load
     */
    public synchronized DbjoCache<CategoryDbjo> getCategoryCache() {
        // Same lazy fill for categories; loadCategories also writes into this cache while its
        // download runs.
        final DbjoCache<CategoryDbjo> res = (DbjoCache<CategoryDbjo>) mCatalogCaches[CATALOG_CATEGORY_POS];
        if (!res.isFilled()) {
            final Context context = mWeakContext != null ? mWeakContext.get() : null;
            // Fill only if the context is valid
            if (context != null) {
                final CategoryTable catTable = DbManager.getCategoryTable(context); 
                res.fillFromDb(catTable, catTable, new DbjoHelper.CategoryDbjoAccessor());
            }
        }
        return res;
    }
    
    public void clearCaches() {
        Log.d(TAG, "Clearing cached catalogs");
        // Walks all three slots of mCatalogCaches.
        for (int i = 0; i < mCatalogCaches.length; ++i) {
            mCatalogCaches[i].clear();
        }
    }
    
    
    /********************************************************************************
     * PUBLIC METHODS / Coupons load modules
     ********************************************************************************/
    
    public boolean loadCoupons(final Activity ctxAct) {
        // Returns true without loading anything.
        return true;
    }
    

    /********************************************************************************
     * PUBLIC METHODS / VOD load module
     ********************************************************************************/
    
    public boolean loadVods(final Context ctx) {
        boolean res = true;

        // Clear image caches:
        ClicBlueApp.fromContext(ctx).getImageDownloadManager().postCommand(
                new ImageDownloadCommand(Command.CLEAR, ImageType.VOD_COVER, 0, null));

        // VOD covers were cleared above and are requested again one by one as items arrive.
        final HttpItemStorageTask<VodDbjo> task = new HttpItemStorageTask<VodDbjo>(
                ServerApi.buildGetVodsUrl(ctx), new VodParser(), DbManager.getVodTable(ctx));
        // Bulk insert is off so each parsed item reaches onItemReceived, which queues its cover
        // download; onBulkInsertion below only logs an error.
        task.setUseBulkInsert(false);
        task.setListener(new HttpItemStorageTask.IItemRxListener<VodDbjo>() {
            @Override
            public void onItemReceived(final VodDbjo obj) {
                final String logoUrl = obj.getLogo();
                if (!TextUtils.isEmpty(logoUrl)) {
                    ClicBlueApp.fromContext(ctx).getImageDownloadManager().postCommand(new ImageDownloadCommand(
                            Command.DOWNLOAD, ImageType.VOD_COVER, obj.getIdContent(), ServerApi.buildGetVodLogoUrl(ctx, logoUrl)));
                } else {
                    Log.d(TAG, "No logo for VOD " + obj.getIdContent());
                }
            }
            @Override
            public void onFinishReceivingItems(boolean success, int itemCount, AsyncTask<?, ?, ?> task) {
                if (itemCount > 0) {
                    Log.d(TAG, "Vod loader task finished. Number of items processed: " + itemCount + ", success?: " + success);
                    // Series are loaded only after at least one VOD arrived, as a separate
                    // registered task.
                    loadVodSeries(ctx);
                } else {
                    Log.w(TAG, "Vod loader task finished with no items procesed: " + itemCount);
                    // An empty result turns the VOD tab off app-wide through the shared static
                    // flag, which also stops loadCategories from downloading on later calls.
                    GeneralConstants.USE_TAB_VODS = false;
                }
                // Unregistered after the series task is launched, so getActiveTaskNumber does not
                // drop to zero between the two.
                unregisterActiveTask(task);
            }
            @Override
            public void onBulkInsertion(List<VodDbjo> bufferList) {
                Log.e(TAG, "ERROR: Can't use bulk insertion with VOD items!");
            }
        });
        Log.d(TAG, "Launching task to load the events from the server");
        registerActiveTask(task);
        task.execute();
        return res;
    }

    /**
     * Same pattern as loadVods for series covers, keyed by series id and built with the VOD logo
     * URL builder.
     */
    public boolean loadVodSeries(final Context ctx) {
        boolean res = true;

        // Clear the images
        ClicBlueApp.fromContext(ctx).getImageDownloadManager().postCommand(
                new ImageDownloadCommand(Command.CLEAR, ImageType.VOD_SERIES_COVER, 0, null));

        final HttpItemStorageTask<VodSerieDbjo> task = new HttpItemStorageTask<VodSerieDbjo>(
                ServerApi.buildGetVodsSeriesUrl(ctx), new VodSeriesParser(), DbManager.getVodSeriesTable(ctx));
        task.setUseBulkInsert(false);
        task.setListener(new HttpItemStorageTask.IItemRxListener<VodSerieDbjo>() {
            @Override
            public void onItemReceived(final VodSerieDbjo obj) {
                final String logoUrl = obj.getLogo();
                if (!TextUtils.isEmpty(logoUrl)) {
                    ClicBlueApp.fromContext(ctx).getImageDownloadManager().postCommand(new ImageDownloadCommand(
                            Command.DOWNLOAD, ImageType.VOD_SERIES_COVER, obj.getIdSerie(), ServerApi.buildGetVodLogoUrl(ctx, logoUrl)));
                } else {
                    Log.d(TAG, "No logo for VOD Serie" + obj.getIdSerie());
                }
            }
            @Override
            public void onFinishReceivingItems(boolean success, int itemCount, AsyncTask<?, ?, ?> task) {
                // An empty series load is not logged and changes no flags.
                if (itemCount > 0) {
                    Log.d(TAG, "Vod Series loader task finished. Number of items processed: " + itemCount + ", success?: " + success);
                }
                unregisterActiveTask(task);
            }
            @Override
            public void onBulkInsertion(List<VodSerieDbjo> bufferList) {
                Log.e(TAG, "ERROR: Can't use bulk insertion with VOD Series items!");
            }
        });
        Log.d(TAG, "Launching task to load the events from the server");
        registerActiveTask(task);
        task.execute();
        return res;
    }

    public boolean updateUserPoints(final Context ctx) {
        // Returns true without contacting the server.
        return true;
    }

    //Cached inter spot
    public BannerSpotDbjo getCachedInterstitialAd() {
        return mCachedInterAd;
    }
    public void setCachedInterAd(BannerSpotDbjo cachedInterAd) {
        this.mCachedInterAd = cachedInterAd;
    }
    
    //Get max catchup hours on login
    public Date getMaxCatchupHoursInLogin(){
    	
    	// Starts at now, which is what is returned when no channel has catch-up hours.
    	Calendar date = Calendar.getInstance();
    	
    	// Needs mWeakContext from initPreServerUrlConfig and a context that is still alive.
    	Context ctx = mWeakContext.get();
    	
    	// The DbManager instance is not kept; the static table getters below are used instead.
    	new DbManager(ctx);
    	
    	Date dateMaxHours = getMaxCatchupHours();
    	
    	// Stored even when the maximum catch-up is 0, in which case it equals now.
    	mMinEventDateToLoad = dateMaxHours;
    	
    	// The maximum catch-up hours are read again here after getMaxCatchupHours has already used
    	// them.
    	int maxHoras = DbManager.getChannelTable(ctx).getMaxCatchup();
    	
    	// With catch-up hours, the result is mMinEventDateToLoad if it is after tmp, the aligned
    	// time for today from Toolbox.alignCalendarToMidnight, and tmp otherwise.
    	if(maxHoras > 0){
    		Calendar tmp = Calendar.getInstance();
    		Toolbox.alignCalendarToMidnight(tmp);
    		
    		if(mMinEventDateToLoad.after(tmp.getTime())) 
    			date.setTime(mMinEventDateToLoad);
    		else
    			date = tmp;
    	}
    	
    	return date.getTime();
    }
    
    //Get max catchup hour
    public Date getMaxCatchupHours(){
    	
    	Calendar date = Calendar.getInstance();
    	
    	Context ctx = mWeakContext.get();
    	
    	new DbManager(ctx);
    	
    	// Calendar.HOUR with a negated count moves back in time: 24 catch-up hours at 10:00 gives
    	// 10:00 on the previous day, and 0 gives now.
    	date.add(Calendar.HOUR, DbManager.getChannelTable(ctx).getMaxCatchup()*-1);
    	
    	return date.getTime();
    }
    
    //BBDD copia de seguridad
    public static void BD_backup(Context ctx) throws IOException {

    	// The ddMMyyyy_HHmmss pattern makes each backup name unique to the second, in the default
    	// time zone.
    	String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new java.util.Date());
    	 
        // Fixed absolute source path, not derived from ctx.
        File dbFile = new File("/data/data/es.elralor.android.clicblue/databases/ClicBlue.sqlite");//copiar a la carpeta
    	
        // Opened before the cache directory check; the outer finally closes it even if creating
        // the output fails.
        FileInputStream fis = new FileInputStream(dbFile);
        try {
        String directorio = ctx.getCacheDir().getAbsolutePath();
        
        File d = new File(directorio);
        
        // mkdir's result is not checked; a failure shows up as an exception from FileOutputStream.
        if(!d.exists()) 
        	d.mkdir();
        
    	String outFileName = directorio+"/ClicBlue.sqlite_"+timeStamp;
 
        OutputStream output = new FileOutputStream(outFileName);
        try {
 
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of file, which ends the loop; each write copies only the bytes
        // actually read, at most 1,024.
        while ((length = fis.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }
 
        output.flush();
        } finally {
            output.close();
        }
        } finally {
            fis.close();
        }

        Log.e(TAG,"Db copiada");
    }
    
    /********************************************************************************
     * PUBLIC METHODS / VOD Bookmarks loader
     ********************************************************************************/
    
    public static void loadBookmark(Context ctx, long contentId, HttpItemDownloadTask.IItemRxListener<BookmarkDbjo> listener) 
    {
	    // Static and not registered in mActiveTasks, so stop does not cancel it; results go
	    // straight to the caller's listener.
	    final HttpItemDownloadTask<BookmarkDbjo> task = new HttpItemDownloadTask<BookmarkDbjo>(
	            ServerApi.buildGetVodBookmarksUrl(ctx, contentId), new BookmarkParser());
	    task.setListener(listener);
        task.execute();
    }
    
    /********************************************************************************
     * PUBLIC METHODS / Openfutbol Banners downloader
     ********************************************************************************/
    
    public boolean loadOpenfutbolBanners(final Context ctx) {
        boolean res = true;

        // Stores into the Openfutbol banner table with bulk insert off, so each banner is logged
        // from onItemReceived.
        final HttpItemStorageTask<OFBannerDbjo> task = new HttpItemStorageTask<OFBannerDbjo>(
                ServerApi.buildGetOpenfutbolBannerUrl(ctx), new OFBannerParser(), DbManager.getOpenfutbolBannerTable(ctx));
        task.setUseBulkInsert(false);
        task.setListener(new HttpItemStorageTask.IItemRxListener<OFBannerDbjo>() {
            @Override
            public void onItemReceived(final OFBannerDbjo obj) {
                Log.d(TAG, "Banner received: " + obj);
            }
            @Override
            public void onFinishReceivingItems(boolean success, int itemCount, AsyncTask<?, ?, ?> task) {
                if (itemCount > 0) {
                    Log.d(TAG, "Openfutbol Bannerloader task finished. Number of items processed: " + itemCount + ", success?: " + success);
                }
                // Unlike loadChannels, this adds an event schedule whether or not any banner
                // arrived, once per call; mExecutor must already exist.
                scheduleEventsDownload();
                unregisterActiveTask(task);
            }
            @Override
            public void onBulkInsertion(List<OFBannerDbjo> bufferList) {
                Log.e(TAG, "ERROR: Can't use bulk insertion with Openfutbol Banner items!");
            }
        });
        Log.d(TAG, "Launching task to load the events from the server");
        registerActiveTask(task);
        task.execute();
        return res;
    }


    
} // END of the DataLoadManager class
