/*
 * Lets a user change their password: the form is checked against the password stored under
 * "lastPassword" in the private "preferences" store, and only a valid form starts
 * ChangePasswordAsyncTask while a progress dialog is shown. The task reports back through the
 * listener methods. On success, the new password is saved locally, the dialog closes, a
 * confirmation toast appears and the activity finishes. On failure, the dialog closes, an error
 * toast appears and the activity stays open so the user can retry.
 */
package es.elralor.android.tiviworld.gui.openfutbol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.gui.BaseActivity;
import es.elralor.android.tiviworld.net.ChangePasswordAsyncTask;

public class OFChangePasswordActivity extends BaseActivity implements ChangePasswordAsyncTask.ChangePasswordListener {

  public static final String TAG = OFChangePasswordActivity.class.getSimpleName();
  private EditText mEditCurrent;
  private EditText mEditNew;
  private EditText mEditNewRepeat;
  private TextView mTextMessage;
  private Button mButtonSave;  
  private ProgressDialog mProgressDialog;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);	  
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is resolved through the theme manager, which picks the layout to inflate for
		// this screen.
		final int layout = ClicBlueApp.fromContext(OFChangePasswordActivity.this).getThemeManager().getLayout(R.layout.openfutbol_activity_change_password);
		setContentView(layout);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    mEditCurrent = (EditText) findViewById(R.id.dialog_password_current_field);
    mEditNew = (EditText) findViewById(R.id.dialog_password_new_field);
    mEditNewRepeat = (EditText) findViewById(R.id.dialog_password_new_repeat_field);
    mTextMessage = (TextView) findViewById(R.id.dialog_password_error_message);
    mButtonSave = (Button) findViewById(R.id.dialog_password_button_save);
    mButtonSave.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        checkPassword();        
      }
    });
  }
  
  public void checkPassword() {
    final Activity activity = this;
    if (activity != null) {
      SharedPreferences preferences = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
      // When no password has been stored, this defaults to an empty string, which never equals the
      // non-empty current entry required below, so the current-password error is shown.
      String last = preferences.getString("lastPassword", "");
      String current = mEditCurrent.getText().toString();
      String newPwd = mEditNew.getText().toString();
      String newRepeat = mEditNewRepeat.getText().toString();
      Log.e(TAG, "Checking password change");          
      // Checks run in a fixed order and only the first failure is shown. Example: if the stored
      // and entered current passwords are both "a" and the new one is also "a", the form passes
      // the empty check and the current check, then stops at the new-equals-current error.
      if (current.length() == 0 || newPwd.length() == 0 || newRepeat.length() == 0) {
        mTextMessage.setText(R.string.dialog_change_password_error_empty);
        mTextMessage.setVisibility(View.VISIBLE);
      } else if (!last.equals(current)) {
        mTextMessage.setText(R.string.dialog_change_password_error_current);
        mTextMessage.setVisibility(View.VISIBLE);
      } else if (newPwd.equals(current)) {
        mTextMessage.setText(R.string.dialog_change_password_error_new_current);
        mTextMessage.setVisibility(View.VISIBLE);
      } else if (!newPwd.equals(newRepeat)) {
        mTextMessage.setText(R.string.dialog_change_password_error_new);
        mTextMessage.setVisibility(View.VISIBLE);
      } else {
        mTextMessage.setVisibility(View.GONE);
        // The task gets this activity as its listener, and the wait dialog it later dismisses is
        // created right after the task starts.
        new ChangePasswordAsyncTask(OFChangePasswordActivity.this, mEditCurrent.getText().toString(), mEditNew.getText().toString(), this).execute();
        showWaitDialog();
      }
    }
  }
  
  public void showWaitDialog() {
    mProgressDialog = new ProgressDialog(OFChangePasswordActivity.this);
    mProgressDialog.setMessage(getResources().getString(R.string.dialog_change_password_message_wait));
    mProgressDialog.show();
  }

  @Override
  public void onSuccessfulChange() {
    final Activity activity = this;
    if (activity != null) {
      SharedPreferences sharedPreferences = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putString("lastPassword", mEditNew.getText().toString());
      // The login password entry is overwritten only when one is already stored, so users who
      // never saved a login password do not start having one.
      if (sharedPreferences.getString("LoginDialog.PASSWORD", null) != null) {
        editor.putString("LoginDialog.PASSWORD", mEditNew.getText().toString());
      }
      editor.commit();
    }        
    // Relies on showWaitDialog having run after the task started, since this dismisses that
    // dialog.
    mProgressDialog.dismiss();
    Toast.makeText(OFChangePasswordActivity.this, getResources().getString(R.string.dialog_change_password_message_ok), Toast.LENGTH_SHORT).show();
    finish();
  }

  @Override
  public void onFailedChange() {
    // Unlike success, the stored passwords are left unchanged and the activity is not finished, so
    // the user can retry with the form as entered.
    mProgressDialog.dismiss();    
    Toast.makeText(OFChangePasswordActivity.this, getResources().getString(R.string.dialog_change_password_message_ko), Toast.LENGTH_SHORT).show();
  }
}
