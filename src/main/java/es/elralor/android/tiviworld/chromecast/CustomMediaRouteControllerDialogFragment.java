/*
 * Keeps the controller in a field and also pushes it into the dialog if one has already been
 * built; a dialog built later reads the field. This lets the controller be set before or after the
 * dialog exists.
 */
package es.elralor.android.tiviworld.chromecast;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;
import android.support.v7.app.MediaRouteControllerDialogFragment;

/**
 * Hands the cast controller to its dialog, whichever comes first, and stops the dialog's progress
 * loop when it closes.
 */
public class CustomMediaRouteControllerDialogFragment extends MediaRouteControllerDialogFragment {

    private ChromeCastController mController;
    private CustomMediaRouteControllerDialog mControllerDialog;

    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        mControllerDialog = new CustomMediaRouteControllerDialog(context);
        // Passes the controller stored earlier, which may still be null; a later
        // setChromeCastController call forwards it.
        mControllerDialog.setChromeCastController(mController);
        return mControllerDialog;
    }

    public void setChromeCastController(ChromeCastController controller) {
        mController = controller;
        if (mControllerDialog != null) {
            mControllerDialog.setChromeCastController(controller);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the dialog's progress updates once the dialog is gone.
        mControllerDialog.stopProgressHandler();
    }
}
