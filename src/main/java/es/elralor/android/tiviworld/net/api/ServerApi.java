/*
 * Builds the strings the app sends to its backend: URLs, form-encoded POST bodies and JSON stat
 * objects. Most URL builders go through buildUrl, which joins getBaseUrl, a service path and
 * buildSessionParams. Callers then append extra parameters, each starting with '&'. The base URL
 * and session values are read again on every call, so a changed session or system property shows
 * up in the next URL built. The JSON helpers hold no state; each one appends a new object to an
 * array the caller owns.
 */
package es.elralor.android.tiviworld.net.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.gui.PlayerActivity;
import es.elralor.android.tiviworld.util.Toolbox;

/**
 * Builds every backend URL and request body. Base: system property "tiviworld.server.url" when
 * set, else the session's server URL. Session parameters: userID=&authenticationString=. Dates:
 * yyyy-MM-dd HH:mm:ss GMT. Values are URL-encoded.
 */
public class ServerApi {

    public static final TimeZone GMT_TIMEZONE = TimeZone.getTimeZone("GMT");

    /** System property that, when set, overrides the session's server URL */
    private static final String SERVER_URL_PROPERTY = "tiviworld.server.url";

    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe; Locale.US
     * keeps the digits ASCII whatever the device locale.
     */
    public static SimpleDateFormat newApiDateFormat() {
        SimpleDateFormat res = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        res.setTimeZone(GMT_TIMEZONE);
        return res;
    }

