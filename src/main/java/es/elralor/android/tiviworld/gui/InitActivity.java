/*
 * Entry screen that, each time it resumes, checks Google Play services and asks the library to
 * make them available, then moves on to LauncherActivity. The status check only feeds a log line;
 * what decides the next step is the task returned by makeGooglePlayServicesAvailable. On success
 * the completion listener starts the launcher and finishes this activity; on failure it only logs,
 * leaving the user on this screen.
 */
package es.elralor.android.tiviworld.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import es.elralor.android.tiviworld.R;

public class InitActivity extends Activity {
    private static final String TAG = "InitActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);

        Log.e(TAG, "Close onCreate en InitActivity");
    }


    /**
     * Runs on every resume, not just once, so coming back to this screen after a failed attempt
     * triggers another attempt.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "Close onResume en InitActivity");

        Log.e(TAG,"Test Se ejecuta onCreate, se va a comprobar googAvail con version " + GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        GoogleApiAvailability googAvail = GoogleApiAvailability.getInstance();
        Log.e(TAG,"Test Se va acomprobar status");
        int status = googAvail.isGooglePlayServicesAvailable(this);
        Log.e(TAG," TEST onCreate: Status= " + googAvail.getErrorString(status));

        Log.e(TAG,"Test se llama a makeServicesAvailable");
        // The listener runs later, when the availability task completes; only a successful task
        // leads to the next screen.
        googAvail.makeGooglePlayServicesAvailable(this).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Log.e(TAG,"TEST onComplete: Done");
                if (task.isSuccessful()) {
                    Log.e(TAG,"TEST onComplete: Starting Login");

                    //Lanzamos la activad LauncherActivity
                    goToNextScreen();
                } else {
                    Log.e(TAG, "TEST onComplete: RESOLUTION FAILED");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, " Close OnActivityResult en initActivity");


    }

    /**
     * Finishing right after starting the launcher takes this screen off the back stack, so back
     * does not return here.
     */
    private void goToNextScreen() {
        Intent i = new Intent(this, LauncherActivity.class);
        startActivity(i);
        finish();
    }

}
