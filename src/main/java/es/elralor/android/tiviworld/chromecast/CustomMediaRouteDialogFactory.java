/*
 * A single shared MediaRouteDialogFactory, obtained through getDefault, that creates controller
 * dialog fragments already holding the current ChromeCastController. It keeps the fragment it
 * created last, so a controller set later through setChromeCastController is passed to that
 * fragment as well as to the ones created afterwards.
 */
package es.elralor.android.tiviworld.chromecast;

import android.support.v7.app.MediaRouteDialogFactory;
import android.util.Log;

public class CustomMediaRouteDialogFactory extends MediaRouteDialogFactory {

    private static final String TAG = CustomMediaRouteDialogFactory.class.getSimpleName();
    private static final CustomMediaRouteDialogFactory sDefault = new CustomMediaRouteDialogFactory();
    /**
     * Only the most recently created fragment is kept; older fragments do not receive controllers
     * set later.
     */
    CustomMediaRouteControllerDialogFragment mCustomMediaRouteControllerDialogFragment = null;
    private ChromeCastController mController;

    public static CustomMediaRouteDialogFactory getDefault() {
        return sDefault;
    }

    /**
     * Called when a controller dialog fragment is needed.
     *
     * @return A new controller dialog fragment.
     */
    @Override
    public CustomMediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        // A new fragment is made on each call, and it replaces the stored one.
        mCustomMediaRouteControllerDialogFragment = new CustomMediaRouteControllerDialogFragment();
        mCustomMediaRouteControllerDialogFragment.setChromeCastController(mController);
        return mCustomMediaRouteControllerDialogFragment;
    }

    /**
     * Stores the controller for fragments created later and also passes it on to the current
     * fragment, if one exists.
     */
    public void setChromeCastController(ChromeCastController controller) {
        Log.e(TAG,"-------------------------------------->setChromeCastController");
        mController = controller;
        if (mCustomMediaRouteControllerDialogFragment != null){
            Log.e(TAG,"-------------------------------------->setChromeCastController2");
            mCustomMediaRouteControllerDialogFragment.setChromeCastController(mController);
        }
    }

}
