/*
 * A bound, in-process service that keeps two TCP links to the Wi-Fi gateway: port 9000 carries
 * prefixed commands and port 9001 carries a heartbeat. A client binds, gets the instance from
 * ConnectionBinder, sets a ConnectionListener, and then calls connect. The listener must be set
 * first, because the connect thread calls it without a null check. connect runs on a new thread
 * that stays in the heartbeat loop until the link drops and fires every callback from that thread.
 * The send helpers prefix a code and write the line on an AsyncTask.
 */
package es.quametor.remotecontrol.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.Formatter;
import android.util.Log;

import es.quametor.remotecontrol.listener.ConnectionListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ConnectionService extends Service {


    private static final String TAG = "BService";

    /**
     * Used in milliseconds both as the connect timeout and as the read timeout on both sockets.
     */
    private static final int TIMEOUT = 5000;
    private static final int CLIENT_SOCKET_PORT = 9000;
    private static final int HB_SOCKET_PORT = 9001;

    /**
     * Both sockets are replaced on each connect and are shared by the connect thread and the send
     * task.
     */
    public Socket heartBeatSocket;
    public Handler h = new Handler();
    public Socket clientSocket;
    private boolean heartbeating = false;
    private boolean errorConnecting;
    private ConnectionListener mListener;
    public static String gateway;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void setListener(ConnectionListener listener) {
        mListener = listener;
    }

    // Binder given to clients
    private final IBinder mBinder = new ConnectionBinder();

    /**
     * Class used for the client Binder. Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class ConnectionBinder extends Binder {
        public ConnectionService getService() {
            // Return this instance of ConnectionService so clients can call public
            // methods
            return ConnectionService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * isReconnecting only decides which error callback fires. The fields are reset before the
     * thread starts, so a send made in the meantime is either dropped or fails with a printed
     * IOException.
     */
    public void connect(boolean isReconnecting) {
        clientSocket = null;
        heartBeatSocket = null;
        errorConnecting = false;
        new Thread(new Runnable() {
            public void run() {
                clientSocket = new Socket();
                heartBeatSocket = new Socket();
                try {
                    Log.e(TAG, "connecting...");
                    // The command socket connects first. If it or the heartbeat socket fails
                    // within 5000 ms, both are closed and the matching error callback fires.
                    clientSocket.connect(
                            new InetSocketAddress(getGateway(),
                                    CLIENT_SOCKET_PORT),
                            TIMEOUT
                    );
                    clientSocket.setSoTimeout(TIMEOUT);

                    heartBeatSocket.connect(
                            new InetSocketAddress(getGateway(),
                                    HB_SOCKET_PORT),
                            TIMEOUT
                    );
                    heartBeatSocket.setSoTimeout(TIMEOUT);
                } catch (IOException e) {
                    errorConnecting = true;
                    closeSockets();
                    if (!isReconnecting)
                        mListener.onErrorConecting();
                    else
                        mListener.onErrorReconnecting();
                } finally {
                    // finally also runs after the catch, so this flag keeps a failed connect out
                    // of the heartbeat loop.
                    if (!errorConnecting) {
                        try {
                            Log.e(TAG, "heartbeating...");
                            InputStreamReader isr =
                                    new InputStreamReader(heartBeatSocket.getInputStream());
                            BufferedReader input = new BufferedReader(isr);
                            PrintWriter output = new PrintWriter(heartBeatSocket.getOutputStream(), true);
                            heartbeating = true;
                            mListener.onConnect();
                            while (heartbeating) {
                                output.println("heartbeat");
                                // Each round sends one line, waits 2000 ms, then blocks for the
                                // reply. With the 5000 ms read timeout, a host that stays silent
                                // that long raises SocketTimeoutException, and the catch below
                                // treats it as a disconnect.
                                Thread.sleep(2000);
                                String response = input.readLine();
                                // A null line means the host closed the stream. The sockets are
                                // closed, onDisconnect fires, the service stops itself, and the
                                // loop ends on the cleared flag.
                                if (response == null) {
                                    heartbeating = false;
                                    closeSockets();
                                    mListener.onDisconnect();
                                    stopSelf();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            heartbeating = false;
                            closeSockets();
                            mListener.onDisconnect();
                            stopSelf();
                        }
                    }
                }
            }

        }).start();
    }

    /**
     * The gateway is looked up on each call, so every connect uses the current network. The
     * dotted-quad text is also cached in the static field.
     */
    private String getGateway() {
        WifiManager wifi =
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo d = wifi.getDhcpInfo();
        gateway = Formatter.formatIpAddress(d.gateway);
        return gateway;
    }

    /**
     * Each close is tried on its own so that a failure on one still lets the other close; null
     * sockets are skipped.
     */
    private void closeSockets() {
        try {
            if (clientSocket != null) clientSocket.close();
        } catch (IOException ignored) {
        }
        try {
            if (heartBeatSocket != null) heartBeatSocket.close();
        } catch (IOException ignored) {
        }
    }

    public void sendOverSocket(int commandToSend, String textToSend) {

        // Unknown commands are sent without a prefix
        String commandText = textToSend;

        // Codes 0 to 7 become one leading digit, so executeAppDrawer("pkg") sends "3pkg".
        switch (commandToSend) {
            case 0:
                commandText = "0" + textToSend;
                break;
            case 1:
                commandText = "1" + textToSend;
                break;
            case 2:
                commandText = "2" + textToSend;
                break;
            case 3:
                commandText = "3" + textToSend;
                break;
            case 4:
                commandText = "4" + textToSend;
                break;
            case 5:
                commandText = "5" + textToSend;
                break;
            case 6:
                commandText = "6" + textToSend;
                break;
            case 7:
                commandText = "7" + textToSend;
                break;

        }
        AST ast = new AST();
        ast.execute("", "", commandText);
    }

    public void sendRemoteAction(int keyPressed) {
        String keyCode = Integer.toString(keyPressed);
        sendOverSocket(0, keyCode);
    }

    /**
     * The empty payload makes the sent line just "2".
     */
    public void sendAppDrawerRefresh() {
        sendOverSocket(2, "");
    }

    public void executeAppDrawer(String packageName) {
        sendOverSocket(3, packageName);
    }

    public void sendRemoteKeyboardText(String text) {
        sendOverSocket(1, text);
    }

    private class AST extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... strings) {
            try {
                // While no socket exists, the command is silently dropped.
                if (clientSocket != null) {
                    PrintWriter stringToSend = new PrintWriter(clientSocket.getOutputStream(), true);
                    stringToSend.println(strings[2]);
                    stringToSend.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }


    }
}
