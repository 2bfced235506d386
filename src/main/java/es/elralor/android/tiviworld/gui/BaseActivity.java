package es.elralor.android.tiviworld.gui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.gui.dialog.LoadingDialog;
import es.elralor.android.tiviworld.gui.dialog.MessageDialog;
import es.elralor.android.tiviworld.net.LogoutExitAsyncTask;
import es.elralor.android.tiviworld.util.AppUsageManager;
import es.elralor.android.tiviworld.util.Toolbox;

import java.util.List;

/**
 * Superclass for all activities. This class contains the code for handling
 * dialogs and other common operations for activities
 * 
 *
 */
public abstract class BaseActivity extends Activity {
    
    /**
     * The activity's on back key pressed listener
     */
    public static interface OnKeyBackPressedListener {
        
        /**
         * Called when user presses the back button
         * 
         * @return 'true' if the back key was consumed by this
         *         listener or 'false' if it was not
         */
        public boolean onBackKeyPressed();
    }

	protected static final String DIAG_TAG_LOADING = "loadingDialog";
	protected static final String DIAG_TAG_ABOUT = "aboutDialog";
	
	private static final String TAG = BaseActivity.class.getSimpleName();
	
	/**
	 * The loading dialog
	 */
	protected static LoadingDialog sLoadingDlg = null;
	
	/**
	 * The number of active activities
	 */
	protected static int mActiveCounter = 0;
	
	/**
	 * Lock object for counters
	 */
	protected Object mActCntLock = new Object();
	
	/**
	 * Flag posted by activities when they are in foreground
	 */
	protected boolean mIsActive = false;
	
	/**
	 * Flag posted by activities when they are in foreground and the screen is on
	 */
	protected boolean mIsResumed = false;

	/**
	 * The current listener to handle back key pressed
	 */
	protected OnKeyBackPressedListener mListener = null;
	