    private static String getBaseUrl(Context ctx) {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (url == null) {
            url = ClicBlueApp.fromContext(ctx).getSessionData().getServerUrl();
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static String buildSessionParams(Context ctx) {
        SessionData sd = ClicBlueApp.fromContext(ctx).getSessionData();
        // Both values are form-encoded, so a key holding '+' or '&' cannot break the query.
        return "userID=" + Toolbox.urlEncode(sd.getUserId())
                + "&authenticationString=" + Toolbox.urlEncode(sd.getSessionKey());
    }

    /** URL of a service method, with the session parameters */
    private static String buildUrl(Context ctx, String method) {
        // Example: method "tv/channels" gives base +
        // "/tv/channels?userID=..&authenticationString=..". Because the query is already open,
        // callers add parameters with '&'.
        return getBaseUrl(ctx) + "/" + method + "?" + buildSessionParams(ctx);
    }

    private static String formatDate(Date date) {
        // The encoding changes the space to '+' and each colon to %3A, so the pattern comes out as
        // yyyy-MM-dd+HH%3Amm%3Ass.
        return Toolbox.urlEncode(newApiDateFormat().format(date));
    }

    /*
     * Login and session
     */

    public static boolean isServerUrlSecure(Context ctx) {
        return isUrlSecure(getBaseUrl(ctx));
    }

    public static boolean isUrlSecure(String url) {
        return url.toLowerCase(Locale.US).startsWith("https://");
    }

    public static String buildSecureLoginUrl(Context ctx) {
        // Returns the same string as buildInsecureLoginUrl. Whether the link is secure depends
        // only on the base URL's scheme, which isServerUrlSecure reports. No session parameters
        // are added, since none exist before login.
        return getBaseUrl(ctx) + "/user/login";
    }

    public static String buildInsecureLoginUrl(Context ctx) {
        return getBaseUrl(ctx) + "/user/login";
    }

    public static String buildLoginPostBody(Context ctx, String login, String password) {
        // The credentials go only in the POST body, form-encoded, and never in the URL.
        return "login=" + Toolbox.urlEncode(login) + "&password=" + Toolbox.urlEncode(password);
    }

    public static String buildLogoutUrl(Context ctx) {
        return buildUrl(ctx, "user/logout");
    }

    public static String buildLogoutPostBody(Context ctx) {
        // The body repeats the session parameters that buildLogoutUrl already put in the query.
        return buildSessionParams(ctx);
    }

    public static String buildChangePasswordUrl(Context ctx) {
        return buildUrl(ctx, "user/changePassword");
    }

    public static String buildChangePasswordPostBody(Context ctx, String current, String newPwd) {
        return "current=" + Toolbox.urlEncode(current) + "&new=" + Toolbox.urlEncode(newPwd);
    }

    public static String buildGetConfigUrl(Context ctx) {
        return buildUrl(ctx, "user/config");
    }

    public static String buildGetUserPointsUrl(Context ctx) {
        return buildUrl(ctx, "user/points");
    }

    /*
     * Catalogs
     */

    public static String buildGetGenresUrl(Context ctx) {
        // The catalog URLs carry no session parameters.
        return getBaseUrl(ctx) + "/catalog/genres";
    }

    public static String buildGetCategoriesUrl(Context ctx) {
        return getBaseUrl(ctx) + "/catalog/categories";
    }

    public static String buildGetTimeSlotsUrl(Context ctx) {
        return getBaseUrl(ctx) + "/catalog/timeSlots";
    }

    /*
     * Channels and events
     */

    public static String buildGetAllChannelsUrl(Context ctx) {
        return buildUrl(ctx, "tv/channels");
    }

    public static String buildGetAllCurrentEventsUrl(Context ctx, Date now) {
        // now is appended after the session parameters and encoded the way formatDate does it.
        return buildUrl(ctx, "tv/currentEvents") + "&now=" + formatDate(now);
    }

    public static String buildGetAllNonCurrentEventsUrl(Context ctx, Date now, Date from, Date to) {
        return buildUrl(ctx, "tv/events") + "&now=" + formatDate(now)
                + "&from=" + formatDate(from) + "&to=" + formatDate(to);
    }

    public static String buildSetUserRemainderUrl(Context ctx) {
        return buildUrl(ctx, "tv/reminder");
    }

    /**
     * eventId is written as a plain decimal number; only the date needs encoding.
     */
    public static String buildSetUserRemainderPostBody(long eventId, Date start) {
        return "eventId=" + eventId + "&start=" + formatDate(start);
    }

    /*
     * Images: a relative path goes through image/get, an absolute URL is used as is
     */

    private static String buildImageUrl(Context ctx, String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return getBaseUrl(ctx) + "/image/get?path=" + Toolbox.urlEncode(path);
    }

    public static String buildGetChannelLogoUrl(Context ctx, String logo) {
        return buildImageUrl(ctx, logo);
    }

    public static String buildGetEventLogoUrl(Context ctx, String logo) {
        return buildImageUrl(ctx, logo);
    }

    public static String buildGetVodLogoUrl(Context ctx, String logo) {
        return buildImageUrl(ctx, logo);
    }

    public static String buildGetOpenfutbolBannerUrl(Context ctx, String path) {
        return buildImageUrl(ctx, path);
    }

    /**
     * This overload takes no path. It returns the banner list service URL with the session
     * parameters, not an image URL.
     */
    public static String buildGetOpenfutbolBannerUrl(Context ctx) {
        return buildUrl(ctx, "of/banners");
    }

    /*
     * VOD
     */

    public static String buildGetVodsUrl(Context ctx) {
        return buildUrl(ctx, "vod/contents");
    }

    public static String buildGetVodsSeriesUrl(Context ctx) {
        return buildUrl(ctx, "vod/series");
    }

    public static String buildGetVodBookmarksUrl(Context ctx, long contentId) {
        // The GET and POST bookmark URLs use the same path; only the HTTP method tells the
        // requests apart.
        return buildUrl(ctx, "vod/bookmarks") + "&id_content=" + contentId;
    }

    public static String buildPostVodBookmarksUrl(Context ctx) {
        return buildUrl(ctx, "vod/bookmarks");
    }

    public static String buildBookmarkCreatePostBody(Context ctx, long vodId, String time) {
        // time is encoded, so an H:M:S value such as "1:2:5" is sent as "1%3A2%3A5".
        return "id_content=" + vodId + "&pause_time=" + Toolbox.urlEncode(time);
    }

    public static String buildBookmarkDeletePostBody(Context ctx, long bookmarkId) {
        return "id_bookmark=" + bookmarkId;
    }

    /*
     * Spots and ads
     */

    public static String buildGetSpotUrl(Context ctx, long spotId) {
        return buildUrl(ctx, "ads/spot") + "&id=" + spotId;
    }

    public static String buildGetScheduledSpotsBroadcastUrl(Context ctx, Date start, Date end,
            String postalCode, Double lat, Double lon, Integer radiusKm) {
        StringBuilder sb = new StringBuilder(buildUrl(ctx, "ads/schedule"));
        sb.append("&start=").append(formatDate(start)).append("&end=").append(formatDate(end));
        // Each optional filter is added only when it is non-null, so callers can pass null to omit
        // postal code, coordinates or radius.
        if (postalCode != null) {
            sb.append("&postalCode=").append(Toolbox.urlEncode(postalCode));
        }
        if (lat != null) {
            // Doubles are appended with Double.toString and are not encoded. Magnitudes below
            // 0.001 come out in E notation, for example 1.0E-4.
            sb.append("&lat=").append(lat);
        }
        if (lon != null) {
            sb.append("&lon=").append(lon);
        }
        if (radiusKm != null) {
            // The parameter is named "radius", while the value is in kilometres.
            sb.append("&radius=").append(radiusKm);
        }
        return sb.toString();
    }

    public static String buildGetVastAdsUrl(Context ctx, long eventId, int adPosition) {
        return buildUrl(ctx, "ads/vast") + "&eventId=" + eventId + "&position=" + adPosition;
    }

    public static String buildSetSpotInteractedUrl(Context ctx) {
        return buildUrl(ctx, "ads/interaction");
    }

    public static String buildSpotInteractedPostBody(long spotId, long channelId, Date when) {
        // The date is encoded the same way as in the URLs, because the body is form-encoded.
        return "spotId=" + spotId + "&channelId=" + channelId + "&date=" + formatDate(when);
    }

    /*
     * Playback
     */

    /**
     * @return the URL to play when the stream URL does not redirect: the URL itself
     */
    public static String buildCheckVideoUrl(Context ctx, String url) {
        // Returns its argument unchanged.
        return url;
    }

    /**
     * @return the request data to append to a stream URL, starting with '&' when the URL already
     * has a query and '?' otherwise
     */
    public static String buildAESDRMRequestData(PlayerActivity.ContentType type, long id, Context ctx,
            boolean urlHasQuery) {
        // Example: urlHasQuery false and id 7 give "?userID=..&authenticationString=..&type=" +
        // type.name() + "&id=7". The caller must pass the right flag, or the stream URL ends up
        // with two '?' or none.
        return (urlHasQuery ? "&" : "?") + buildSessionParams(ctx) + "&type=" + type.name() + "&id=" + id;
    }

    /*
     * Stats
     */

    public static String buildSetSpotViewedUrl(Context ctx) {
        return buildUrl(ctx, "stats/spotViewed");
    }

    public static String buildSetChannelViewedUrl(Context ctx) {
        return buildUrl(ctx, "stats/channelViewed");
    }

    public static String buildSendStatQualifiersUrl(Context ctx) {
        return buildUrl(ctx, "stats/qualifiers");
    }

    /**
     * A null bannerId or channelId leaves its key out, because org.json's put removes the name
     * when the value is null. The date is formatted with df and not URL-encoded, since it goes
     * inside JSON; pass newApiDateFormat() to keep the API's GMT format.
     */
    public static void buildAndAddSpotViewedJsonObj(JSONArray arr, Long bannerId, Long channelId,
            Date viewDate, SimpleDateFormat df) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("spotId", bannerId);
        obj.put("channelId", channelId);
        obj.put("date", df.format(viewDate));
        arr.put(obj);
    }

    /**
     * start and end go through the caller's df; a null channelId leaves out "channelId".
     */
    public static void buildAndAddChannelViewedJsonObj(JSONArray arr, Long channelId, Date start,
            Date end, SimpleDateFormat df) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("channelId", channelId);
        obj.put("start", df.format(start));
        obj.put("end", df.format(end));
        arr.put(obj);
    }

