/*
 * Does one blocking read on a given socket, at background thread priority when run as a Runnable.
 * It stores the outcome in the public connected flag: a byte read means true, while end of stream
 * or an IOException means false.
 */
package es.quametor.remotecontrol.utils;

import java.io.IOException;
import java.net.Socket;

public class ConnectionCheck implements Runnable {

    public boolean connected = false;
    private Socket socket;

    public ConnectionCheck(Socket s) {
        this.socket = s;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        checkConnection();
    }

    /**
     * Socket check
     *
     * @return Return if the socket is still connected
     */
    public boolean checkConnection() {
        try {
            // read() blocks until a byte arrives, the peer closes the stream or an error occurs,
            // and any byte it returns is taken from the stream.
            if (socket.getInputStream().read() != -1)
                connected = true;
            else
                connected = false;
            return connected;
        } catch (IOException e) {
            e.printStackTrace();
            connected = false;
            return connected;
        }
    }


}
