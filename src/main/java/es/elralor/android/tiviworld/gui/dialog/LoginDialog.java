/*
 * Collects a username and password, prefilled from the "preferences" store, and on sign-in checks
 * the network, shows the activity's progress dialog, sets the server URL in the session data and
 * starts a LoginAsyncTask with this dialog as listener. The task reports back through
 * onSuccessfulLogin or onFailedLogin. The success path fills the session with the user id and
 * session key, saves the credentials, dismisses and notifies a SplashActivity host. The failure
 * path clears the stored URL and reopens input. mLoginTask is non-null while a login is running;
 * it blocks a second attempt and is cleared in both callbacks. Back on either text field finishes
 * the activity.
 */
package es.elralor.android.tiviworld.gui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.dbjo.LoginDbjo;
import es.elralor.android.tiviworld.gui.BaseActivity;
import es.elralor.android.tiviworld.gui.SplashActivity;
import es.elralor.android.tiviworld.net.LoginAsyncTask;
import es.elralor.android.tiviworld.net.api.SessionData;
import es.elralor.android.tiviworld.util.Toolbox;

public class LoginDialog extends DialogFragment implements LoginAsyncTask.LoginListener {
    public static final String TAG = LoginDialog.class.getSimpleName();

    private EditText mUsernameView;
    private EditText mPasswordView;
    private Button mRegister = null;
    /**
     * True in login mode; switchRegisterLoginDialog flips it and the sign-in button checks it to
     * choose login or register.
     */
    private boolean mIsLoginActive = true;
    private Button mSignIn = null;
    private CheckBox mSavePasswChcBx = null;
    /**
     * Starts true and is then changed only by the checkbox listener; onSuccessfulLogin reads it to
     * decide whether to keep the password.
     */
    private boolean mSavePasswChecked = true;

    /**
     * Non-null from continueLogin until a callback clears it.
     */
    private LoginAsyncTask mLoginTask = null;

    private String mStoredUsername = null;
    private String mReceivedUrl = null;

    public static LoginDialog newInstance() {
        LoginDialog res = new LoginDialog();

        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No frame, with a Holo dialog theme that has a minimum width.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Dialog_MinWidth);

        // Not cancellable, so the back key is handled by the text fields' key listeners, which
        // close the activity.
        setCancelable(false);
        // Runs in onCreate, after the fragment is attached, so getActivity is available for the
        // connectivity service.
        checkConnection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final BaseActivity act = (BaseActivity) getActivity();

        final View view = inflater.inflate(R.layout.dialog_login, container,
                false);

        mUsernameView = (EditText) view.findViewById(R.id.loginEdtTxt);
        mPasswordView = (EditText) view.findViewById(R.id.loginPasswEdtTxt);
        mSignIn = (Button) view.findViewById(R.id.loginSignInButton);
        mSavePasswChcBx = (CheckBox) view
                .findViewById(R.id.loginSavePasswChcBx);

