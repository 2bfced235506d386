/*
 * Sends the user straight to SplashActivity and closes itself. The click handler decides between
 * the splash and login flow and the remote-control connect screen, based on whether Toolbox
 * reports an STB network. When confirmation is needed it opens a ConfirmDialog with a type code, 0
 * or 1, and that code comes back in onConfirmSelected to pick the action.
 */
package es.elralor.android.tiviworld.gui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import es.quametor.remotecontrol.ActivityConnect;
import es.elralor.android.tiviworld.gui.dialog.ConfirmDialog;
import es.elralor.android.tiviworld.listener.ConfirmDialogListener;
import es.elralor.android.tiviworld.util.Toolbox;

public class LauncherActivity extends BaseActivity implements View.OnClickListener, ConfirmDialogListener {

    private static final String TAG = LauncherActivity.class.getSimpleName();

    private Button mButtonOTT;
    private Button mButtonRCU;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Log.e(TAG,"En onCreate de LauncherActivity, RCU vale false");

        Log.e(TAG,"Se abre SplashActivity");

        Intent i = new Intent(this, SplashActivity.class);
        startActivity(i);
        // Finishing right after starting SplashActivity keeps this activity out of the back stack,
        // so pressing back from the splash screen does not return here.
        this.finish();
    }


    /**
     * Left empty, so no session-key check runs for this activity.
     */
    @Override
    public void checkSessionKey() {
        // No break out of main menu tree
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonOTT) {
            if (Toolbox.isStbNetwork(this)) {
                // Type 0 asks before opening the OTT flow on an STB network; off that network,
                // openOTT runs without asking.
                showConfirmDialog(0);
            } else {
                openOTT();
            }
        } else if (v == mButtonRCU) {
            if (Toolbox.isStbNetwork(this)) {
                openRCU();
            } else {
                // Type 1 is used off the STB network; if confirmed, it leads to the system Wi-Fi
                // settings rather than to the connect screen.
                showConfirmDialog(1);
            }
        }

    }


    private void openOTT() {
        Intent i = new Intent(this, SplashActivity.class);
        startActivity(i);
    }

    private void openRCU() {
        Intent i = new Intent(this, ActivityConnect.class);
        startActivity(i);
    }

    private void showConfirmDialog(int type) {
        ConfirmDialog dialog = new ConfirmDialog(this, this, type);
        dialog.show();
    }

    @Override
    public void onConfirmSelected(boolean confirm, int type) {
        if (confirm) {

            // A cancelled dialog and any type other than 0 or 1 do nothing.
            switch (type) {
                case 0: // OTT confirmed, open ott
                    openOTT();
                    break;
                case 1:
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    break;
                default:
                    break;
            }
        }

    }

}