    /**
     * Shared by the subgenre, timeslot, total and channel qualifiers; only the "type" string tells
     * them apart.
     */
    private static void addQualifier(JSONArray arr, String type, long id, int minutes) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", type);
        obj.put("id", id);
        obj.put("minutes", minutes);
        arr.put(obj);
    }

    public static void buildAndAddSubgenreQualifierJsonObj(Context ctx, JSONArray arr, long subgenreId,
            int minutes) throws JSONException {
        addQualifier(arr, "subgenre", subgenreId, minutes);
    }

    public static void buildAndAddTimeslotQualifierJsonObj(Context ctx, JSONArray arr, long slotId,
            int minutes) throws JSONException {
        addQualifier(arr, "timeslot", slotId, minutes);
    }

    public static void buildAndAddTotalTimeQualifierJsonObj(Context ctx, JSONArray arr, long id,
            int minutes) throws JSONException {
        addQualifier(arr, "total", id, minutes);
    }

    public static void buildAndAddChannelQualifierJsonObj(Context ctx, JSONArray arr, long channelId,
            int minutes) throws JSONException {
        addQualifier(arr, "channel", channelId, minutes);
    }

    public static void buildAndAddEventQualifierJsonObj(Context ctx, JSONArray arr, long eventId)
            throws JSONException {
        // Unlike the other qualifiers, an event qualifier has no "minutes" field.
        JSONObject obj = new JSONObject();
        obj.put("type", "event");
        obj.put("id", eventId);
        arr.put(obj);
    }
}
