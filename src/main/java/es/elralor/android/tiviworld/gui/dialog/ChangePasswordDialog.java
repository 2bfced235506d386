/*
 * Collects the current password and a new one typed twice, checks them against the password last
 * saved in the "preferences" shared preferences, and only then starts a ChangePasswordAsyncTask
 * with this dialog as its listener. Save runs checkPassword, which either shows an error in
 * mTextMessage or hides it, launches the task and puts up a progress dialog. The task reports back
 * through onSuccessfulChange or onFailedChange, which both close that progress dialog, so
 * showWaitDialog must have run before either callback. On success the new password replaces the
 * stored copies and the dialog closes; on failure it stays open for another try.
 */
package es.elralor.android.tiviworld.gui.dialog;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.gui.BaseActivity;
import es.elralor.android.tiviworld.net.ChangePasswordAsyncTask;

public class ChangePasswordDialog extends DialogFragment implements ChangePasswordAsyncTask.ChangePasswordListener {
	public static final String TAG = ChangePasswordDialog.class.getSimpleName();
	private EditText mEditCurrent;
	private EditText mEditNew;
	private EditText mEditNewRepeat;
	private TextView mTextMessage;
	private Button mButtonSave;
	private Button mButtonCancel;
	private ProgressDialog mProgressDialog;

	public static ChangePasswordDialog newInstance() {
		ChangePasswordDialog res = new ChangePasswordDialog();
		return res;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Dialog_MinWidth);
		// With cancel disabled, back or a tap outside does nothing, so the dialog closes only
		// through the Cancel button or a successful change.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final BaseActivity activity = (BaseActivity)getActivity();
		View view = inflater.inflate(R.layout.dialog_change_password, container, false);
		mEditCurrent = (EditText)view.findViewById(R.id.dialog_password_current_field);
		mEditNew = (EditText)view.findViewById(R.id.dialog_password_new_field);
		mEditNewRepeat = (EditText)view.findViewById(R.id.dialog_password_new_repeat_field);
		mTextMessage = (TextView)view.findViewById(R.id.dialog_password_error_message);
		mButtonSave = (Button)view.findViewById(R.id.dialog_password_button_save);
		mButtonCancel = (Button)view.findViewById(R.id.dialog_password_button_cancel);

		mButtonSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkPassword();
			}
		});
		mButtonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return view;
	}

	public void checkPassword() {
		BaseActivity act = (BaseActivity)getActivity();
		if (act != null) {
			SharedPreferences pref = act.getSharedPreferences("preferences", Context.MODE_PRIVATE);
			String last = pref.getString("lastPassword", "");
			String current = mEditCurrent.getText().toString();
			String newPwd = mEditNew.getText().toString();
			String newRepeat = mEditNewRepeat.getText().toString();

			Log.e(TAG, "Checking password change");

			// The checks run in a fixed order and only the first failing one is shown: any empty
			// field, then current differing from the stored lastPassword (a missing stored value
			// reads as "" and can never match, since current is non-empty here), then new equal to
			// current, then the two new entries differing. Example: stored "abc" with fields
			// "abc", "xyz", "xyz" passes all four and reaches the task.
			if (current.length() == 0 || newPwd.length() == 0 || newRepeat.length() == 0) {
				mTextMessage.setText(R.string.dialog_change_password_error_empty);
				mTextMessage.setVisibility(View.VISIBLE);
			} else {
				if (!last.equals(current)) {
					mTextMessage.setText(R.string.dialog_change_password_error_current);
					mTextMessage.setVisibility(View.VISIBLE);
				} else if (newPwd.equals(current)) {
					mTextMessage.setText(R.string.dialog_change_password_error_new_current);
					mTextMessage.setVisibility(View.VISIBLE);
				} else if (!newPwd.equals(newRepeat)) {
					mTextMessage.setText(R.string.dialog_change_password_error_new);
					mTextMessage.setVisibility(View.VISIBLE);
				} else {
					// Hiding the message clears any error left from an earlier attempt before the
					// request goes out.
					mTextMessage.setVisibility(View.GONE);
					new ChangePasswordAsyncTask(act, mEditCurrent.getText().toString(), mEditNew.getText().toString(), this).execute();
					showWaitDialog();
				}
			}
		}
	}

	public void showWaitDialog() {
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getActivity().getResources().getString(R.string.dialog_change_password_message_wait));
		mProgressDialog.show();
	}

	@Override
	public void onSuccessfulChange() {
		BaseActivity act = (BaseActivity)getActivity();
		if (act != null) {
			SharedPreferences pref = act.getSharedPreferences("preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("lastPassword", mEditNew.getText().toString());
			// The saved login password is overwritten only when one is already stored, so a user
			// who never stored it does not get it stored now.
			if (pref.getString("LoginDialog.PASSWORD", null) != null)
				editor.putString("LoginDialog.PASSWORD", mEditNew.getText().toString());
			editor.commit();
		}

		// With no attached activity there is nothing to show a toast on, so closing the progress
		// dialog and the dialog itself are skipped as well.
		if (act == null)
			return;
		mProgressDialog.dismiss();
		Toast.makeText(act, act.getResources().getString(R.string.dialog_change_password_message_ok), Toast.LENGTH_SHORT).show();
		dismiss();
	}

	@Override
	public void onFailedChange() {
		if (getActivity() == null)
			return;
		// The fields and the dialog stay as they are, so the user can correct the input and press
		// Save again.
		mProgressDialog.dismiss();
		Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.dialog_change_password_message_ko), Toast.LENGTH_SHORT).show();
	}
}