        mRegister = (Button) view.findViewById(R.id.loginRegisterButton);
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root view is passed so the toggle can find the title, repeat-password field
                // and save-password row.
                switchRegisterLoginDialog(view);
            }
        });
        mRegister.setVisibility(View.GONE);
        
        mSignIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Login mode also hides the keyboard after starting the attempt.
                if(mIsLoginActive) {
                    attemptLogin();
                    setShowPasswordKeyboard(false);
                } else {
                    attemptRegister();

                }}
                
        });


        SharedPreferences prefs = act.getSharedPreferences("preferences",
                Context.MODE_PRIVATE);

        // A remembered username moves focus straight to the password field.
        mStoredUsername = prefs.getString("LoginDialog.USERNAME", null);
        if (mStoredUsername != null) {
            mUsernameView.setText(mStoredUsername);
            mPasswordView.requestFocus();
        } else {
            mUsernameView.requestFocus();
        }

        // A stored password also checks the save box, keeping the saved password on the next
        // success unless the user unchecks it.
        String pass = prefs.getString("LoginDialog.PASSWORD", null);
        if (pass != null) {
            mPasswordView.setText(pass);
            mPasswordView.setSelection(mPasswordView.getText().length());
            mSavePasswChcBx.setChecked(true);
            mSavePasswChecked = true;
        }


        mUsernameView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean res = false;
                // Returning true consumes the key so it goes no further.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.d(TAG, "Back pressed on username textbox. Exiting");
                    res = true;
                    closeApplication();
                }
                return res;
            }
        });
        mPasswordView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean res = false;
                // The password field is disabled to stop repeated submits. onFailedLogin
                // re-enables it, and so does onSuccessfulLogin when the server reply lacks an id
                // or key. The listener does not check the key action, so a second call into
                // attemptLogin while a task runs only logs a warning.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    mPasswordView.setEnabled(false);
                    setShowPasswordKeyboard(false);
                    attemptLogin();
                    res = true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.d(TAG, "Back pressed on password textbox. Exiting");
                    res = true;
                    closeApplication();
                }
                return res;
            }
        });

        mSavePasswChcBx
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            mSavePasswChecked = true;
                        } else {
                            mSavePasswChecked = false;
                        }
                    }
                });

        return view;
    }

    /**
     * Quietly logs and does nothing when the dialog is detached or the input service is missing.
     */
    private void setShowPasswordKeyboard(boolean show) {
        Context ctx = getActivity();
        if (ctx != null) {
            InputMethodManager imm = (InputMethodManager) ctx
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (show) {
                    imm.showSoftInput(mPasswordView, 0);
                } else {
                    // Hiding needs the field's window token; showing targets the field directly.
                    imm.hideSoftInputFromWindow(mPasswordView.getWindowToken(),
                            0);
                }
            } else {
                Log.w(TAG, "WARNING: Null InputMethodManager");
            }
        } else {
            Log.w(TAG, "WARNING: null context in setShowPasswordKeyboard");
        }
    }

    /**
     * Toggles between login and register layouts by swapping button texts and the title. The
     * username and repeat-password fields are shown only in register mode, and the save-password
     * row only in login mode.
     */
    public void switchRegisterLoginDialog(View view) {
        TextView title = (TextView) view.findViewById(R.id.loginStartSessionTxtVw);
        EditText rePassw = (EditText) view.findViewById(R.id.loginRePasswEdtTxt);
        LinearLayout savePassw = (LinearLayout) view.findViewById(R.id.loginSavePassw);

        if(mIsLoginActive) {
            mIsLoginActive = false;

            mSignIn.setText(getResources().getString(R.string.login_to_register));
            savePassw.setVisibility(View.GONE);
            title.setText(getResources().getString(R.string.login_register));
            mUsernameView.setVisibility(View.VISIBLE);
            rePassw.setVisibility(View.VISIBLE);
            mRegister.setText(getResources().getString(R.string.login_login));

        } else {
            mIsLoginActive = true;
            mSignIn.setText("Entrar");
            savePassw.setVisibility(View.VISIBLE);
            title.setText(getResources().getString(R.string.login_start_session));
            mUsernameView.setVisibility(View.GONE);
            rePassw.setVisibility(View.GONE);
            mRegister.setText(getResources().getString(R.string.login_register));


        }

    }

    /**
     * A running task is detected through mLoginTask, so a second call logs a warning instead of
     * starting another login. Without a network the user gets an error and no progress dialog is
     * shown.
     */
    private void attemptLogin() {
        if (mLoginTask == null) {
            BaseActivity act = (BaseActivity) getActivity();
            if (!Toolbox.isNetworkAvailable(act)) {
                ((BaseActivity) getActivity())
                        .showErrorMessage(R.string.err_nonetwork);
            } else {
                act.showProgressDialog();

                SessionData sessionData = ClicBlueApp.fromContext(act)
                        .getSessionData();
                Log.d(TAG, "Using fixed server URL: "
                        + "https://tv-backend.example/service/index.php");
                // The URL is set before continueLogin so the task starts with it in the session
                // data.
                sessionData.setServerUrl("https://tv-backend.example/service/index.php");

                continueLogin();

            }
        } else {
            Log.w(TAG, "WARNING: avoiding double-login attempt");
        }
    }


    /**
     * Reads the fields at call time and records the task in mLoginTask before execute, which is
     * what attemptLogin checks.
     */
    public void continueLogin() {
        String userName = mUsernameView.getText().toString();
        String pass = mPasswordView.getText().toString();

        Log.d(TAG, "Attempting login username: " + userName);

        mLoginTask = new LoginAsyncTask(getActivity(), userName, pass, this);
        mLoginTask.execute();
    }

    @Override
    public void onSuccessfulLogin(LoginDbjo loginData) {
        BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            ClicBlueApp.fromContext(act).getDataManager()
                    .initPreSession(act);

            act.hideProgressDialog();

            Long userId = loginData.getId();
            String sessKey = loginData.getSessionKey();

            // Both the id and the session key are required; if either is missing the attempt
            // counts as a server-side failure.
            if (userId != null && sessKey != null) {

                ClicBlueApp app = ClicBlueApp.fromContext(act);
                Log.d(TAG, "Double checking app initialization");
                // initialize is called again here so the app is ready before the session data is
                // filled in.
                app.initialize(act);

                Log.d(TAG, "Setting user ID " + userId
                        + " and session key");
                String userName = mUsernameView.getText().toString();
                String pass = mPasswordView.getText().toString();
                SessionData sess = app.getSessionData();
                sess.setUserName(userName);
                sess.setUserId(userId.toString());
                sess.setSessionKey(sessKey);

                SharedPreferences prefs = act.getSharedPreferences(
                        "preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                if (mReceivedUrl != null) {
                    editor.putString("LoginDialog.URL", mReceivedUrl);
                }
                editor.putString("LoginDialog.USERNAME", userName);
                // Storing null is treated by SharedPreferences.Editor as removing the key, so an
                // unchecked box clears any saved password and the next dialog leaves the field
                // empty.
                if (mSavePasswChecked) {
                    editor.putString("LoginDialog.PASSWORD", pass);
                } else {
                    editor.putString("LoginDialog.PASSWORD", null);

                }
                Log.e(TAG, "Se deberia guardar la contrasena");
                // Written under its own key whatever the checkbox state.
                editor.putString("lastPassword", pass);
                editor.commit();

                // The dialog is dismissed before the host is notified, and only a SplashActivity
                // host receives the callback.
                dismiss();
                if (act instanceof SplashActivity) {
                    ((SplashActivity) act).onLoginSuccessful();
                }
            } else {
                Log.w(TAG, "Login failed. Null ID (" + userId
                        + ") or session key (" + (sessKey != null ? "set" : "null") + "): " + loginData);
                act.showErrorMessage(R.string.err_loginfailedserver);
                mPasswordView.setEnabled(true);
            }
        } else {
            Log.e(TAG, "Dialog not attached to activity");
        }
        mLoginTask = null;
    }

    @Override
    public void onFailedLogin(LoginDbjo loginData) {
        BaseActivity act = (BaseActivity) getActivity();

        if (act != null) {
            // Clears the server URL in both the session data and preferences; attemptLogin sets it
            // again on the next try.
            ClicBlueApp.fromContext(act).getSessionData().setServerUrl(null);
            SharedPreferences prefs = act.getSharedPreferences("preferences",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("LoginDialog.URL", null);
            editor.commit();
        }

        if (act != null) {
            act.hideProgressDialog();
        } else {
            Log.e(TAG, "Dialog not attached to activity");
        }
        // Cleared even when detached so a later attempt is not blocked.
        mLoginTask = null;
        mPasswordView.setEnabled(true);
        // Reopens the keyboard on the password field so the user can retry at once.
        setShowPasswordKeyboard(true);

    }

    private void closeApplication() {
        Activity act = getActivity();
        if (act != null) {
            act.finish();
        } else {
            Log.e(TAG, "No attached activity to finish");
        }
    }


    private void attemptRegister() {

    }

    /**
     * Shows a long toast when only mobile data is up, or when neither mobile nor wifi is; an
     * active wifi connection shows nothing. A device without one of the network types gets null
     * from getNetworkInfo, which counts as not connected.
     */
    private void checkConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) (getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        boolean phone = false;
        boolean wifi = false;
        String text = "";
        if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            phone = connectivity.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        }
        if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            wifi = connectivity.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        }
        if (phone && !wifi) {
            text = getActivity().getResources().getString(
                    R.string.connection_message_3g);
        } else if (!phone && !wifi) {
            text = getActivity().getResources().getString(
                    R.string.connection_message_no);
        }
        if (!text.equals("")) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
        }
    }

}
