package es.elralor.android.tiviworld;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import es.elralor.android.tiviworld.chromecast.ChromeCastController;
import es.elralor.android.tiviworld.database.DataLoadingManager;
import es.elralor.android.tiviworld.database.table.ChannelTable;
import es.elralor.android.tiviworld.gui.BaseActivity;
import es.elralor.android.tiviworld.gui.LauncherActivity;
import es.elralor.android.tiviworld.gui.data.ImageManager;
import es.elralor.android.tiviworld.listener.ConnectivityListener;
import es.elralor.android.tiviworld.net.ImageDownloadManager;
import es.elralor.android.tiviworld.net.LogoutExitAsyncTask;
import es.elralor.android.tiviworld.net.api.SessionData;
import es.elralor.android.tiviworld.stats.AudienceStatsManager;
import es.elralor.android.tiviworld.util.CurrentInfo;
import es.elralor.android.tiviworld.util.ExceptionHandler;
import es.elralor.android.tiviworld.util.ThemeManager;
import es.elralor.android.tiviworld.util.Toolbox;

/**
 * Application object holding the app-wide managers. Most are created lazily on first request, and
 * fromContext casts any context to this class.
 */
public class ClicBlueApp extends MultiDexApplication {

  /** Debug TAG constant */
  private static final String TAG = ClicBlueApp.class.getSimpleName();


  /** App logic is disabled before initialization (call to initialize) */
  private boolean mInitied = false;
  /** Device session persisted data manager */
  private SessionData mSessionData = null;
  /** Database data loading manager */
  private DataLoadingManager mDataManager = null;
  /** Image management class */
  private ImageManager mImageManager = null;
  /** Image download manager */
  private ImageDownloadManager mImageDownloadManager = null;
  /** Audience stats manager */
  private AudienceStatsManager mAudienceStatsManager = null;
  /** Current channel and stream */
  private CurrentInfo mCurrentInfo = null;
  /** Volley request queue */
  private RequestQueue mRequestQueue = null;
  /** Image loader associated to request queue */
  private ImageLoader mImageLoader = null;
  /** App version. Obtained from Manifest and used on the about box */
  private String mVerName = null;

  private ThemeManager mThemeManager;
  /** Synchronization object for mSessionData const read */
  private final Object mSessionDataLock = new Object();
  /** Chromecast application object */
  private ChromeCastController chromecast;

  private ConnectivityListener mConnectivityListener;


