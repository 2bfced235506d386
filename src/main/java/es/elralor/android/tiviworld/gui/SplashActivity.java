package es.elralor.android.tiviworld.gui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.dbjo.LoginDbjo;
import es.elralor.android.tiviworld.gui.dialog.LoginDialog;
import es.elralor.android.tiviworld.gui.util.OnSwipeTouchListener;
import es.elralor.android.tiviworld.net.LoginAsyncTask;
import es.elralor.android.tiviworld.net.api.SessionData;
import es.elralor.android.tiviworld.util.Toolbox;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash activity. Shows the login dialog and, once the login succeeds, opens the MainActivity
 * after a certain delay.
 */
public class SplashActivity extends BaseActivity implements LoginAsyncTask.LoginListener {

	private static final String TAG = SplashActivity.class.getSimpleName();

	// Temporizador de presentación (en ms)
	private static int SPLASH_SCREEN_DELAY_MS = 10000;

	// Elementos del formulario de login
    private EditText mEditUser;
    private EditText mEditPassword;
    private Button mButtonEnter;

	//CheckBox y su bandera
	private boolean mSavePasswChecked = true;
	private CheckBox mCheckSave;

    // Se usaran claims en el layout
	private boolean useClaims = false;
    private int mCurrentClaim;

    // Elementos opcionales del layout
    private ClaimsHandler mClaimsHnd;
    private VideoView mVideoHolder;
    private LinearLayout mClaimsLayout;
    private TextView mClaimsTitle;
    private TextView mClaimsDescription;
    private LinearLayout mLayoutClaimsIcons;
    private ProgressBar mProgress;

    // Iconos visuales de claims
    private ImageView[] mIconsClaims;
    private String[] mClaimsTitles;
    private String[] mClaimsDescriptions;

    // Nombre de usuario almacenado
	private String mStoredUsername;

    // Tarea de login en segundo plano
    private LoginAsyncTask mLoginTask = null;

    // URL que se guardará tras un login exitoso
    private String mReceivedUrl = null;

    // Temporizador que abre la MainActivity tras el login
    private Timer mSplashTimer = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Inicialización del layout
        setContentView(R.layout.activity_splashscreen);

        // Mostrar el diálogo de login
        LoginDialog.newInstance().show(getFragmentManager(), LoginDialog.TAG);

