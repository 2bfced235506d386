/*
 * Fragment host for ChromecastDialog. It forwards the controller to the dialog it creates and
 * stops the dialog's progress polling when dismissed.
 */
package es.quametor.svdrm.chromecast;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;
import android.support.v7.app.MediaRouteControllerDialogFragment;
import android.util.Log;

public class ChromecastDialogFragment extends MediaRouteControllerDialogFragment {

    private ChromecastController mController;
    private ChromecastDialog mControllerDialog;
    private static final String TAG = "ChromecastDialogFragment";

    public ChromecastDialogFragment() {}

    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(
            Context context, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateControllerDialog");
        // A new dialog is made on each call and receives the controller if one was set earlier;
        // without it, the dialog cannot inflate its layout.
        mControllerDialog = new ChromecastDialog(context);
        if (mController != null){
            mControllerDialog.setChromeCastController(mController);
        } else {
            Log.e(TAG, "mController es null");
        }
        return mControllerDialog;
    }

    public ChromecastDialog getControllerDialog(){
        return mControllerDialog;
    }

    /**
     * Forwards to an already created dialog, so the controller can be set before or after the
     * dialog exists.
     */
    public void setChromeCastController(ChromecastController controller){
        mController = controller;
        if (mControllerDialog != null){
            mControllerDialog.setChromeCastController(mController);
        }
    }

    /**
     * Stopping the handler here ends the once-a-second polling, which would otherwise keep
     * rescheduling itself after the dialog closes.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.e(TAG, "OnDismiss");
        mControllerDialog.stopProgressHandler();
    }
}
