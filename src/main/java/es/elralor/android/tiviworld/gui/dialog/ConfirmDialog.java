/*
 * Shows a full-screen translucent yes/no dialog whose message is chosen by the type given to the
 * constructor, and reports the choice together with that same type to a ConfirmDialogListener, so
 * one listener can tell which question was answered.
 */
package es.elralor.android.tiviworld.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.listener.ConfirmDialogListener;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "ConfirmDialog";

	public static final int TYPE_STB_CONNECTED = 0;
	public static final int TYPE_STB_NO_CONNECTED = 1;

	private Context mContext;
	private TextView mMessage;
	private Button mButtonOk;
	private Button mButtonCancel;
	private ConfirmDialogListener mListener;
	private int mType;

	public ConfirmDialog(Context context, ConfirmDialogListener listener, int type) {
		super(context, android.R.style.Theme_Translucent);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);

		mContext = context;
		mListener = listener;
		mType = type;

		mMessage = (TextView)findViewById(R.id.dialog_confirm_message);
		mButtonOk = (Button)findViewById(R.id.dialog_confirm_button_yes);
		mButtonCancel = (Button)findViewById(R.id.dialog_confirm_button_no);

		mButtonOk.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);


		// A type other than the two constants leaves whatever text the layout gives the message
		// view.
		switch (mType) {
		case TYPE_STB_CONNECTED:
			mMessage.setText(R.string.stb_network_connected);
			break;

		case TYPE_STB_NO_CONNECTED:
			mMessage.setText(R.string.stb_network_no_connected);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Any click other than the Ok button counts as a no, and the dialog is dismissed before
		// the listener runs.
		boolean result = v == mButtonOk;
		dismiss();
		mListener.onConfirmSelected(result, mType);
	}

}
