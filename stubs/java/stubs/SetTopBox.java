// Stands in for the set-top box that the remote control (es.quametor.remotecontrol) drives. It
// listens on this machine only: TCP 9000 takes the command lines (model name, keys, text, app-list
// request, launches, touch lines) and answers the app-list request; TCP 9001 answers each heartbeat;
// HTTP 19127 serves vods.xml, covers, playlists, video segments and scrub thumbnails from
// stubs/data/stb. Run alone with main(), or start()/stop() it inside a test.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each listening socket gets a daemon thread that accepts connections and gives each one its own
 * daemon thread, so start() returns at once and the JVM can exit without stop(). After the first
 * line of a connection, command lines are recorded in lines and dispatched on their first
 * character. Heartbeat lines are echoed back and counted. HTTP paths are recorded before the
 * matching file under DATA is read, and a missing file gets a 404 with no body. An IOException
 * from a closed socket ends the thread that met it, which is how stop() ends the accept and reader
 * loops.
 */
public class SetTopBox {
    static final File DATA = new File("stubs/data/stb");

    /** Every line received on 9000, in order; the first of each connection is the model name. */
    public final List<String> lines = new CopyOnWriteArrayList<>();
    /** Every HTTP path asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public volatile int heartbeats;

    private final ServerSocket commands;
    private final ServerSocket heartbeat;
    private final HttpServer http;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    private SetTopBox() throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        commands = new ServerSocket(9000, 5, lo);
        heartbeat = new ServerSocket(9001, 5, lo);
        http = HttpServer.create(new InetSocketAddress(lo, 19127), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            File file = new File(DATA, path);
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
                    : path.endsWith(".xml") ? "text/xml" : path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                    : "video/mp2t");
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    public static SetTopBox start() throws IOException {
        SetTopBox box = new SetTopBox();
        box.accept(box.commands, true);
        box.accept(box.heartbeat, false);
        box.http.start();
        System.out.println("STB: listening on 127.0.0.1:9000, 9001 and 19127");
        return box;
    }

    /** Closes every socket, so the remote control sees the box go away. */
    public void stop() {
        http.stop(0);
        for (AutoCloseable c : new AutoCloseable[] {commands, heartbeat}) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void accept(ServerSocket server, boolean isCommands) {
        thread(() -> {
            while (!server.isClosed()) {
                Socket s = server.accept();
                clients.add(s);
                thread(() -> {
                    if (isCommands) {
                        serveCommands(s);
                    } else {
                        serveHeartbeat(s);
                    }
                });
            }
        });
    }

    private void serveHeartbeat(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        PrintWriter out = new PrintWriter(s.getOutputStream(), true);
        String line;
        while ((line = in.readLine()) != null) {
            heartbeats++;
            out.println(line);
        }
    }

    private void serveCommands(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        boolean first = true;
        String line;
        while ((line = in.readLine()) != null) {
            lines.add(line);
            if (first) {
                System.out.println("STB: model " + line);
                first = false;
                continue;
            }
            String payload = line.isEmpty() ? "" : line.substring(1);
            switch (line.isEmpty() ? ' ' : line.charAt(0)) {
                case '0': System.out.println("STB: key code " + payload); break;
                case '1': System.out.println("STB: text \"" + payload + "\""); break;
                case '2':
                    // The byte count as a UTF string, then exactly that many bytes of XML.
                    byte[] apps = Files.readAllBytes(new File(DATA, "apps.xml").toPath());
                    out.writeUTF(Long.toString(apps.length));
                    out.write(apps);
                    out.flush();
                    System.out.println("STB: app list sent, " + apps.length + " bytes");
                    break;
                case '3': System.out.println("STB: launch " + payload); break;
                case '4': System.out.println("STB: touch down"); break;
                case '5': System.out.println("STB: touch move " + payload); break;
                case '6': System.out.println("STB: touch up"); break;
                case '7': System.out.println("STB: click"); break;
                default: System.out.println("STB: unknown line " + line);
            }
        }
    }

    private interface Work {
        void run() throws IOException;
    }

    private static void thread(Work work) {
        Thread t = new Thread(() -> {
            try {
                work.run();
            } catch (IOException ignored) {
                // the socket was closed
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }
}