  @Override
  public void onCreate() {
    super.onCreate();

    // [GLOBAL EXCEPTION HANDLER]
    Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getApplicationContext(), getResources().getString(R.string.app_name),
        "es.elralor.android.clicblue"));
    // [END GLOBAL EXCEPTION HANDLER]


    mThemeManager = new ThemeManager();
    // Create app main objects
    mRequestQueue = Volley.newRequestQueue(this);

    // In-memory bitmap cache for Volley, keyed by URL. LruCache's default sizeOf counts each entry
    // as 1, so this keeps at most LRU_IMAGE_CACHE_SIZE bitmaps, whatever their byte size.
    mImageLoader = new ImageLoader(mRequestQueue,new ImageLoader.ImageCache() {
      private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(GeneralConstants.LRU_IMAGE_CACHE_SIZE);

      public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
      }

      public Bitmap getBitmap(String url) {
        return mCache.get(url);
      }
    });
  }

  /**
   * Activity gives its application, Application is cast directly, and anything else goes through
   * getApplicationContext. A null ctx throws NullPointerException in the last branch. The casts
   * throw ClassCastException if the running application is not a ClicBlueApp.
   */
  public static ClicBlueApp fromContext(Context ctx) {
    ClicBlueApp res;
    if(ctx instanceof Activity) {
      res = (ClicBlueApp) ((Activity)ctx).getApplication();
    } else if (ctx instanceof Application) {
      res = (ClicBlueApp) ctx;
    } else {
      res = (ClicBlueApp) ctx.getApplicationContext();
    }
    return res;
  }

  @Override
  public void onLowMemory() {
    Log.w(TAG, "onLowMemory. Low memory detected");
    // Caches are freed before the framework callback runs.
    freeCaches();
    super.onLowMemory();
  }

  public ImageLoader getImageLoader() {
    return mImageLoader;
  }

  // API LEVEL 14 ONLY!
  @TargetApi(14)
  @Override
  public void onTrimMemory(int level) {
    Log.w(TAG, "onTrimMemory. Low memory detected");
    freeCaches();
    super.onTrimMemory(level);
  }

  /**
   * Data manager caches are cleared only when an image manager exists. getDataManager creates a
   * manager if none is held. The channel table cache is cleared in every case.
   */
  private void freeCaches() {
    Log.w(TAG, "Clearing shared image cache");
    if(mImageManager != null) {
      mImageManager.clearCache();
      ClicBlueApp.fromContext(this).getDataManager().clearCaches();
    }
    Log.w(TAG, "Clearing channel table cache");
    ChannelTable.clearCache();
  }

  /**
  * Initializes the app state. It starts loading database defaults and discards subsequent calls.
  */
  public void initialize(BaseActivity ctxAct) {
    // Runs once per initialized state; terminate resets the flag. Only LauncherActivity may
    // initialize. Any other caller is redirected to the launcher and finished, and the flag stays
    // false so the launcher can initialize.
    if(!mInitied) {
      if(ctxAct instanceof LauncherActivity) {
        Log.d(TAG, "Initializing ClicBlue app");
        // Set before the version read so a failing read cannot cause a second initialization.
        mInitied = true;

        // Read app version
        String versionName = "";
        // On failure the version stays an empty string rather than null.
        try {
          versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch(Exception e) {
          Log.e(TAG, "Couldn't read app version", e);
        }
        mVerName = versionName;
        Log.d(TAG, "Version name: " + mVerName);

        // Device model
        Log.d(TAG, "Device Model: " + Toolbox.getDeviceModel());

        // Start loading persisted values
        getDataManager().initPreServerUrlConfig(ctxAct);
      } else {
        Log.w(TAG, "WARNING: Attempt to initialize app from " + ctxAct.getClass().getSimpleName() + ", launching SplashActivity");
        ctxAct.startActivity(new Intent(ctxAct, LauncherActivity.class));
        ctxAct.finish();
      }
    }
  }

  public String getVersionName() {
    return mVerName;
  }

  /**
   * Obtains the current session data, creating it if needed
   */
  public SessionData getSessionData() {
    // Creation happens under mSessionDataLock, so concurrent callers get one instance. After
    // resetSessionData the next call builds a fresh one.
    synchronized(mSessionDataLock) {
      if(mSessionData == null) {
        mSessionData = new SessionData();
        Log.d(TAG, "New session data instance created");
      }
    }
    return mSessionData;
  }

  public void resetSessionData() {
    synchronized(mSessionDataLock) {
      Log.d(TAG, "Session data freed");
      mSessionData = null;
    }
  }

  /**
   * Gets database data manager app singleton
   * @return The singleton DataLoadingManager
   */
  public synchronized DataLoadingManager getDataManager() {
    if(mDataManager == null) {
      mDataManager = new DataLoadingManager();
    }
    return mDataManager;
  }

  /**
   * Terminates the app, releasing the managers and logging out if a session is open
   */
  public synchronized void terminate() {
    // Dropped managers are recreated by their getters on the next request. Current info,
    // Chromecast controller and session data are kept.
    if(mDataManager != null) {
      mDataManager.stop(this);
      // We set the reference to null to ensure a new instance is returned in case get is called again
      mDataManager = null;
    }
    if(mImageDownloadManager != null) {
      mImageDownloadManager = null;
    }
    if(mImageManager != null) {
      mImageManager = null;
    }
    if(mAudienceStatsManager != null) {
      mAudienceStatsManager = null;
    }
    mInitied = false;
    // getSessionData creates an empty instance here if none exists. Logout starts only when a
    // session key is held.
    if(getSessionData().getSessionKey() != null){
      Log.d(TAG, "Close session pressed, launching logout task");
      LogoutExitAsyncTask logoutExitAsyncTask = new LogoutExitAsyncTask(getApplicationContext());
      logoutExitAsyncTask.execute();
    }
    Log.d(TAG, "ClicBlue app terminated");
  }

  /**
   * Gets image cache manager for the current logged in device.
   * This instance is not created unless requested
   * @return The singleton image manager
   */
  public synchronized ImageManager getImageManager() {
    if(mImageManager == null) {
      mImageManager = new ImageManager(this);
    }
    return mImageManager;
  }

  /**
   * Gets image download manager
   * @return The singleton image download manager
   */
  public synchronized ImageDownloadManager getImageDownloadManager() {
    if(mImageDownloadManager == null) {
      mImageDownloadManager = new ImageDownloadManager(this);
    }
    return mImageDownloadManager;
  }

  /**
   * Gets audience stats manager for the current logged in device.
   * This instance is not created unless requested
   * @return The singleton audience stats manager
   */
  public synchronized AudienceStatsManager getAudienceStatsManager() {
    if(mAudienceStatsManager == null) {
      mAudienceStatsManager = new AudienceStatsManager(this);
    }
    return mAudienceStatsManager;
  }

  public synchronized CurrentInfo getCurrentInfo() {
    if(mCurrentInfo == null) {
      mCurrentInfo = new CurrentInfo();
    }
    return mCurrentInfo;
  }

  public synchronized ChromeCastController getChromecast(){
    if(chromecast == null)
    {
      chromecast = new ChromeCastController();
    }
    return chromecast;
  }

  public ThemeManager getThemeManager() {
    return mThemeManager;
  }

  /**
   * Null until setConnectivityListener is called.
   */
  public synchronized ConnectivityListener getConnectivityListener(){
    return mConnectivityListener;
  }

  public void setConnectivityListener(ConnectivityListener connectivityListener) {
    this.mConnectivityListener = connectivityListener;
  }
}