	private boolean mIsTrackActivityView = true; //track by default
	
	
    /**
     * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS. It is registered in onStart and unregistered in
     * onStop.
     */
    private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {

        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Only the "homekey" reason starts a logout. Other reasons, and a missing extra,
                // are ignored.
                if (reason != null && reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    Log.e(TAG, "Se pulsa home");

                    ClicBlueApp app = ClicBlueApp.fromContext(BaseActivity.this);
                    // The logout task is launched only while a session key is present.
                    if (app.getSessionData().getSessionKey() != null) {
                        Log.d(TAG, "Close session pressed, launching logout task");
                        new LogoutExitAsyncTask(BaseActivity.this).execute();
                    }
                }
            }
        }
    };	
	
    private Handler windowCloseHandler = new Handler();

    /**
     * Posted when the window loses focus. Logs out only when the top activity of the topmost task
     * is the system recents screen.
     */
    private Runnable windowCloserRunnable = new Runnable() {
        @Override
        public void run() {
            ActivityManager mActivityManager = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> alist = mActivityManager.getRunningTasks(1);
            // Only the first entry of the list is read, so the list must hold at least one task.
            ActivityManager.RunningTaskInfo arunningTaskInfo = alist.get(0);
            ComponentName cn = arunningTaskInfo.topActivity;

            if (cn != null && cn.getClassName().equals("com.android.systemui.recent.RecentsActivity")) {
                LogoutExitAsyncTask logoutTask = new LogoutExitAsyncTask(BaseActivity.this);
                logoutTask.execute();
            }
        }
    };    
	/**
	 * Activities extending the base activity should have a call
	 * to super if they override onCreate()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Subclasses that call super first get the application initialized before their own setup
		// runs.
		super.onCreate(savedInstanceState);
		((ClicBlueApp) getApplication()).initialize(this);
	}
	
    /**
     * Sets the activity's back key listener
     * 
     * @param listener The listener or 'null' to clear the listener
     */
	public void setOnKeyBackPressedListener(OnKeyBackPressedListener listener) {
	    mListener = listener;
	}
		
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the listener first. The superclass sees it only when the listener
        // doesn't consume it, and it always sees every other key.
        boolean backKeyCaptured = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListener != null) {
                backKeyCaptured = mListener.onBackKeyPressed();
            } else {
                Log.d(TAG, "No back key listener registered");
            }
        }
        if (!backKeyCaptured) {
        	// if not consumer, supper class method
        	backKeyCaptured = super.onKeyDown(keyCode, event);
        }
        return backKeyCaptured;
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	synchronized (mActCntLock) {
    		mIsActive = true;
    		mActiveCounter++;	//increase number of active activities
    	}
    	// Uses the flag from setTrackViewAnalytics, so that flag must be set before onStart to
    	// affect this start.
    	AppUsageManager.trackActivityStart(this, mIsTrackActivityView);

        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homePressReceiver, homeFilter);
    }
	
    @Override
    protected void onStop() {
    	// The stop is tracked before super.onStop runs and before the active counter drops.
    	AppUsageManager.trackActivityStop(this);
    	super.onStop();
    	synchronized (mActCntLock) {
    		mIsActive = false;
    		mActiveCounter--;
    	}

        Log.e(TAG, "Se ejecuta el onStop de BaseActivity");		
        unregisterReceiver(homePressReceiver);
    }
    
    @Override
    protected void onPause() {
    	mIsResumed = false;
    	super.onPause();
		Log.e(TAG, "Se ejecuta el onPause de BaseActivity");
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	mIsResumed = true;
		Log.e(TAG, "Se ejecuta el onResume de BaseActivity");
		
        // Runs on every resume. With no session key the splash screen starts, but this activity is
        // not finished here.
        checkSessionKey();
    }
    
    /**
     * Verifies that the session key exists; otherwise, goes back to the splash screen.
     */
    public void checkSessionKey() {
        if (((ClicBlueApp) getApplication()).getSessionData().getSessionKey() == null) {
            Intent intent = new Intent(this, SplashActivity.class);
            // CLEAR_TASK with NEW_TASK removes the activities already in the task, so back cannot
            // return to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
		Log.e(TAG, "Se ejecuta el onDestroy de BaseActivity");
    }

    /**
     * Gets how many activities are currently active
     */
    public static int getActiveCounter() {
    	// Read without taking the lock.
    	return mActiveCounter;
    }
    
    /**
     * Gets a flag indicating whether this activity is active or not
     */
    public boolean isActive() {
    	return mIsActive;
    }
    
    /**
     * Gets a flag indicating whether this activity is interactive or not
     * (interactive means it is visible and unlocked at any point in time)
     */
    public boolean isInteractive() {
    	return mIsResumed;
    }
    	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "Creating options menu");
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_base, menu);
        return true;
    }
	

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        Log.d(TAG, "Options menu option selected: " + itemId);
        
        // Declaring it final forces every switch branch to assign it exactly once.
        final boolean retval;
        switch (item.getItemId()) {
            case R.id.optmenu_action_about:
                retval = true;
                showAboutDialog();
                break;
            default:
                retval = super.onOptionsItemSelected(item);  
        }  
        return retval;
    }
    
    /**
     * Displays an about dialog
     */
    public void showAboutDialog() {
        ClicBlueApp app = (ClicBlueApp) getApplication();
        String appName = getResources().getString(R.string.app_name);
        String appVersion = app.getVersionName();
        MessageDialog dialog = MessageDialog.newInstance(
                getString(R.string.about_title, appName),
                app.getThemeManager().getAboutString(this, appName, "http://www.company.example", appVersion, Toolbox.getDeviceId(app)),
                2);
        dialog.show(getFragmentManager(),DIAG_TAG_ABOUT);
    }
	
    /**
     * Displays a progress dialog. Will show on top of a previously shown dialog and 
     * it wont remove the previously shown dialog. Use with care when more than one
     * modal dialog could exist
     */
    public void showProgressDialog() {
    	try {
	    	// The dialog is static. It is created by the first activity that shows it and reused
	    	// by the others while it is not attached to a different activity.
	    	if (sLoadingDlg == null
	    	        || (sLoadingDlg.getActivity() != null && sLoadingDlg.getActivity() != this)) {
	    		Log.d(TAG, "Creating new instance of loading dialog");
	    		sLoadingDlg = LoadingDialog.newInstance(this);	
	    	}
	    	FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Removing before adding lets the shared fragment be re-added even when it is already
            // attached. Any failure, such as committing after state was saved, is logged and
            // swallowed.
            ft.remove(sLoadingDlg).add(sLoadingDlg, DIAG_TAG_LOADING).commit();
    	} catch (Exception e) {
    		Log.e(TAG, "Error showing progress dialog", e);
    	}
    }
    
    /**
     * Hide the currently used loading dialog
     */
    public void hideProgressDialog() {
    	try {
	    	if (sLoadingDlg != null) {
	    		FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Unlike the commit() used to show the dialog, commitAllowingStateLoss lets hiding
                // succeed after the state has been saved.
                ft.remove(sLoadingDlg).commitAllowingStateLoss();
	    	} else {
	    		Log.e(TAG, "ERROR: no progress dialog instance to hide");
	    	}
    	} catch (Exception e) {
    		Log.e(TAG, "Error hiding progress dialog", e);
    	}
    }
	
    /**
     * Shows a simple toast error against the application context
     * 
     * @param text The text to show
     */
    public void showErrorMessage(String text) {
    	showErrorMessage(text, Toast.LENGTH_LONG);
    }
    
    /**
     * Shows a simple toast error against the application context
     * 
     * @param text The text to show
     * @param duration The duration of the toast (see {@link Toast})
     */
    public void showErrorMessage(String text, int duration) {
    	Toast.makeText(getApplicationContext(), text, duration).show();
    }

    /**
     * Shows a simple toast error against the application context
     * 
     * @param textResId The text resource to show
     */
    public void showErrorMessage(int textResId) {
    	showErrorMessage(textResId, Toast.LENGTH_LONG);
    }                                                                 
    
    /**
     * Shows a simple toast error against the application context
     * 
     * @param textResId The text resource to show
     * @param duration The duration of the toast (see {@link Toast})
     */
    public void showErrorMessage(int textResId, int duration) {
    	Toast.makeText(getApplicationContext(), textResId, duration).show();
    }
    
    /**
     * Configures whether this activity will trigger an activity view 
     * when started or continue usage
     * 
     * @param shouldTrack 'true' to trigger activity view, 'false' to disable activity view
     */
    public void setTrackViewAnalytics(boolean shouldTrack) {
        mIsTrackActivityView = shouldTrack;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            // A zero delay puts the check at the end of the message queue instead of running it
            // inside the focus callback.
            windowCloseHandler.postDelayed(windowCloserRunnable, 0);
        }
    }



}
