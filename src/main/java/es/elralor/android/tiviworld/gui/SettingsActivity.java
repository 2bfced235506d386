/*
 * Shows the current user's name and the device model. It wires a close-session button that logs
 * out only when a session key exists, and a button that opens the change-password dialog. It also
 * builds a two-group expandable list of billing history and current subscriptions. All setup
 * happens in onCreate, and onWindowFocusChanged later positions the list's group indicator using
 * the list view that onCreate assigned. The history list and both balance views are hidden at
 * creation.
 */
package es.elralor.android.tiviworld.gui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.gui.dialog.ChangePasswordDialog;
import es.elralor.android.tiviworld.gui.fragment.TopSimpleBarFragment;
import es.elralor.android.tiviworld.net.LogoutAsyncTask;
import es.elralor.android.tiviworld.net.api.SessionData;
import es.elralor.android.tiviworld.util.Toolbox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings activity. View the current user subscription data and other options, such as change password or close session
 */
public class SettingsActivity extends BaseActivity {

    private static final String TAG = SettingsActivity.class.getSimpleName();

    // Atributo del mapa para el grupo de la lista expandible
    private static final String GROUP_NAME_KEY = "groupName";

    // Atributo del mapa para los hijos de la lista expandible
    private static final String CHILD_NAME_KEY = "childName";

    // Lista expandible
    private ExpandableListView mSettingsHistoryList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View closeSessionButton;
        Button changePasswordButton;

        super.onCreate(savedInstanceState);

        // Sin barra de título de la ventana
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Cargar el layout correspondiente al idioma e inicializar elementos
        int id = ClicBlueApp.fromContext(this).getThemeManager().getLayout(R.layout.activity_settings);
        // requestWindowFeature above must run before setContentView, because Android rejects
        // window feature requests once content has been set.
        setContentView(id);

        // Fijar el subtítulo de la barra superior
        TopSimpleBarFragment topBarFragment = (TopSimpleBarFragment) getFragmentManager().findFragmentById(R.id.topBarFragment);
        // The top bar fragment comes from the inflated layout, so this lookup only works after
        // setContentView.
        topBarFragment.setBarTitleStringId(R.string.title_settings);

        // Declared final so the close-session listener below can read it.
        final ClicBlueApp app = ClicBlueApp.fromContext(this);

        // Usuario actual (nombre y modelo de dispositivo)
        SessionData sess = app.getSessionData();
        String userName = sess.getUserName();

        // Nombre de usuario
        TextView userNameTextView = (TextView) SettingsActivity.this.findViewById(R.id.settingsUserNameTxt);
        // A null or empty user name shows the unregistered-user label instead of the formatted
        // one.
        if (TextUtils.isEmpty(userName)) {
            userNameTextView.setText(R.string.settbar_unregistered_user);
        } else {
            // The user name is the only argument given to the settings_label_user format string.
            userName = String.format(getResources().getString(R.string.settings_label_user), userName);
            userNameTextView.setText(userName);
        }

        // Nombre del modelo de dispositivo
        TextView deviceModelView = (TextView) findViewById(R.id.settingsDeviceModelTxt);
        // Built the same way as the user label, with Toolbox.getDeviceModel() as the single format
        // argument.
        String deviceModel = String.format(getResources().getString(R.string.settings_label_device_model),
                Toolbox.getDeviceModel());
        deviceModelView.setText(deviceModel);

