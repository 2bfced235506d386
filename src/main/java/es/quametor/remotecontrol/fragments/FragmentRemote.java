package es.quametor.remotecontrol.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import es.quametor.remotecontrol.ActivityFragments;
import es.elralor.android.tiviworld.R;

/**
 * Fragment containing actions to send to the STB related to the remote control on its UI.
 * 
 * @see FragmentPVOD
 */
public class FragmentRemote extends Fragment {
	
	// Widgets
	private ImageButton buttonPower;
	private ImageButton dpadCenterUp;
	private ImageButton dpadCenterDown;
	private ImageButton dpadCenterLeft;
	private ImageButton dpadCenterRight;
	private RelativeLayout dpadCenterBackground;
	private Button buttonGuide;
	private Button buttonTV;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	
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
        		(ViewGroup) inflater.inflate(R.layout.fragment_remote,
        				container, false);
        // Allows the fragment to notify its host that the fragment has items that
        // it contributes to the Options Menu.
        setHasOptionsMenu(true);
        // Initialize buttons
        buttonPower = (ImageButton) rootView.findViewById(R.id.button_remote_shutdown);
        buttonGuide = (Button) rootView.findViewById(R.id.button_remote_guide);
        buttonTV = (Button) rootView.findViewById(R.id.button_remote_tv);
        
        // Center dpad buttons
        dpadCenterUp = (ImageButton) rootView.findViewById(R.id.button_remote_centerpad_up);
        dpadCenterDown = (ImageButton) rootView.findViewById(R.id.button_remote_centerpad_down);
        dpadCenterLeft = (ImageButton) rootView.findViewById(R.id.button_remote_centerpad_left);
        dpadCenterRight = (ImageButton) rootView.findViewById(R.id.button_remote_centerpad_right);
        dpadCenterBackground = (RelativeLayout) rootView.findViewById(R.id.button_remote_centerpad_backgorund);
        // Size the guide and TV buttons like the power button once laid out
        ViewTreeObserver vto = buttonPower.getViewTreeObserver(); 
        // Stays registered until the view is destroyed, so after every layout pass the guide and
        // TV buttons take the power button's current size.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() { 
        	@Override 
    		public void onGlobalLayout() {
    			// Read inside the layout callback because before the first layout these return 0.
    			int height = buttonPower.getHeight();
    			int width = buttonPower.getWidth();
    			// The existing params objects are changed in place. setLayoutParams then requests
    			// a new layout so the change takes effect; that layout calls this listener again,
    			// so nothing is set when the sizes already match.
    			ViewGroup.LayoutParams params1 = buttonGuide.getLayoutParams();
    			ViewGroup.LayoutParams params2 = buttonTV.getLayoutParams();
    			if (params1.height == height && params1.width == width
    					&& params2.height == height && params2.width == width) {
    				return;
    			}
    			params1.height = height;
    			params1.width = width;
    			params2.height = height;
    			params2.width = width;
    			buttonGuide.setLayoutParams(params1);
    			buttonTV.setLayoutParams(params2);
    		}
    	};
        vto.addOnGlobalLayoutListener(layoutListener);
        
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
    }
	
	@Override
	public void onDestroyView() {
		ViewTreeObserver observer = buttonPower.getViewTreeObserver();
		if (observer.isAlive()) {
			observer.removeGlobalOnLayoutListener(layoutListener);
		}
		super.onDestroyView();
	}
	
	/**
	 * Callback called by the fragment manager when the visibility of the fragment
	 * changes. It is useful to hide and make visible views and other UI elements.
	 * 
	 * @param visible Boolean stating whether the fragment is visible or not.
	 */
	@Override
	public void setMenuVisibility(boolean visible){
        // Used as the visibility signal when paging. ActivityFragments.toolbar must already exist,
        // or this throws.
        super.setMenuVisibility(visible);
        if(visible){
        	ActivityFragments.toolbar.setTitle("Remote Control");
        }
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
		// Adds the shared main menu; setHasOptionsMenu(true) in onCreateView is required for this
		// to be called.
		inflater.inflate(R.menu.main_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
     * Creates a new instance of this fragment with the given position
     * stored in its arguments Bundle.
     */
    public static FragmentRemote newInstance(int position) {
    	// The position is stored under "pos", the same key the other fragments use.
    	FragmentRemote instance = new FragmentRemote();
    	Bundle barg = new Bundle();
    	barg.putInt("pos", position);
    	instance.setArguments(barg);
        return instance;
    }
}
