package es.quametor.remotecontrol.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import es.quametor.remotecontrol.ActivityFragments;
import es.quametor.remotecontrol.ActivityPlayer;
import es.quametor.remotecontrol.listener.GetVODInfoListener;
import es.quametor.remotecontrol.view.GridAdapterPVOD;
import es.quametor.remotecontrol.vod.item.VodItem;
import es.quametor.remotecontrol.vod.task.GetVodTask;
import es.elralor.android.tiviworld.R;

import java.util.List;

/**
 * Fragment containing actions to send to the STB related to the PVOD service.
 * 
 * @see FragmentRemote
 */
public class FragmentPVOD extends Fragment implements GetVODInfoListener {
	
	/**
	 * Held in a field so the anonymous Runnable and refresh listener can pass this fragment as the
	 * task callback.
	 */
	private GetVODInfoListener mListener = this;
	
	// Common
	private Context mContext;
	
	// Widgets
	private GridView gridview;
	private SwipeRefreshLayout swipeContainer;
	
	// Adapter
	private GridAdapterPVOD adapter;
	
	private GetVodTask getVods;
	private List<VodItem> vodList;
	private Intent intent;
	
	/**
	 * Callback from GetVodTask with the received list. It builds a new adapter each time,
	 * replacing the previous grid contents, and stops the refresh indicator.
	 */
	@Override
	public void onFinishReceiving(List<VodItem> vodlist) {
		Log.e("activityPVOD", "executing");
		vodList = vodlist;
		adapter = new GridAdapterPVOD(mContext, vodList);
		gridview.setAdapter(adapter);
		swipeContainer.setRefreshing(false);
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
        		(ViewGroup) inflater.inflate(R.layout.fragment_pvod,
        				container, false);
        // Find our GridView
        gridview = (GridView) rootView.findViewById(R.id.pvod_grid_view);
        // Get the application context
        mContext = getActivity().getApplicationContext();
        // Initialize the SwipeRefreshLayout widget
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.pvod_wrapper);
        // Initialize intent to go to the ActivityPlayer class
        intent = new Intent(getActivity(), ActivityPlayer.class);
        // Get the videos
        swipeContainer.post(new Runnable() {
			// Deferred with post so the refresh indicator is visible once the view is laid out.
			@Override
			public void run() {
				swipeContainer.setRefreshing(true);
				getVods = new GetVodTask(mContext, mListener);
		        getVods.execute();
			}
        });
        // Set the click event of the adapter
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The adapter's item id is taken as the video id and is then used to look up the
            	// URL.
            	int videoID = (int) adapter.getItemId(position);
            	String videoURL = adapter.getVideoURL(videoID);
                Log.e("PVOD: ", videoURL);
                // A single Intent is reused, and the "url" extra is overwritten on every click.
                intent.putExtra("url", videoURL);
                startActivity(intent);
            }
        });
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
        
        // Set the colors to use for the different states of the SwipeRefreshLayout
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, // Blue
        									   android.R.color.holo_blue_dark, // Dark Blue
        									   android.R.color.holo_blue_light); // Light blue (default)
		
		// Set the OnRefreshListener
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Each pull starts a new task and replaces the reference to the previous one. The
				// indicator stops in onFinishReceiving.
				getVods = new GetVodTask(mContext, mListener);
		        getVods.execute();
			}
		});
    }
	
	@Override
	public void setMenuVisibility(boolean visible){
        super.setMenuVisibility(visible);
        if(visible){
        	ActivityFragments.toolbar.setTitle("PVOD");
        }
    }
	
    /**
     * Creates a new instance of this fragment with the given position
     * stored in its arguments Bundle.
     */
    public static FragmentPVOD newInstance(int position) {
    	FragmentPVOD instance = new FragmentPVOD();
    	Bundle barg = new Bundle();
    	barg.putInt("pos", position);
    	instance.setArguments(barg);
        return instance;
    }
}
