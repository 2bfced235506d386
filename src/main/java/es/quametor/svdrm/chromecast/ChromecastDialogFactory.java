/*
 * Creates the route controller dialog fragment for the route button and hands it the controller,
 * which is how the custom dialog reaches the player and resource ids.
 */
package es.quametor.svdrm.chromecast;

import android.support.v7.app.MediaRouteDialogFactory;
import android.util.Log;

public class ChromecastDialogFactory extends MediaRouteDialogFactory {

    private ChromecastController mController;
    ChromecastDialogFragment mCustomMediaRouteControllerDialogFragment;
    /**
     * The shared instance returned by getDefault has no controller until one is set on it;
     * initChromecast creates and configures its own factory instead.
     */
    private static final ChromecastDialogFactory sDefault =
            new ChromecastDialogFactory();

    private static final String TAG = "ChromecastDialogFctory";

    public static ChromecastDialogFactory getDefault() {
        return sDefault;
    }

    @Override
    public ChromecastDialogFragment onCreateControllerDialogFragment() {
        Log.e(TAG, "Se ejecuta onCreateControllerDialogFragment");

        mCustomMediaRouteControllerDialogFragment = new ChromecastDialogFragment();
        mCustomMediaRouteControllerDialogFragment.setChromeCastController(mController);

        return mCustomMediaRouteControllerDialogFragment;
    }

    /**
     * Also updates the most recently created fragment, so a controller set later still reaches it.
     */
    public void setChromeCastController(ChromecastController controller){
        mController = controller;

        if (mCustomMediaRouteControllerDialogFragment != null){
            mCustomMediaRouteControllerDialogFragment.setChromeCastController(mController);
        }
    }
}
