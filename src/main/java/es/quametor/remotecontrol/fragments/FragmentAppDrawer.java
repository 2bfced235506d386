package es.quametor.remotecontrol.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import es.quametor.remotecontrol.ActivityFragments;
import es.quametor.remotecontrol.service.ConnectionService;
import es.quametor.remotecontrol.view.GridAdapterAppDrawer;
import es.elralor.android.tiviworld.R;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fragment containing actions to send to the STB related to the applications installed on its UI.
 * Application drawer.
 * 
 * @see Fragment
 */
public class FragmentAppDrawer extends Fragment {
	
	// Constants
	private String TAG = "BService";
	
	// Android core
	private Context mContext;
	
	// Widgets
	private GridView gridview;
	private SwipeRefreshLayout swipeContainer;
	private LinearLayout errorMsg;
    BufferedOutputStream bos;
    /**
     * Captured at construction; refreshApps fetches it again while it is null.
     */
    private ConnectionService mService = ActivityFragments.getService();
    private int bytesRead;
    private int current = 0;
    private GridAdapterAppDrawer adapter;
    
    // Objects
    private File stbAppList;
	
	/**
	 * Method called by Android when a new instance of this Fragment is created.
	 * 
	 * @param savedInstanceState Bundle passed by the Android system.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get the application context
		mContext = getActivity().getApplicationContext();
	}
	
	/**
	 * Callback called by the fragment manager when the visibility of the fragment
	 * changes. It is useful to hide and make visible views and other UI elements.
	 * 
	 * @param visible Boolean stating whether the fragment is visible or not.
	 */
	@Override
	public void setMenuVisibility(boolean visible){
        super.setMenuVisibility(visible);
        if(visible){
        	ActivityFragments.toolbar.setTitle("AppDrawer");
        }
    }
	
