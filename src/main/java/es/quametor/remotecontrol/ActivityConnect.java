/*
 * Drives the connection screen: it starts and binds the connection service, gives the service this
 * activity as its listener, and asks the service to connect once the binding is ready. The
 * activity then reacts to the listener callbacks. On success it sends the device model over the
 * service's socket, opens the fragments screen and unbinds. On failure or disconnect it shows the
 * reconnect button and the error logo, hides the progress bar and sets a message. The reconnect
 * flag tells a fresh binding whether to connect by itself and is passed on to each connect call.
 */
package es.quametor.remotecontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import es.quametor.remotecontrol.listener.ConnectionListener;
import es.quametor.remotecontrol.service.ConnectionService;
import es.quametor.remotecontrol.utils.BaseActivity;
import es.elralor.android.tiviworld.R;

import java.io.IOException;
import java.io.PrintWriter;

public class ActivityConnect extends BaseActivity implements ConnectionListener {

    private static final String TAG = "ActivityConnect";

    private ConnectionService mService;
    private Context mContext;
    private ConnectionListener mListener;

    private boolean mBound = false;
    /**
     * False until a disconnect, a failed reconnection or a reconnect click sets it. Once true, a
     * new binding no longer connects by itself, and connect calls receive true.
     */
    private boolean reconnect = false;

    private Button reconnectButton;
    private ImageView errorLogo;
    private ProgressBar progress;

    /**
     * Receives the service from its binder, hooks this activity up as the service's listener, and
     * records that the activity is bound.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            ConnectionService.ConnectionBinder binder = (ConnectionService.ConnectionBinder) service;
            mService = binder.getService();
            mService.setListener(mListener);
            mBound = true;
            // Only a first connection attempt starts on its own. For example, after onDisconnect
            // sets reconnect, returning to this screen rebinds but waits for the reconnect button.
            if (!reconnect)
                onBound();
        }

        public void onServiceDisconnected(ComponentName className) {
            mBound = false;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        // Stored so the binding callback can pass this activity to the service as its listener.
        mListener = this;

        reconnectButton = (Button) findViewById(R.id.activity_connect_button_reconnect);
        errorLogo = (ImageView) findViewById(R.id.activity_connect_error_logo);
        progress = (ProgressBar) findViewById(R.id.connecting_progress_bar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service is started as well as bound, so it can keep running after onConnect unbinds
        // this activity.
        Intent intent = new Intent(this, ConnectionService.class);
        startService(intent);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
        super.onDestroy();
    }

    @Override
    public void onConnect() {
        try {
            // Sends Build.MODEL as one line over the service's client socket.
            PrintWriter output = new PrintWriter(mService.clientSocket.getOutputStream(), true);
            output.println(Build.MODEL);
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Intent intent = new Intent(this, ActivityFragments.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            if (mBound) {
                unbindService(mConnection);
            }
            Log.e("ActivityConnect","unbinded");
            // Cleared so that onDestroy does not unbind a connection that has already been
            // released.
            mBound = false;
        }
    }

    @Override
    public void onErrorConecting() {
        show(reconnectButton, true);
        show(errorLogo, true);
        show(progress, false);
        setText(R.id.server_text_connecting, "There was an error connecting.\nConnect to your STB over Wi-Fi \nand press reconnect");
    }

    @Override
    public void onErrorReconnecting() {
        // Unlike onErrorConecting, this sets the flag, so later binds and clicks run as
        // reconnections.
        reconnect = true;
        show(reconnectButton, true);
        show(errorLogo, true);
        show(progress, false);
        setText(R.id.server_text_connecting, "Reconnection failed.\nMake sure you're connected to your STB\nover Wi-Fi and press reconnect");
    }

    @Override
    public void onDisconnect() {
        // ActivityFragments registers a receiver for this action and finishes itself when it
        // arrives.
        sendBroadcast(new Intent("stopMain"));
        Log.e("ActivityConnect", "disconnected");
        show(reconnectButton, true);
        show(errorLogo, true);
        show(progress, false);
        setText(R.id.server_text_connecting, "You have been disconnected.\nMake sure you are connected to the STB\nand press reconnect");
        reconnect = true;
    }

    @Override
    public void onBound() {
        mService.connect(reconnect);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_connect;
    }

    @Override
    protected boolean toolbar() {
        return false;
    }

    /**
     * Passes the flag's current value before setting it. After onErrorConecting it is still false,
     * so the first press calls connect(false) and every later press calls connect(true).
     */
    public void onReconnectClick(View v) {
        mService.connect(reconnect);
        reconnect = true;
        show(reconnectButton, false);
        show(errorLogo, false);
        show(progress, true);
        setText(R.id.server_text_connecting, "Reconnecting...");
    }

    /**
     * Posts the change through runOnUiThread, so listener callbacks can call this from any thread.
     * True means VISIBLE and false means GONE, so a hidden view takes no space.
     */
    private void show(final View v, final boolean shown) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(shown){
                    v.setVisibility(View.VISIBLE);
                }else{
                    v.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Also posted to the UI thread. Besides the text, it centres it and makes the view visible.
     */
    private void setText(final int id, final String string) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView text = (TextView) findViewById(id);
                text.setText(string);
                text.setGravity(Gravity.CENTER);
                text.setVisibility(View.VISIBLE);
            }
        });
    }
}
