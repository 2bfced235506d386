// Stand-in for the TV backend server (described at the class).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the TV backend: a small HTTP server speaking the URL scheme of
 * es.elralor.android.tiviworld.net.api.ServerApi and the XML its parsers read. Data in
 * stubs/data/backend (system property tiviworld.backend.data): users.properties, the catalog XML
 * files served by path, the daily programme grid tv/schedule.csv from which events are computed
 * for any date, spots, their broadcast rules and a VAST template, images and streams. Every
 * request is printed to stdout and kept in received() as "METHOD uri[ body]".
 */
public class BackendServer implements HttpHandler {
    private static final long DAY_MS = 24 * 3600 * 1000L;
    private static final Pattern VAR = Pattern.compile("\\$\\{(\\w+)(?::([^}]+))?\\}");

    private final File mDir = new File(System.getProperty("tiviworld.backend.data", "stubs/data/backend"));
    /** login -> "userId,password"; passwords change in memory only */
    private final Properties mUsers = new Properties();
    /** session key -> user id */
    private final Map<String, String> mSessions = new ConcurrentHashMap<>();
    private final List<String> mReceived = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer mServer;

    /** Starts a server on 127.0.0.1; port 0 takes a free port */
    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        try (Reader r = new InputStreamReader(new FileInputStream(new File(b.mDir, "users.properties")), StandardCharsets.UTF_8)) {
            b.mUsers.load(r);
        }
        b.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.mServer.createContext("/", b);
        b.mServer.setExecutor(Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "BackendServer");
            t.setDaemon(true);
            return t;
        }));
        b.mServer.start();
        return b;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Requests received so far, oldest first */
    public List<String> received() {
        synchronized (mReceived) {
            return new ArrayList<>(mReceived);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("BackendServer: listening on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String line = ex.getRequestMethod() + " " + ex.getRequestURI() + (body.isEmpty() ? "" : " " + body);
        mReceived.add(line);
        System.out.println("BackendServer: " + line);
        try {
            route(ex, ex.getRequestURI().getPath(), params(ex.getRequestURI().getRawQuery()), body);
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> q, String body) throws Exception {
        if (path.contains("..")) {
            text(ex, 404, "Not found");
        } else if (path.equals("/user/login")) {
            Map<String, String> f = params(body);
            String[] u = mUsers.getProperty(String.valueOf(f.get("login")), ",").split(",", 2);
            if (u[0].isEmpty() || !u[1].equals(f.get("password"))) {
                text(ex, 403, "Wrong user name or password");
            } else {
                String key = UUID.randomUUID().toString().replace("-", "");
                mSessions.put(key, u[0]);
                xml(ex, "<response><id>" + u[0] + "</id><session_key>" + key + "</session_key></response>");
            }
        } else if (path.equals("/image/get")) {
            file(ex, new File(mDir, "img/" + new File(String.valueOf(q.get("path"))).getName()));
        } else if (path.startsWith("/stream/moved/")) {
            // A stream URL that redirects once, as some stream servers do
            String query = ex.getRequestURI().getRawQuery();
            ex.getResponseHeaders().set("Location", baseUrl() + "/stream/" + path.substring(14) + (query == null ? "" : "?" + query));
            send(ex, 302, "text/plain", new byte[0]);
        } else if (path.startsWith("/stream/")) {
            file(ex, new File(mDir, path.substring(1)));
        } else if (path.startsWith("/catalog/")) {
            // Catalogs are pre-session data (ServerApi): served without a session
            routeSession(ex, path, q, body, null);
        } else if (path.startsWith("/track/")) {
            // VAST impression/tracking pings and spot click targets: recorded only
            text(ex, 200, "OK");
        } else {
            String userId = mSessions.get(String.valueOf(q.get("authenticationString")));
            if (userId == null || !userId.equals(q.get("userID"))) {
                text(ex, 412, "Session expired");
            } else {
                routeSession(ex, path, q, body, userId);
            }
        }
    }

    private void routeSession(HttpExchange ex, String path, Map<String, String> q, String body, String userId) throws Exception {
        switch (path) {
            case "/user/logout":
                mSessions.remove(q.get("authenticationString"));
                text(ex, 200, "OK");
                break;
            case "/user/changePassword":
                Map<String, String> f = params(body);
                for (String login : mUsers.stringPropertyNames()) {
                    String[] u = mUsers.getProperty(login).split(",", 2);
                    if (u[0].equals(userId) && u[1].equals(f.get("current")) && f.get("new") != null) {
                        mUsers.setProperty(login, userId + "," + f.get("new"));
                        text(ex, 200, "OK");
                        return;
                    }
                }
                text(ex, 403, "Wrong current password");
                break;
            case "/tv/currentEvents":
                xml(ex, events(date(q.get("now")), -1, -1));
                break;
            case "/tv/events":
                xml(ex, events(date(q.get("now")), date(q.get("from")), date(q.get("to"))));
                break;
            case "/ads/vast":
                long eventId = Long.parseLong(q.get("eventId"));
                List<String[]> rows = rows("tv/schedule.csv");
                int row = (int) Math.floorMod(eventId, 1000L);
                String ad = "0".equals(q.get("position")) && row < rows.size() ? rows.get(row)[8] : "0";
                xml(ex, ad.equals("0") ? "<VAST version=\"3.0\"/>"
                        : template("ads/vast.xml", "ad", ad, "eventId", String.valueOf(eventId)));
                break;
            case "/ads/spot":
                for (String l : template("ads/spots.xml").split("\n")) {
                    if (l.contains(" id_spot=\"" + q.get("id") + "\"")) {
                        xml(ex, l);
                        return;
                    }
                }
                text(ex, 404, "No such spot");
                break;
            case "/ads/schedule":
                xml(ex, spotSchedule(date(q.get("start")), date(q.get("end"))));
                break;
            case "/tv/reminder":
            case "/ads/interaction":
            case "/stats/spotViewed":
            case "/stats/channelViewed":
            case "/stats/qualifiers":
                text(ex, 200, "OK");
                break;
            default:
                File f2 = new File(mDir, path.substring(1) + ".xml");
                if (f2.isFile()) {
                    xml(ex, template(path.substring(1) + ".xml"));
                } else {
                    text(ex, 404, "Not found");
                }
        }
    }

    /**
     * Events of the daily grid: airing at now when from is -1, otherwise those starting in
     * [from, to) that are not airing at now. Event id = GMT day number * 1000 + grid row.
     */
    private String events(long now, long from, long to) throws IOException {
        List<String[]> rows = rows("tv/schedule.csv");
        long lo = from < 0 ? now : from, hi = from < 0 ? now + 1 : to;
        StringBuilder sb = new StringBuilder("<iptvEvents>\n");
        for (long day = Math.floorDiv(lo, DAY_MS) - 1; day * DAY_MS < hi; day++) {
            for (int i = 0; i < rows.size(); i++) {
                String[] r = rows.get(i);
                long init = day * DAY_MS + (Integer.parseInt(r[1].substring(0, 2)) * 60 + Integer.parseInt(r[1].substring(3))) * 60000L;
                long end = init + Long.parseLong(r[2]) * 60000L;
                boolean current = init <= now && now < end;
                if (from < 0 ? !current : current || init < lo || init >= hi) {
                    continue;
                }
                long id = day * 1000 + i;
                boolean premium = r[6].equals("2");
                sb.append("<iptvEvent id=\"").append(id).append("\" idGenre=\"").append(r[4])
                        .append("\" idSubgenre=\"").append(r[5]).append("\" idParental=\"0\" idChannel=\"").append(r[0])
                        .append("\" init=\"").append(format(init)).append("\" end=\"").append(format(end)).append('"');
                if (!r[9].isEmpty() && end <= now) {
                    sb.append(" catchupURL=\"").append(baseUrl()).append("/stream/").append(r[9]).append("?event=").append(id).append('"');
                }
                sb.append(" scrambled=\"").append(premium ? 1 : 0).append("\" freeAccess=\"").append(premium ? 0 : 1)
                        .append("\" featured=\"").append(r[7]).append("\" eventType=\"").append(r[6])
                        .append("\"><eventLogo>g").append(r[4]).append(".png</eventLogo><title>").append(esc(r[3]))
                        .append("</title><shortDescription>").append(esc(r[10]))
                        .append("</shortDescription><longDescription>").append(esc(r[11]))
                        .append("</longDescription></iptvEvent>\n");
            }
        }
        return sb.append("</iptvEvents>").toString();
    }

    /** Broadcasts of ads/schedule.csv starting in [start, end), every N minutes from 00:00 GMT */
    private String spotSchedule(long start, long end) throws IOException {
        StringBuilder sb = new StringBuilder("<BroadcastedSpots>\n");
        List<String[]> rules = rows("ads/schedule.csv");
        for (int k = 0; k < rules.size(); k++) {
            String[] r = rules.get(k);
            long step = Long.parseLong(r[3]) * 60000L;
            for (long t = (start + step - 1) / step * step; t < end; t += step) {
                for (String ch : r[2].split(",")) {
                    sb.append("<BroadcastedSpot id_broadcast=\"").append(t / 60000 * 100 + k * 10 + Long.parseLong(ch))
                            .append("\" id_channel=\"").append(ch).append("\" id_spot=\"").append(r[0])
                            .append("\" fc_start_broadcast=\"").append(format(t)).append("\" nm_length=\"").append(r[4])
                            .append("\" id_tp_spot=\"").append(r[1]).append("\" weight=\"").append(r[5]).append("\"/>\n");
                }
            }
        }
        return sb.append("</BroadcastedSpots>").toString();
    }

    /** A data file with ${base}, ${name} from vars and ${b64:image} (base64 of img/image) filled in */
    private String template(String name, String... vars) throws IOException {
        Map<String, String> v = new HashMap<>();
        v.put("base", baseUrl());
        for (int i = 0; i < vars.length; i += 2) {
            v.put(vars[i], vars[i + 1]);
        }
        Matcher m = VAR.matcher(new String(Files.readAllBytes(new File(mDir, name).toPath()), StandardCharsets.UTF_8));
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String val = m.group(2) == null ? v.get(m.group(1))
                    : Base64.getEncoder().encodeToString(Files.readAllBytes(new File(mDir, "img/" + m.group(2)).toPath()));
            m.appendReplacement(sb, Matcher.quoteReplacement(val));
        }
        return m.appendTail(sb).toString();
    }

    /** Rows of a '|'-separated data file, without blank and '#' lines */
    private List<String[]> rows(String name) throws IOException {
        List<String[]> res = new ArrayList<>();
        for (String l : Files.readAllLines(new File(mDir, name).toPath(), StandardCharsets.UTF_8)) {
            if (!l.trim().isEmpty() && !l.startsWith("#")) {
                res.add(l.split("\\|", -1));
            }
        }
        return res;
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> res = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                res.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return res;
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat res = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        res.setTimeZone(TimeZone.getTimeZone("GMT"));
        return res;
    }

    private static long date(String s) throws Exception {
        return dateFormat().parse(s).getTime();
    }

    private static String format(long millis) {
        return dateFormat().format(millis);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void file(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            text(ex, 404, "Not found");
            return;
        }
        String n = f.getName();
        send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".ts") ? "video/mp2t"
                : "application/vnd.apple.mpegurl", Files.readAllBytes(f.toPath()));
    }

    private void xml(HttpExchange ex, String xml) throws IOException {
        send(ex, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
    }

    private void text(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