        Log.d(TAG, "Created. Delay: " + SPLASH_SCREEN_DELAY_MS / 1000 + " secs");
    }



    public void onLoginSuccessful() {

	    // Inicializar los datos posteriores al inicio de sesión
        Log.d(TAG, "Initializing application");
        ClicBlueApp.fromContext(this).getDataManager().initPostSession(this);

        // Abrir la MainActivity al final de la cuenta atrás
        mSplashTimer = new Timer();
        mSplashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // Cerrar la actividad una vez que se ha iniciado la MainActivity
                SplashActivity.this.finish();
            }
        }, SPLASH_SCREEN_DELAY_MS);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.e(TAG,"****Se ejecuta onStop");
        cancelClaimsUpdate();
        super.onStop();
    }

    @Override
    protected void onDestroy(){
        Log.e(TAG,"****Se ejecuta on Destroy");
        if (mSplashTimer != null) {
            mSplashTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Init the login screen layout and its listeners
     */
    
    private void initLoginActivity(){

        // Cargar layout correspondiente al idioma e inicializar elementos
        int id = ClicBlueApp.fromContext(this).getThemeManager().getLayout(R.layout.activity_login);
        setContentView(id);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mVideoHolder = (VideoView) findViewById(R.id.video);

        mEditUser = (EditText) findViewById(R.id.openfutbol_login_user);
        mEditPassword = (EditText) findViewById(R.id.openfutbol_login_password);
        mCheckSave = (CheckBox)findViewById(R.id.openfutbol_login_check_save);
        mButtonEnter = (Button) findViewById(R.id.openfutbol_login_button_enter);

        // El resto de los elementos son opcionales en función del layout
        mClaimsLayout = (LinearLayout) findViewById(R.id.openfutbol_login_claims_layout);
        mClaimsTitle = (TextView) findViewById(R.id.openfutbol_login_claims_title);
        mClaimsDescription = (TextView) findViewById(R.id.openfutbol_login_claims_description);


        mProgress = (ProgressBar) findViewById(R.id.openfutbol_login_progress);

        // Propaganda animada
        if (useClaims && (mClaimsLayout != null)) {
            // Iconos claims
            mLayoutClaimsIcons = (LinearLayout) findViewById(R.id.openfutbol_login_claims_icons_layout);
            mClaimsTitles = getResources().getStringArray(R.array.openfutbol_login_claims_titles);
            mClaimsDescriptions = getResources().getStringArray(R.array.openfutbol_login_claims_descriptions);

            mIconsClaims = new ImageView[mClaimsTitles.length];
            ImageView image;
            int sizeIcon = (int) getResources().getDimension(R.dimen.openfutbol_size_claims_icons);
            int marginIcon = (int) getResources().getDimension(R.dimen.openfutbol_margin_claims_icons);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sizeIcon, sizeIcon);
            params.setMargins(0, 0, marginIcon, 0);
            for (int i = 0; i < mIconsClaims.length; i++) {
                image = new ImageView(this);
                image.setAlpha(0.5f);
                image.setImageResource(R.drawable.circle_solid);

                // El último icono se coloca siempre sin margen
                if (i == (mIconsClaims.length - 1)) {
                    params.setMargins(0, 0, 0, 0);
                }

                mLayoutClaimsIcons.addView(image, params);
                mIconsClaims[i] = image;
            }

            mCurrentClaim = 0;
            mClaimsHnd = new ClaimsHandler(this);
            mClaimsHnd.sendEmptyMessage(0);

            // Detección de gesto de barrido (swipe) en el controlador para cambiar propagandas
            mClaimsLayout.setOnTouchListener(new OnSwipeTouchListener(this) {
                @Override
                public void onSwipeLeft() {
                    // Acción de swipe izquierdo: pasar al claim siguiente
                    Log.d(TAG, "Swiped right, zapping to previous event");
                    cancelClaimsUpdate();
                    mCurrentClaim = (mCurrentClaim == (mClaimsDescriptions.length - 1)) ? 0 : (mCurrentClaim + 1);
                    showCurrentClaims();
                    setNextClaimsUpdate(CLAIMS_DELAY_MS * 2);
                }

                @Override
                public void onSwipeRight() {
                    // Acción de swipe derecho: pasar al claim anterior
                    Log.d(TAG, "Swiped left, zapping to next event");
                    cancelClaimsUpdate();
                    mCurrentClaim = (mCurrentClaim == 0) ? (mClaimsDescriptions.length - 1) : (mCurrentClaim - 1);
                    showCurrentClaims();
                    setNextClaimsUpdate(CLAIMS_DELAY_MS * 2);
                }
            });
        }

        // Manejadores de eventos del formulario
        mButtonEnter.setFocusable(true);
        mButtonEnter.setFocusableInTouchMode(true);
        mButtonEnter.requestFocus();
        mButtonEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enviar login si se ha hecho clic en el botón de entrada
                attemptLogin();
                // Ocultar el teclado software si no se ha ocultado ya al pulsar intro
                setShowPasswordKeyboard(false);
            }
        });

        // Si hay nombre de usuario y contraseña del último login exitoso se cargan en el formulario
        SharedPreferences prefs = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        mStoredUsername = prefs.getString("LoginDialog.USERNAME", null);
        if (mStoredUsername != null) {
            mEditUser.setText(mStoredUsername);
        }

        String pass = prefs.getString("LoginDialog.PASSWORD", null);
        if (pass != null) {
            mEditPassword.setText(pass);
            // Fijar la posición inicial del cursor al final de la caja de texto
            mEditPassword.setSelection(mEditPassword.getText().length());
            mCheckSave.setChecked(true);
            mSavePasswChecked = true;
        }

        // Listeners para salir pulsando atrás en el controlador desde alguna de las cajas de texto
        mEditUser.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean res = false;

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Log.d(TAG, "Back pressed on username textbox. Exiting");
                        res = true;
                        closeApplication();
                    }
                return res;
            }
        });

        mEditPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean res = false;

                    // Desactivar la caja de texto y enviar la información de login al pulsar intro
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        mEditPassword.setEnabled(false);

                        // Ocultar el teclado software si no se ha ocultado ya al pulsar intro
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

        // Listener del CheckBox de guardar contraseña
        mCheckSave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mSavePasswChecked = true;
                }else{
                    mSavePasswChecked = false;
                }
            }
        });
    }

    /**
     * Close the application from its main activity
     */
    private void closeApplication() {
        // Cerrar la aplicación
        finish();
    }

    private void playVideo() {
    }

    /**
     * Show or hide the password keyboard
     */
    private void setShowPasswordKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            if (show) {
                // Mostrar el teclado
                imm.showSoftInput(mEditPassword, 0);
            } else {
                // Ocultar el teclado
                imm.hideSoftInputFromWindow(mEditPassword.getWindowToken(), 0);
            }
        } else {
            Log.w(TAG, "WARNING: Null InputMethodManager");
        }
    }

	/**
     * Attemps to login to the server using the credentials provided
     */
    private void attemptLogin() {
		if (mLoginTask == null) {
            if (!Toolbox.isNetworkAvailable(this)) {
                showErrorMessage(R.string.err_nonetwork);
            } else {
                // Mostrar el diálogo de espera de resultados (se cierra por callback al tener respuesta)
                showProgressDialog();
                SessionData sessionData = ClicBlueApp.fromContext(this).getSessionData();
                Log.d(TAG, "Using fixed server URL: https://tv.backend.example/api/v2/index.php");
                sessionData.setServerUrl("https://tv.backend.example/api/v2/index.php");
                continueLogin();
            }
        } else {
            Log.w(TAG, "WARNING: avoiding double-login attempt");
        }
	}

    public void continueLogin() {
        String userName = mEditUser.getText().toString();
        String pass = mEditPassword.getText().toString();

        Log.d(TAG, "Attempting login username: " + userName);

        mLoginTask = new LoginAsyncTask(this, userName, pass, this);
        mLoginTask.execute();
    }

    @Override
    public void onSuccessfulLogin(LoginDbjo loginData) {
        if (this != null) {
            // Inicializar los datos previos a la sesión
            ClicBlueApp.fromContext(this).getDataManager().initPreSession(this);

            hideProgressDialog();

            // Si la respuesta del servidor devuelve el ID de usuario y la clave de sesión el login es correcto,
            // guardando el nombre de usuario, la contraseña y la URL del servidor en preferencias compartidas
            Long userId = loginData.getId();
            String sessKey = loginData.getSessionKey();
            if ((userId != null) && (sessKey != null)) {
                // Double-check que el ClicBlueApp está inicializado
                ClicBlueApp app = ClicBlueApp.fromContext(this);
                Log.d(TAG, "Double checking app initialization");
                app.initialize(this);

                Log.d(TAG, "Setting user ID " + userId + " and session key");

                // Guardar el ID de usuario, clave de sesión y nombre de usuario en el SessionData de la aplicación
                String userName = mEditUser.getText().toString();
                String pass = mEditPassword.getText().toString();
                SessionData sess = app.getSessionData();
                sess.setUserName(userName);
                sess.setUserId(userId.toString());
                sess.setSessionKey(sessKey);

                // Guardar datos correspondientes al último login exitoso
                SharedPreferences prefs = getSharedPreferences("preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Guardar la URL si se ha recibido
                if (mReceivedUrl != null) {
                    editor.putString("LoginDialog.URL", mReceivedUrl);
                }
                editor.putString("LoginDialog.USERNAME", userName);

                //Si el checkbox de guardar password está activo, guarda contraseña:
                if(mSavePasswChecked) {
                    editor.putString("LoginDialog.PASSWORD", pass);
                }else{
                    //Si checkbox no está activo, se guarda null para no mostrar la contraseña en la siguiente pantalla de login
                    editor.putString("LoginDialog.PASSWORD", null);
                }

                Log.e(TAG,"Se deberia guardar la contrasena");
                editor.putString("lastPassword", pass);
                editor.commit();

                // Compruebo si la activity es splashActivity
                if (this instanceof SplashActivity) {
                    ((SplashActivity) this).onLoginSuccessful();
                }
            } else {
                // Login fallido: el servidor no ha devuelto ID de usuario o clave de sesión
                Log.w(TAG, "Login failed. Null ID (" + userId + ") or session key (" + sessKey + "): " + loginData);
                showErrorMessage(R.string.err_loginfailedserver);
            }
        }
        mLoginTask = null;
    }

    @Override
    public void onFailedLogin(LoginDbjo loginData) {
        // Reseteo la URL para que se cargue la última o sea pida de nuevo si se falla
        // el login con la URL actual
        ClicBlueApp.fromContext(this).getSessionData().setServerUrl(null);

        // Reseteo la URL guardada en Preferences por la misma razón que el set.Url(null)
        SharedPreferences prefs = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LoginDialog.URL", null);
        editor.commit();

        // Ocultar el diálogo de espera de respuesta
        if (this != null) {
            hideProgressDialog();
        }
        mLoginTask = null;

        // Reactivar la caja de texto del password y reabrir el teclado
        mEditPassword.setEnabled(true);
        setShowPasswordKeyboard(true);
    }

    /**
     * Show claims icons and information
     */
    private void showCurrentClaims() {
        if(useClaims) {
            mClaimsTitle.setText(mClaimsTitles[mCurrentClaim]);
            mClaimsDescription.setText(mClaimsDescriptions[mCurrentClaim]);

            // Fijar la transparencia de los iconos de claims
            for (int i = 0; i < mIconsClaims.length; i++) {
                float alpha = (i == mCurrentClaim) ? 1.0f : 0.35f;
                mIconsClaims[i].setAlpha(alpha);
            }
        }
    }

    private static final long CLAIMS_DELAY_MS = 3 * 1000;

    private void setNextClaimsUpdate(long delayMs) {
    }

    private void cancelClaimsUpdate() {
    }

    // Manejador de temporización estática para evitar memory-leaks
    private static class ClaimsHandler extends Handler {
        private WeakReference<SplashActivity> mAct;

        public ClaimsHandler(SplashActivity act) {
            mAct = new WeakReference<SplashActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG, "SE quiere actualizar el claim");

            SplashActivity act = mAct.get();
            if (act != null) {
                act.mCurrentClaim = (act.mCurrentClaim == (act.mClaimsTitles.length - 1)) ? 0 : (act.mCurrentClaim + 1);
                act.showCurrentClaims();
                act.setNextClaimsUpdate(CLAIMS_DELAY_MS);

            }
        }
    };

    @Override
    public void checkSessionKey() {
	    //IGNORED
    }

}