        closeSessionButton = findViewById(R.id.settingsCloseSessionBtn);
        // The session key is read at click time rather than in onCreate, so a session that ends
        // after this screen opens is still detected.
        closeSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cerrar la sesión si se dispone de ella
                if (app.getSessionData().getSessionKey() != null) {
                    Log.d(TAG, "Close session pressed, launching logout task");
                    // A new LogoutAsyncTask is created on every press; it receives this activity
                    // as its context.
                    new LogoutAsyncTask(SettingsActivity.this).execute();
                } else {
                    // Without a session key, a toast is shown and no network request is made.
                    Toast.makeText(SettingsActivity.this, R.string.logout_nouser, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Botón para cambiar la contraseña
        changePasswordButton = (Button) findViewById(R.id.settingsChangePasswordBtn);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press creates a new dialog instance, shown under ChangePasswordDialog.TAG
                // in the fragment manager.
                ChangePasswordDialog.newInstance().show(getFragmentManager(), ChangePasswordDialog.TAG);
            }
        });

        // Historial de facturación de suscripciones
        mSettingsHistoryList = (ExpandableListView) findViewById(R.id.settingsHistoryList);
        // Ocultar el historial
        mSettingsHistoryList.setVisibility(View.GONE);
        // The adapter is attached even though the list is hidden, so making it visible later needs
        // no other setup.
        mSettingsHistoryList.setAdapter(createExpandableAdapter());

        // Ocultar el saldo
        ((TextView) findViewById(R.id.settingsBalanceLabel)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.settingsBalanceTxt)).setVisibility(View.GONE);

        Log.d(TAG, "Created");
    }

    /**
     * TargetApi silences lint for setIndicatorBoundsRelative; the runtime SDK check below makes
     * sure that method is only called on JELLY_BEAN_MR2 or newer.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fijar tamaño de icono de expansión de grupo en el RIGHT mediante padding
        int left = mSettingsHistoryList.getRight() -
                (int)getResources().getDimension(R.dimen.settings_list_indicator_padding);
        // The indicator runs from the padding dimension short of the list's right edge to the
        // list's width. For example, with right 720, width 720 and padding 48, the bounds are 672
        // to 720. This runs on every focus change, gained or lost.
        int right = mSettingsHistoryList.getWidth();
        // Older versions only have the absolute setIndicatorBounds; from JELLY_BEAN_MR2 the
        // relative variant is used, which follows the layout direction.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mSettingsHistoryList.setIndicatorBounds(left, right);
        } else {
            mSettingsHistoryList.setIndicatorBoundsRelative(left, right);
        }
    }

    /**
     * Create the expandable history items adapter used by the list view
     * @return The expandable history items adapter
     */
    private ExpandableListAdapter createExpandableAdapter() {
        // Double-brace initialisation: each literal is an anonymous subclass whose initializer
        // block runs the add and put calls, which lets getString be called on the enclosing
        // activity. The group order is history first, then current subscriptions.
        List<Map<String, String>> groupData =
                new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put(GROUP_NAME_KEY, getString(R.string.settings_history));
                    }});
                    add(new HashMap<String, String>() {{
                        put(GROUP_NAME_KEY, getString(R.string.settings_current_subscriptions));
                    }});
                }};

        // The child rows are fixed literal strings; nothing is read from the session data.
        List<Map<String, String>> historyGroupChilds =
                new ArrayList<Map<String, String>>(){{
                    add(new HashMap<String, String>() {{ put(CHILD_NAME_KEY, "Transaccion #1: ..."); }});
                    add(new HashMap<String, String>() {{ put(CHILD_NAME_KEY, "Transaccion #2: ..."); }});
                }};
        List<Map<String, String>> subscriptionsGroupChilds =
                new ArrayList<Map<String, String>>(){{
                    add(new HashMap<String, String>() {{ put(CHILD_NAME_KEY, "Suscripcion #1: ..."); }});
                    add(new HashMap<String, String>() {{ put(CHILD_NAME_KEY, "Suscripcion #1: ..."); }});
                }};

        // SimpleExpandableListAdapter pairs childList with groupData by index: the entry at index
        // 0 fills the first group and the entry at index 1 fills the second.
        List<List<Map<String, String>>> childList = new ArrayList<>();
        childList.add(subscriptionsGroupChilds);
        childList.add(historyGroupChilds);

        // The from and to arrays line up by position: the GROUP_NAME_KEY value goes into
        // itemExpGroupTxt, and the CHILD_NAME_KEY value goes into itemExpChildTxt in their row
        // layouts.
        return new SimpleExpandableListAdapter(
                this,   // Contexto de ejecución
                groupData,
                R.layout.item_expandable_list_group,
                new String[]{ GROUP_NAME_KEY },
                new int[] { R.id.itemExpGroupTxt },
                childList,
                R.layout.item_expandable_list_child,
                new String[]{ CHILD_NAME_KEY },
                new int[] { R.id.itemExpChildTxt });
    }

}
