package es.elralor.android.tiviworld.gui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.util.Toolbox;

/**
 * Main activity.
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forzar orientación vertical en dispositivos que no son tablet
        if (!Toolbox.isDeviceTablet(this)) {
            Log.d(TAG, "Forcing portrait orientation on small screen");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // Sin barra de título de la ventana
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Cargar layout correspondiente al idioma e inicializar elementos
        int id = ClicBlueApp.fromContext(this).getThemeManager().getLayout(R.layout.activity_main);
        setContentView(id);

        // Sin tracking de vistas en la actividad padre
        setTrackViewAnalytics(false);

        Log.d(TAG, "Created");
    }

    @Override
    protected void onDestroy() {
        ClicBlueApp cfApp;

        // Liberar datos cuando se cierre la aplicación
        if (isFinishing()) {
            Log.d(TAG, "Main activity exiting, stopping data manager");
            cfApp = ClicBlueApp.fromContext(this);
            if (cfApp != null) {
                cfApp.terminate();
            }
        }
        super.onDestroy();
    }

}
