/*
 * Fetches the user's points balance from a server URL built for the given context and parses it
 * with UserPointsParser. For each item received, it stores the points in the application's session
 * data and rewrites every registered TextView with the formatted balance. The listener is
 * installed in the constructor, so any view registered before the item arrives is updated. The
 * application object and the views are held only weakly.
 */
package es.elralor.android.tiviworld.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.dbjo.UserPointsDbjo;
import es.elralor.android.tiviworld.net.api.ServerApi;
import es.elralor.android.tiviworld.net.api.parser.UserPointsParser;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.WeakHashMap;

public class UpdatePointsBalanceTask extends HttpItemDownloadTask<UserPointsDbjo> {
	
	private static final String TAG = UpdatePointsBalanceTask.class.getSimpleName();
	
	/**
	 * Weak keys let a TextView be garbage-collected without unregistering it. The Void values are
	 * unused, so the map acts as a weak set, and registering the same view twice keeps a single
	 * entry.
	 */
	private final WeakHashMap<TextView, Void> mTextViewMap = new WeakHashMap<TextView, Void>();
	
	/** The application object to use in the callback */
	private final WeakReference<ClicBlueApp> mWeakApp;
	
	public UpdatePointsBalanceTask(Context context) {
		super(ServerApi.buildGetUserPointsUrl(context), new UserPointsParser());
		mWeakApp = new WeakReference<ClicBlueApp>(ClicBlueApp.fromContext(context));
		// The listener is bound here, so callers only need to register views; it reads mWeakApp,
		// which is assigned on the previous line.
		super.setListener(new UpdatePointsListener());
	}
	
	/** Adds a TextView to update with the points balance as it arrives from the server
	 * 
	 * @param txtView The TextView to update
	 * @return itself
	 */
	public UpdatePointsBalanceTask registerTextView(TextView txtView) {
		mTextViewMap.put(txtView, null);
		return this;
	}
	
	/** Removes a TextView from the update list
	 * 
	 * @param txtView The TextView to remove
	 * @return itself
	 */
	public UpdatePointsBalanceTask unregisterTextView(TextView txtView) {
		mTextViewMap.remove(txtView);
		return this;
	}
	
	private class UpdatePointsListener implements IItemRxListener<UserPointsDbjo> {
		@Override
		public void onItemReceived(UserPointsDbjo obj) {
			ClicBlueApp app = mWeakApp.get();
			// If the application object has already been collected, neither the session data nor
			// any view is updated.
			if (app != null) {
				Log.d(TAG, "User balance received: " + obj + ", setting in session");
				app.getSessionData().setUserBalance(obj.getPoints());
				Set<TextView> keySet = mTextViewMap.keySet();
				Log.d(TAG, "Setting user balance to " + keySet.size() + " registered views");
				for (TextView txtView : keySet) {
					// registerTextView accepts null, and a null key would be iterated here, so
					// each view is checked before its text is set.
					if (txtView != null) {
						txtView.setText(txtView.getContext().getString(R.string.topbar_clics_template, obj.getPoints()));
					}
				}
			} else {
				Log.e(TAG, "Application object already released. Noop");
			}
		}
		@Override
		public void onFinishReceivingItems(boolean success, int itemCount, AsyncTask<?, ?, ?> task) {
			// An itemCount of zero means no balance was parsed, so it is logged as a warning
			// whatever success reports.
			if (itemCount > 0) {
				Log.d(TAG, "User balance update task finished. Number of items processed: "
						+ itemCount + ", success?: " + success);
			} else {
				Log.w(TAG, "User balance update task finished with no items procesed: "
						+ itemCount);
			}
		}
	}
}