	/**
	 * Method called by Android to create the view through which the interaction with
	 * this fragment will be performed.
	 * 
	 * @param inflater LayoutInflater passed by the Android system needed to display the layout.
	 * @param container ViewGroup containing the layout of this fragment.
	 * @param savedInstanceState Bundle passed by the Android system.
	 * @return View containing the UI elements and their logic.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
		
		// Inflates the layout that defines the UI for this fragment
        ViewGroup rootView =
        		(ViewGroup) inflater.inflate(R.layout.fragment_app_drawer,
        				container, false);
        // Initialize the SwipeRefreshLayout widget
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.app_drawer_wrapper);
        // Initialize the error message layout
        errorMsg = (LinearLayout) rootView.findViewById(R.id.app_drawer_error_msg);
        
        // Makes the initial call to the Swipe Refresh Layout to fetch data
        // and show that swiping is possible.
        swipeContainer.post(new Runnable() {
			@Override
			public void run() {
				// Posted so it runs once the layout is attached; otherwise the refresh indicator
				// would not appear.
				swipeContainer.setRefreshing(true);
        		refreshApps();
			}
        });
        
        // Allows the fragment to notify its host that the fragment has items that
        // it contributes to the Options Menu.
        setHasOptionsMenu(true);
        
        // Returns the UI elements of this fragment
        return rootView;
    }
	
	/**
	 * Method called by Android when the fragment view is created,
	 * just before the {@link #onActivityCreated(Bundle)} method.
	 * It's used to complete any building of the fragment view that
	 * needs to be done.
	 * 
	 * @param view the View returned by {@link #onCreateView}
	 * @param savedInstanceState Bundle passed by the Android system.
	 */
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Initialize GridView
        gridview = (GridView) view.findViewById(R.id.app_drawer_grid_view);
        // Use a transparent selector for the grid items
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        
        // Set the colors to use for the different states of the SwipeRefreshLayout
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, // Blue
        									   android.R.color.holo_blue_dark, // Dark Blue
        									   android.R.color.holo_blue_light); // Light blue (default)
        
        // Set the OnRefreshListener
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clears the grid so stale entries are not clickable while the list reloads.
				gridview.setAdapter(null);
				if(mService != null) {
					refreshApps();
				}
			}
		});
    }
	
	/**
	 * Method called to instantiate a user interface element associated with
	 * an Activity embedding the fragment.
	 * 
	 * @param savedInstanceState Bundle passed by the Android system.
	 */
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
	
	/**
	 * This method is called once get the associated menu resource,
	 * using the passed MenuInflater, to add items into the menu.
	 * 
	 * @param menu Menu whose items are going to be assigned.
	 * @param inflater MenuInflater used to get the associated menu resource.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

    /**
     * Creates a new instance of this fragment with the given position
     * stored in its arguments Bundle.
     */
    public static FragmentAppDrawer newInstance(int position) {
    	FragmentAppDrawer instance = new FragmentAppDrawer();
    	Bundle barg = new Bundle();
    	barg.putInt("pos", position);
    	instance.setArguments(barg);
        return instance;
    }
    
    /**
     * Sends the refresh request first, then starts the task that reads the reply from the same
     * socket. If the service is still unavailable, the error message is shown instead.
     */
    public void refreshApps() {
    	Log.e("TAG", "Refreshing");
    	if (mService == null) {
    		mService = ActivityFragments.getService();
    	}
    	if (mService == null) {
    		errorMsg.setVisibility(View.VISIBLE);
    		swipeContainer.setRefreshing(false);
    		return;
    	}
    	mService.sendAppDrawerRefresh();
    	new GetApps().execute();
    }
    
    /**
     * Reads a length-prefixed reply: a UTF string holding the byte count in decimal, then exactly
     * that many bytes. They are written to apps.xml in the app files directory. doInBackground
     * runs off the UI thread; onPostExecute runs on it.
     */
    private class GetApps extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Log.e(TAG, "Reading file...");
				long totalBytes = 0;
				final InputStream is = mService.clientSocket.getInputStream();
				if (is != null) {
	                DataInputStream dis = new DataInputStream(is);
	                // readUTF expects a two-byte length and modified UTF-8. A non-numeric value
	                // makes parseLong throw, which the catch below handles by clearing
	                // stbAppList.
	                String input = dis.readUTF();
	                totalBytes = Long.parseLong(input);
				}
                // A negative count is rejected. Zero is accepted and produces an empty apps.xml.
                if (totalBytes < 0) {
                	throw new IOException("Invalid length: " + totalBytes);
                }
                byte [] mybytearray  = new byte[8192];
                // Overwrites apps.xml on every refresh.
                FileOutputStream fos = new FileOutputStream(mContext.getFilesDir() + "/apps.xml");
                bos = new BufferedOutputStream(fos);
                long received = 0;
                while (received < totalBytes) {
                   // Each read is capped at the bytes still owed, so nothing after the payload is
                   // taken off the socket. For example, 20000 bytes are read as 8192, 8192 and
                   // then 3616.
                   bytesRead = is.read(mybytearray, 0,
                		   (int) Math.min(mybytearray.length, totalBytes - received));
                   // A return of -1 means the peer closed early, so the partial file is rejected.
                   if (bytesRead < 0) {
                	  throw new IOException("Connection closed after " + received + " bytes");
                   }
                   bos.write(mybytearray, 0, bytesRead);
                   received += bytesRead;
                }
                // Clamped so a payload over 2 GB cannot wrap to a negative int.
                current = (int) Math.min(received, Integer.MAX_VALUE);
                bos.flush();
    			// Only assigned after a complete flush. It is reset when a refresh fails, so the
    			// error message is shown.
    			stbAppList = new File(mContext.getFilesDir() + "/apps.xml");
			} catch (Exception e) {
				e.printStackTrace();
				stbAppList = null;
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					bos = null;
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Null until a read succeeds, and again after a failed one.
			if (stbAppList != null) {
				adapter = new GridAdapterAppDrawer(mContext,
						stbAppList);
				errorMsg.setVisibility(View.GONE);
				gridview.setAdapter(adapter);
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						ActivityFragments.vibrator.vibrate(50);
						// The adapter is the one set in the most recent onPostExecute, so the
						// position maps to the list currently shown.
						if (adapter != null) {
							mService.executeAppDrawer(adapter.getPackageName(position));
						}
					}
				});
				swipeContainer.setRefreshing(false);
			} else { //If there's no file containing the apps
				errorMsg.setVisibility(View.VISIBLE);
				swipeContainer.setRefreshing(false); // Stop refresh circle
			}
		}
    }
}
