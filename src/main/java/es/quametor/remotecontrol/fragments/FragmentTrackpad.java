package es.quametor.remotecontrol.fragments;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import es.quametor.remotecontrol.ActivityFragments;
import es.quametor.remotecontrol.service.ConnectionService;
import es.elralor.android.tiviworld.R;

/*
 * Fragment containing actions to send to the STB related to the mouse trackpad on the UI.
 * 
 * @see FragmentPVOD
 */
public class FragmentTrackpad extends Fragment {

	private FrameLayout mousePad;
	private Button leftClick, rightClick;
	private ViewGroup rootView;
	
	float startX, startY;
	private boolean mouseMoved = false;
	/**
	 * Target screen size in cursor coordinates. The cursor is clamped to 0..1920 and 0..1080.
	 */
	private float windowX = 1920, windowY = 1080;
	private float mousePadHeight = 0, mousePadWidth = 0;
	
	private float initX = 0, initY = 0, disX = 0, disY = 0;
	private float currX = 0, currY = 0;
	
	private final ConnectionService mService = ActivityFragments.getService();
	/**
	 * The value is 1, which matches TRACKPAD_DRAG, so the switch below always installs the drag
	 * listener. TRACKPAD_SCREEN has no case.
	 */
	private final int TRACKPAD_TYPE = 1;
	private final static int TRACKPAD_SCREEN = 0, TRACKPAD_DRAG = 1;
	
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
        rootView =
        		(ViewGroup) inflater.inflate(R.layout.fragment_trackpad,
        				container, false);
        	
        // Keeps parent containers from intercepting touches meant for the pad.
        rootView.requestDisallowInterceptTouchEvent(true);
        
        // Locks the activity to portrait while this view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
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
	@SuppressLint("ClickableViewAccessibility")
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        //Set parameters of the virtual cursor
		@SuppressWarnings({ "unused", "deprecation" })
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
		    WindowManager.LayoutParams.WRAP_CONTENT,
		    WindowManager.LayoutParams.WRAP_CONTENT,
		    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
		    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
		        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
		    PixelFormat.TRANSLUCENT);
		
		// Setting up the views
        mousePad = (FrameLayout) view.findViewById(R.id.remote_trackpad_frame_layout);
        leftClick = (Button) view.findViewById(R.id.remote_trackpad_left_click);
        rightClick = (Button) view.findViewById(R.id.remote_trackpad_right_click);
        // The pad has not been laid out yet, so both sizes are 0 at this point.
        mousePadHeight = mousePad.getHeight();
        mousePadWidth = mousePad.getWidth();
        
        Log.e("remote", "h: " + mousePadHeight + " w: " + mousePadWidth);
        
        // Setting up the buttons
        leftClick.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Left click
				mService.sendOverSocket(7, " ");
			}
        });
        
        rightClick.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Right click goes out as type 0 with payload "4"; left click uses type 7.
				mService.sendOverSocket(0, "4");
			}
        });
        
        switch (TRACKPAD_TYPE) {
        	case TRACKPAD_DRAG: {
        		// The cursor is assumed to start at the centre, 960 by 540.
        		startX = windowX/2;
                startY = windowY/2;
                mousePad.setOnTouchListener(new View.OnTouchListener() {
                	
                	float distX, distY, offsetL, offsetT;
                	
        			@Override
        			public boolean onTouch(View v, MotionEvent event) {
        				// Requested on every event so the parent, such as a pager, does not take
        				// over horizontal drags.
        				mousePad.getParent().requestDisallowInterceptTouchEvent(true);
            			offsetT = v.getTop(); offsetL = v.getLeft();
        				switch (event.getAction()) {
        				// when user first touches touchpad
        					case MotionEvent.ACTION_DOWN: {
        						// Records the finger origin for this gesture and sends code 4, a
        						// press.
        						initX = event.getX();
        						initY = event.getY();
        						mService.sendOverSocket(4, " ");
        						mouseMoved = false;
        						break;
        					}
        					// when user releases touchpad
        					case MotionEvent.ACTION_UP: {
        						// Code 6 releases the press. A gesture with no effective movement
        						// also sends code 7, so a tap becomes a click.
        						mService.sendOverSocket(6, " ");//Release click
        						if (mouseMoved == false) {
        							mService.sendOverSocket(7, " ");//left click
        						}
        						// The last clamped position becomes the origin for the next
        						// gesture, so the cursor continues from where it stopped.
        						if (mouseMoved) {
        							startX = distX; startY = distY;
        						}
        						break;
        					}
        					// When user moves a finger on the touchpad
        					case MotionEvent.ACTION_MOVE: {
        						float currX = event.getX();
        		                float currY = event.getY();
        		                // Movement is 1:1 in touch pixels. For example, with startX 960
        		                // and the finger moved 100 px right, distX is 1060.
        		                float disX = currX - initX;
        		                float disY = currY - initY;
        		                distX = startX+disX;
        		                distY = startY+disY;
        		                // Clamps to the screen edges. A drag of -2000 from 960 gives 0,
        		                // not -1040.
        		                distX = (distX >= windowX) ? windowX : distX;
        		                distY = (distY >= windowY) ? windowY : distY;
        		                distX = (distX <= 0) ? 0 : distX;
        		                distY = (distY <= 0) ? 0 : distY;
        		                // A move that leaves the clamped position unchanged counts as no
        		                // movement, so the release still clicks.
        		                if ((distX-startX == 0) && (distY-startY == 0)) {
        		                	mouseMoved = false;
        		                } else {
		        	                // Payload is "x y" as floats, for example "1060.0 540.0".
		        	                String coordMove = distX+" "+distY;
		        	                mService.sendOverSocket(5, coordMove);
		        	                mouseMoved = true;
        		                }
        						break;
        					}
        				}
        				// Consuming ACTION_DOWN is what makes the later MOVE and UP events arrive
        				// here.
        				return true;
        			}	
        		});
        		break;
        	}
        }
    }
    
    /**
     * Conversion of relative position to absolute position
     */
    private float relativePosX(float x) {
		return (windowX*x)/mousePad.getWidth();
    }
    
    private float relativePosY(float y) {
        return (windowY*y)/mousePad.getHeight();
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
        	ActivityFragments.toolbar.setTitle("Remote Touchpad");
        }
    }
	
    /**
     * Creates a new instance of this fragment with the given position
     * stored in its arguments Bundle.
     */
    public static FragmentTrackpad newInstance(int position) {
    	FragmentTrackpad instance = new FragmentTrackpad();
    	Bundle barg = new Bundle();
    	barg.putInt("pos", position);
    	instance.setArguments(barg);
        return instance;
    }
}
