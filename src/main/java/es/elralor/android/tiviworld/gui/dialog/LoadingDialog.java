/*
 * Shows a modal spinner dialog with an optional message, created through one of the newInstance
 * factories.
 */
package es.elralor.android.tiviworld.gui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import es.elralor.android.tiviworld.R;

public class LoadingDialog extends DialogFragment {
	public static final String ARG_MESSAGE = "LoadingDialog.message";

	/**
	 * Uses the app's "loading" string resource as the message.
	 */
	public static LoadingDialog newInstance(Context ctx) {
		return LoadingDialog.newInstance(ctx.getString(R.string.loading));
	}
	
	public static LoadingDialog newInstance(String message) {
		LoadingDialog res = new LoadingDialog();
		Bundle args = new Bundle();
		args.putString(ARG_MESSAGE, message);
		res.setArguments(args);
		return res;
	}
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	ProgressDialog dialog = new ProgressDialog(getActivity());
    	dialog.setIndeterminate(true);
    	dialog.setCancelable(false);
    	dialog.setCanceledOnTouchOutside(false);
    	
    	Bundle args = getArguments();
    	// An instance created without the factories has no arguments and shows no message.
    	if(args != null && args.containsKey(ARG_MESSAGE)) {
    		dialog.setMessage(args.getString(ARG_MESSAGE));
    	}
    	
        return dialog;
    }
}
