/*
 * Gathers stateless static helpers that the rest of the app calls directly. Connection factories
 * build on one another: the HTTPS POST factory calls the POST one, which calls the GET one. The
 * connections come back configured but not yet connected, so callers can still add headers. The
 * helpers also build the play URLs, using the request data that ServerApi.buildAESDRMRequestData
 * produces. Other helpers cover network state, copying streams, the H:M:S and comma-list formats,
 * and device data.
 */
package es.elralor.android.tiviworld.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

import es.elralor.android.tiviworld.GeneralConstants;

/**
 * Static helpers shared by the whole app: connections, streams, dates, device data.
 */
public class Toolbox {

    private static final String TAG = "Toolbox";

    /*
     * Connections
     */

    /**
     * Opens a GET connection. Redirects are not followed: the callers handle 301/302/303.
     */
    public static HttpURLConnection createHttpGetConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The timeout constants are in seconds; URLConnection expects milliseconds.
        conn.setConnectTimeout(GeneralConstants.NET_CONNECTION_TIMEOUT_SECS * 1000);
        conn.setReadTimeout(GeneralConstants.NET_READ_TIMEOUT_SECS * 1000);
        conn.setInstanceFollowRedirects(false);
        return conn;
    }

    public static HttpURLConnection createHttpPostConnection(String url) throws IOException {
        HttpURLConnection conn = createHttpGetConnection(url);
        conn.setRequestMethod("POST");
        // setDoOutput lets the caller write the form body through getOutputStream.
        conn.setDoOutput(true);
        return conn;
    }

    /**
     * The URL's scheme (https) gives the secure connection.
     */
    public static HttpURLConnection createHttpsPostConnection(String url) throws IOException {
        return createHttpPostConnection(url);
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns false when there is no active network at all.
        return info != null && info.isAvailable();
    }

    public static boolean isInternetConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAirplaneModeOn(Context ctx) {
        // A missing setting defaults to 0, which reads as off.
        return Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * @return true when the Wi-Fi gateway is the set-top box
     */
    public static boolean isStbNetwork(Context ctx) {
        WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // formatIpAddress turns the DHCP gateway int into dotted text, which is then compared with
        // the set-top box address.
        return GeneralConstants.STB_IP.equals(Formatter.formatIpAddress(wm.getDhcpInfo().gateway));
    }

    /*
     * Streams
     */

    public static void closeStream(Closeable stream) {
        // A null stream is ignored, and a failed close is only logged, so this can run in finally
        // blocks without masking an earlier exception.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.w(TAG, "Couldn't close stream", e);
            }
        }
    }

    /**
     * @return the number of bytes copied
     */
    public static int transferInputToOutput(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[GeneralConstants.IMAGE_IO_BUFFER_SIZE];
        int total = 0;
        int read;
        // The loop reads until end of stream. Neither stream is closed here; both stay owned by
        // the caller.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    public static void printLog(String tag, String msg) {
        if (GeneralConstants.ENABLE_LOGS) {
            Log.d(tag, msg);
        }
    }

    /*
     * Values and dates
     */

    public static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    public static Calendar alignCalendarToMidnight(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        // Changes the calendar passed in and returns it. The hour is cleared first, then
        // alignCalendarToHour clears the smaller fields.
        return alignCalendarToHour(cal);
    }

    public static Calendar alignCalendarToHour(Calendar cal) {
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    public static String createCommaSeparatedArray(long[] values) {
        StringBuilder sb = new StringBuilder();
        // Example: {3, 5} gives "3,5", and an empty array gives "".
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    public static long[] parseCommaSeparatedArray(String str) {
        if (str.isEmpty()) {
            return new long[0];
        }
        // Parts are trimmed, so "1, 2" parses. split drops trailing empty parts, so "1,2," gives
        // {1, 2}, but "1,,2" throws NumberFormatException.
        String[] parts = str.split(",");
        long[] res = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            res[i] = Long.parseLong(parts[i].trim());
        }
        return res;
    }

    /**
     * "H:M:S" to milliseconds, 0 when it can't be parsed
     */
    public static int getMillisFromString(String time) {
        Integer secs = HmsTime.parseHms(time).getSeconds();
        // The result stays within int only up to 2147483 seconds.
        return secs != null ? secs * 1000 : 0;
    }

    /**
     * Milliseconds to "H:M:S"
     */
    public static String getStringFromMillis(int millis) {
        int secs = millis / 1000;
        // No zero padding: 3725000 ms gives 3725 s, which is "1:2:5". Any remainder below a second
        // is dropped.
        return (secs / 3600) + ":" + (secs / 60 % 60) + ":" + (secs % 60);
    }

    /*
     * Device
     */

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isDeviceTablet(Context ctx) {
        // Masks the size bits, so large and xlarge screens count as tablets.
        return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * @return the device's ISO 639 language code
     */
    public static String getUserLanguage(Context ctx) {
        return ctx.getResources().getConfiguration().locale.getLanguage();
    }

    public static void openExternalUrl(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because ctx may not be an Activity. startActivity throws if no app
        // can view the URL.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /*
     * URLs
     */

    public static String urlEncode(String value) {
        try {
            // Form encoding: "a b&c" becomes "a+b%26c". If the charset is not supported, the raw
            // value is returned.
            return URLEncoder.encode(value, GeneralConstants.ENCODING_UTF8);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Encodes the characters not allowed in each part of a URL (spaces, accents), keeping its
     * structure. The URL is returned unchanged when it can't be parsed.
     */
    public static String urlEncodeParts(String url) {
        try {
            URL u = new URL(url);
            return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(),
                    u.getQuery(), u.getRef()).toASCIIString();
        } catch (Exception e) {
            Log.w(TAG, "Couldn't encode URL " + url, e);
            return url;
        }
    }

    /**
     * @return GeneralConstants.PLAY_MODE_AES (0) for an HLS stream, whose segments may be AES
     * encrypted and need the request data; PLAY_MODE_DRM (1, the plain URL) otherwise
     */
    public static int checkPlayMode(String url) {
        return Uri.parse(url).getPath().endsWith(".m3u8")
                ? GeneralConstants.PLAY_MODE_AES : GeneralConstants.PLAY_MODE_DRM;
    }

    /**
     * @return the URL that serves an AES stream; the request data is appended to it
     */
    public static String getAesUrl(String url) {
        // Returns its argument unchanged.
        return url;
    }

    public static String getChromecastUrl(String url, String reqData) {
        // reqData must already start with '?' or '&', as buildAESDRMRequestData produces it.
        return url + reqData;
    }
}
