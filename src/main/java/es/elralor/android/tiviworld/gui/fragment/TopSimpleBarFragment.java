/*
 * Builds a small top bar with a title, a back control and a media route button for casting.
 * onCreateView picks the themed version of the bar layout and wires both the back image and the
 * back text to finish the hosting activity. It also keeps the title view for setBarTitleStringId
 * and stores the media route button and a new dialog factory. setMediaRouteSelector and
 * setMediaRouteButtonVisibility use the stored button, so they need onCreateView to have run
 * first. setChromeCastController does nothing until the factory exists.
 */
package es.elralor.android.tiviworld.gui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.chromecast.ChromeCastController;
import es.elralor.android.tiviworld.chromecast.CustomMediaRouteDialogFactory;

/**
 * This class loads a very simple top bar, composed by a title string, a 
 * back image button on its left side and a media route button. Tapping the back 
 * button or the back text will cause the parent activity to shut down.
 */
public class TopSimpleBarFragment extends Fragment {
    // Constantes ///////////
    private static final String TAG = TopSimpleBarFragment.class.getSimpleName();
    // Atributos ////////////
    private MediaRouteButton mMediaRouteButton;
    private CustomMediaRouteDialogFactory mCustomMediaRouteDialogFactory;

    private TextView mBarTitleTxt = null;
    
    /* (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        Log.e(TAG, "*********************Creating top simple bar fragment******************");
        // Hinchar el layout
        // -----------------
        int layout = ClicBlueApp.fromContext(getActivity()).getThemeManager().getLayout(R.layout.fragment_topsimple_bar);
        View v = inflater.inflate(layout, container, false);
        
        // Configurar botón "Back"
        // -----------------------
        ImageButton backButton = (ImageButton) v.findViewById(R.id.openfutbol_settings_back);
        // The back image is optional. When present, it closes the hosting activity, and
        // getActivity is checked because the fragment may be detached by the time the click
        // arrives.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity act = getActivity();
                    if (act != null) {
                        Log.d(TAG, "Back pressed, closing activity");
                        act.finish();
                    }
                }
            });
        }

        // Configurar titulo :)
        mBarTitleTxt = (TextView) v.findViewById(R.id.topsimpleTitleTxt);

        // Tapping on title bar, too
        // -------------------------
        if (mBarTitleTxt != null) {
            // Tap on text
            v.findViewById(R.id.topsimpleBackTxt).setOnClickListener(new View.OnClickListener() {
                // The back text is wired only when the title view was found. Like the image, it
                // finishes the activity, and it logs a warning when no activity is attached.
                @Override
                public void onClick(View v) {
                    Activity act = getActivity();
                    if (act != null) {
                        Log.d(TAG, "Back pressed, closing activity");
                        act.finish();
                    } else {
                        Log.w(TAG, "Back pressed, but no activity associated");
                    }
                }
            });
        }
        // Añade el chromecast button
        setChromeCastButton(v);

        return v;
    }

    public void setBarTitleStringId(int resId) {
        // Takes a string resource id; it does nothing when the layout has no title view.
        if (mBarTitleTxt != null) {
            mBarTitleTxt.setText(resId);
        }
    }

    // Setup Google Cast
    private void setChromeCastButton(View v) {

        // A new factory is made each time the view is created. It replaces any earlier factory
        // along with the controller that factory held.
        mCustomMediaRouteDialogFactory = new CustomMediaRouteDialogFactory();

        mMediaRouteButton = (MediaRouteButton) v.findViewById(R.id.media_route_button);
    }

    
    public void setMediaRouteSelector(MediaRouteSelector mMediaRouteSelector) {
        // Requires onCreateView to have run, since mMediaRouteButton is assigned only there.
        mMediaRouteButton.setRouteSelector(mMediaRouteSelector);
    }

    public void setMediaRouteButtonVisibility(int mode) {
        Log.e(TAG, "Se fija la visibilidad del boton de chromecast");
        // The mode is a View visibility constant passed straight to the button.
        mMediaRouteButton.setVisibility(mode);
    }

    public void setChromeCastController(ChromeCastController controller) {

        Log.e(TAG, "-------------------------------------->setChromeCastController");
        // Before onCreateView the factory is null and the controller is dropped, so the controller
        // must be set again once the view exists.
        if (mCustomMediaRouteDialogFactory != null) {
            Log.e(TAG, "-------------------------------------->setChromeCastController2");
            mCustomMediaRouteDialogFactory.setChromeCastController(controller);

        }
    }
}
