/*
 * Connects to a chosen Cast device in the background and starts the given content on it through
 * the app's ChromeCastController. doInBackground returns true only when both connect and
 * setContent return without throwing. onPostExecute shows a short error toast when the result is
 * false.
 */
package es.elralor.android.tiviworld.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.cast.CastDevice;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.chromecast.ChromeCastController;
import es.elralor.android.tiviworld.gui.PlayerActivity;
import es.elralor.android.tiviworld.gui.fragment.TopSimpleBarFragment;
import es.elralor.android.tiviworld.util.Toolbox;

public class ChromecastTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "ChromecastTask";
    private Context mContext;
    private CastDevice mSelectedDevice;
    private String mChromeCastURL;
    private PlayerActivity.ContentInfo mVideoInfo;
    private TopSimpleBarFragment mTopBar;
    /**
     * The controller passed to the constructor is replaced in doInBackground by the one held by
     * the application object, so the argument itself is never used.
     */
    ChromeCastController chromecast;

    public ChromecastTask(Context ctx, ChromeCastController chromecast, CastDevice selectedDevice,
                            String urlToPlay, PlayerActivity.ContentInfo videoInfo) {
        mContext = ctx;
        this.chromecast = chromecast;
        mSelectedDevice = selectedDevice;
        mChromeCastURL = urlToPlay;
        Log.e(TAG, "video Info en Task Constructor es null??"+ (videoInfo == null));
        mVideoInfo = videoInfo;
        Log.e(TAG, "mVideoInfo en Task Constructor es null??"+ (mVideoInfo == null));
    }

    @Override
    public Boolean doInBackground(Void... params) {

        Log.e(TAG, "Se ejecuta doInBackground");

        try {
            chromecast = ClicBlueApp.fromContext(mContext).getChromecast();
            // connect has to come before setContent, because the content is sent to the device
            // this call selects.
            chromecast.connect(mContext, mSelectedDevice);
            Toolbox.printLog(TAG, "mChromeCastURL: "+mChromeCastURL);
            Log.e(TAG, "mVideoInfo en Task background es null??"+ (mVideoInfo == null));
            chromecast.setContent(mChromeCastURL, mVideoInfo);
        }
        catch (Exception e) {
            Log.e(TAG, "Error connection with chromecast");
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // if connecting with chromecast failed, show an error message to the user
        if (!result) {
            Toast.makeText(mContext,"Error connecting with chromecast", Toast.LENGTH_SHORT).show();
        }

    }
}
