/*
 * Builds one-digit-prefixed text commands and writes each as a line to a static socket shared by
 * every instance. The send helpers pick a code and call sendOverSocket, which hands the line to an
 * AsyncTask so the write runs off the caller's thread. getGateway turns the Wi-Fi DHCP gateway
 * into text and caches it.
 */
package es.quametor.remotecontrol.host;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.format.Formatter;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

public class ServerConnect {
    // LOGGING
    final String TAG = "REMOTECONTROL";

    //Socket Connection
    private String ip;
    private int port = 9000;

    public static String gateway;

    /**
     * Static and shared by every instance; it must already be connected before any send, because
     * the background task writes straight to its output stream.
     */
    public static Socket clientSocket;
    public int socketStatus;

    public WifiManager wifimanager;
    public Context mContext;

    public ServerConnect(Context mContext) {
        this.mContext = mContext;
    }

    private String formatIP(int gatewayInt) {
        return Formatter.formatIpAddress(gatewayInt);
    }

    public String getGateway(){
        wifimanager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        DhcpInfo d = wifimanager.getDhcpInfo();
        int gatewayInt = d.gateway;
        // The packed DHCP int becomes dotted-quad text, which is also kept in the static gateway
        // field.
        gateway = formatIP(gatewayInt);
        return gateway;
    }



    public void sendOverSocket(int commandToSend, String textToSend) {

        // Unknown commands are sent without a prefix
        String commandText = textToSend;

        // Codes 0 to 3 become one leading digit, so sendOverSocket(1, "abc") sends "1abc".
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

        }


        AST ast = new AST();
        // The task reads only strings[2], so the first two arguments are ignored.
        ast.execute("", "", commandText);
    }

    public void executeAppDrawer(String packageName) {
        sendOverSocket(3, packageName);
    }

    public void sendAppDrawerRefresh(String immageBase64) {
        sendOverSocket(2, immageBase64);
    }

    public void sendRemoteAction(int keyPressed) {
        String keyCode = Integer.toString(keyPressed);
        // A key code of 66 goes out as the line "066".
        sendOverSocket(0, keyCode);
    }

    public void sendRemoteKeyboardText(String text) {
        sendOverSocket(1, text);
    }

    private class AST extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                PrintWriter stringToSend = new PrintWriter(clientSocket.getOutputStream(), true);
                // println ends each command with a line separator; on IOException the trace is
                // printed and the command is dropped.
                stringToSend.println(strings[2]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
