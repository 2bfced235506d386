/*
 * Describes one piece of media to cast and sends it to a Google Cast receiver. The nested builder
 * collects the fields, with -1, NaN and unknown-duration sentinels for unset numbers, plus a
 * string map of custom data, and build() hands them to the constructor. castMediaItem turns a
 * built item into MediaMetadata and MediaInfo and loads it on the session's RemoteMediaClient.
 * Before loading, it registers a one-shot listener that opens ExpandedControlsActivity on the
 * first status update. Callers should normally go through playMediaItem, which skips the whole
 * cast when there is no session.
 */
package com.quametor.chromecastlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MediaItem {

    /**
     * Log tag shared by castMediaItem and getCustomData.
     */
    private static final String TAG = MediaItem.class.getSimpleName();

    /* CONTENT TYPES */
    public static final String CONTENT_TYPE_HLS = "application/x-mpegurl";

    /**
     * MIME strings meant for setContentType; castMediaItem passes contentType to MediaInfo
     * unchanged.
     */
    public static final String CONTENT_TYPE_DASH = "application/dash+xml";

    public static final String CONTENT_TYPE_VIDEO = "video/mp4";

    /* MEDIA TYPES */
    public static final int TYPE_STREAMING = 0;

    /**
     * castMediaItem maps these: TYPE_AUDIO to a music-track metadata type, TYPE_VIDEO to a movie,
     * and TYPE_STREAMING to generic metadata with a live stream type.
     */
    public static final int TYPE_VIDEO = 1;

    public static final int TYPE_AUDIO = 2;

    /* CUSTOM DATA */

    public static final String CUSTOM_DATA_CHANNEL_ID = "channelId";

    /**
     * Key under which setChannelId stores its value; it reaches the receiver as a JSON custom-data
     * property.
     */
    public static final String CUSTOM_DATA_VOD_ID = "vodId";

    /**
     * Same value as the Cast SDK constant, exposed so callers can compare against duration without
     * importing MediaInfo.
     */
    public static final long UNKNOWN_DURATION = MediaInfo.UNKNOWN_DURATION;

    /**
     * One of the TYPE_ constants; any other value still casts, with generic metadata and a
     * buffered stream.
     */
    public final int type;

    public final String title;

    public final String url;

    public final String contentType;

    /**
     * Each entry is parsed as a URI and attached as a WebImage, in list order; null or empty means
     * no artwork.
     */
    public final ArrayList<String> imgUrls;

    public final String artist;

    public final String albumArtist;

    public final String albumTitle;

    public final String composer;

    public final String seriesTitle;

    public final String locationName;

    public final String subtitle;

    /**
     * Not final and set after construction through setMediaTracks; castMediaItem sends the tracks
     * passed to it, not this field.
     */
    public List<MediaTrack> mTracks;

    /**
     * Value -1 means unset; the same holds for trackNumber, seasonNumber, episodeNumber, height
     * and width.
     */
    public final int discNumber;

    public final int trackNumber;

    public final int seasonNumber;

    public final int episodeNumber;

    public final int height;

    public final int width;

    /**
     * NaN means unset for both coordinates; castMediaItem tests with Double.isNaN, because NaN
     * never equals itself.
     */
    public final double locationLatitude;

    public final double locationLongitude;

    /**
     * Ignored for TYPE_STREAMING items, which are always sent with UNKNOWN_DURATION.
     */
    public final long duration;

    public final Calendar releaseDate;

    public final Calendar broadcastDate;

    public final Calendar creationDate;

    /**
     * Each MediaItem keeps its own map, and getCustomData() sends the map of the item being cast.
     */
    private final HashMap<String, String> mCustomDatas;

    /**
     * Stores every argument as given, with no copies of the image list or the custom-data map. A
     * direct caller that bypasses the builder must itself pass -1 and NaN for numeric fields it
     * wants left out of the metadata.
     */
    public MediaItem(int type,
                      String title,
                      String url,
                      String contentType,
                      String artist,
                      String albumArtist,
                      String albumTitle,
                      String composer,
                      String seriesTitle,
                      String locationName,
                      ArrayList<String> imgUrls,
                      Calendar creationDate,
                      Calendar releaseDate,
                      Calendar broadcastDate,
                      String subtitle,
                      int discNumber,
                      int trackNumber,
                      int seasonNumber,
                      int episodeNumber,
                      int height,
                      int width,
                      double locationLatitude,
                      double locationLongitude,
                      long duration,
                      HashMap<String, String> customDatas) {

        this.type = type;
        this.title = title;
        this.url = url;
        this.contentType = contentType;
        this.artist = artist;
        this.albumArtist = albumArtist;
        this.albumTitle = albumTitle;
        this.composer = composer;
        this.seriesTitle = seriesTitle;
        this.locationName = locationName;
        this.imgUrls = imgUrls;
        this.creationDate = creationDate;
        this.releaseDate = releaseDate;
        this.broadcastDate = broadcastDate;
        this.subtitle = subtitle;
        this.discNumber = discNumber;
        this.trackNumber = trackNumber;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.height = height;
        this.width = width;
        this.locationLatitude = locationLatitude;
        this.locationLongitude = locationLongitude;
        this.duration = duration;
        mCustomDatas = customDatas;
    }

    /**
     * castMediaItem calls getRemoteMediaClient on the session without checking it, so this null
     * check is what lets callers pass a missing session safely; with null, nothing happens.
     */
    public static void playMediaItem(MediaItem mediaItem, CastSession mCastSession, Context context, List<MediaTrack> tracks) {

        if (mCastSession != null) {
            castMediaItem(mediaItem, mCastSession, context, tracks);
        }
    }

    /**
     * Builds metadata, then MediaInfo, then registers the listener and loads, in that order.
     * Registering before load() means the status update caused by this load is the one that opens
     * the expanded controls. If the session has no RemoteMediaClient, the method returns without
     * loading anything.
     */
    public static void castMediaItem(MediaItem mediaItem, CastSession mCastSession, Context context, List<MediaTrack> tracks) {

        // Setup MediaMetadata
         int mediaType = MediaMetadata.MEDIA_TYPE_GENERIC;
         // Types with no case keep the generic default, e.g. type 5 yields MEDIA_TYPE_GENERIC.
         switch (mediaItem.type) {
            case TYPE_AUDIO:
                mediaType = MediaMetadata.MEDIA_TYPE_MUSIC_TRACK;
                break;
            case TYPE_VIDEO:
                mediaType = MediaMetadata.MEDIA_TYPE_MOVIE;
                break;
             case TYPE_STREAMING:
                 mediaType = MediaMetadata.MEDIA_TYPE_GENERIC;
                 break;
        }
        MediaMetadata mediaMetadata = new MediaMetadata(mediaType);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, mediaItem.title);
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, mediaItem.subtitle);
        mediaMetadata.putString(MediaMetadata.KEY_ALBUM_ARTIST, mediaItem.albumArtist);
        mediaMetadata.putString(MediaMetadata.KEY_ALBUM_TITLE, mediaItem.albumTitle);
        mediaMetadata.putString(MediaMetadata.KEY_ARTIST, mediaItem.artist);
        mediaMetadata.putString(MediaMetadata.KEY_COMPOSER, mediaItem.composer);
        mediaMetadata.putString(MediaMetadata.KEY_SERIES_TITLE, mediaItem.seriesTitle);
        mediaMetadata.putString(MediaMetadata.KEY_LOCATION_NAME, mediaItem.locationName);
        mediaMetadata.putDate(MediaMetadata.KEY_BROADCAST_DATE, mediaItem.broadcastDate);
        mediaMetadata.putDate(MediaMetadata.KEY_RELEASE_DATE, mediaItem.releaseDate);
        mediaMetadata.putDate(MediaMetadata.KEY_CREATION_DATE, mediaItem.creationDate);
        // Numeric fields are written only when set, so the builder's unset defaults are not sent
        // to the receiver.
        if (mediaItem.trackNumber != -1) mediaMetadata.putInt(MediaMetadata.KEY_TRACK_NUMBER, mediaItem.trackNumber);
        // Example: an audio item built without setDiscNumber keeps -1, so no disc-number key is
        // written.
        if (mediaItem.discNumber != -1) mediaMetadata.putInt(MediaMetadata.KEY_DISC_NUMBER, mediaItem.discNumber);
        if (mediaItem.episodeNumber != -1) mediaMetadata.putInt(MediaMetadata.KEY_EPISODE_NUMBER, mediaItem.episodeNumber);
        if (mediaItem.seasonNumber != -1) mediaMetadata.putInt(MediaMetadata.KEY_SEASON_NUMBER, mediaItem.seasonNumber);
        if (mediaItem.height != -1) mediaMetadata.putInt(MediaMetadata.KEY_HEIGHT, mediaItem.height);
        if (mediaItem.width != -1) mediaMetadata.putInt(MediaMetadata.KEY_WIDTH, mediaItem.width);
        if (!Double.isNaN(mediaItem.locationLatitude)) mediaMetadata.putDouble(MediaMetadata.KEY_LOCATION_LATITUDE, mediaItem.locationLatitude);
        if (!Double.isNaN(mediaItem.locationLongitude)) mediaMetadata.putDouble(MediaMetadata.KEY_LOCATION_LONGITUDE, mediaItem.locationLongitude);

        // Null and empty lists take the same branch, so both only log a warning.
        if (mediaItem.imgUrls != null && mediaItem.imgUrls.size() > 0) {
            // i only counts added images for the log line; it ends equal to imgUrls.size().
            int i = 0;
            for (String imgUrl : mediaItem.imgUrls) {
                mediaMetadata.addImage(new WebImage(Uri.parse(imgUrl)));
                i++;
            }
            Log.i(TAG, "added " + i + " images");
        } else {
            Log.w(TAG, "no images were added");
        }

        // Build MediaInfo object
        int streamType;
        // Only TYPE_STREAMING is live; audio, video and unknown types are all buffered.
        if (mediaItem.type == TYPE_STREAMING) {
            streamType = MediaInfo.STREAM_TYPE_LIVE;
        } else {
            streamType = MediaInfo.STREAM_TYPE_BUFFERED;
        }
        // Example: a TYPE_STREAMING item built with setStreamDuration(60000) still sends
        // UNKNOWN_DURATION, while a TYPE_VIDEO item sends 60000.
        long duration = (streamType == MediaInfo.STREAM_TYPE_LIVE) ? UNKNOWN_DURATION : mediaItem.duration;

        // Logs the caller's tracks here, and the tracks read back from the built MediaInfo below,
        // so the two lists can be compared in the log.
        if (tracks != null) {
            Log.e(TAG, "El numero de pistas para chromecast es " + tracks.size());
            for (MediaTrack t : tracks) {
                Log.e(TAG, "chromecast Track: " + t.getId() + ", language: " + t.getLanguage() + ", type " + t.getType() +
                        ", name " + t.getName());
            }
        }
        // The item's url is the content ID the receiver loads; custom data comes from
        // getCustomData as a fresh JSON object on each call.
        MediaInfo mediaInfo = new MediaInfo.Builder(mediaItem.url)
                .setStreamType(streamType)
                .setCustomData(mediaItem.getCustomData())
                .setContentType(mediaItem.contentType)
                .setMetadata(mediaMetadata)
                .setStreamDuration(duration)
                .setMediaTracks(tracks)
                .build();
        List<MediaTrack> auxTracks = mediaInfo.getMediaTracks();
        if (auxTracks != null) {
            Log.e(TAG, "El numero de pistas para chromecast es " + auxTracks.size());
            for (MediaTrack t : auxTracks) {
                Log.e(TAG, "chromecast Track: " + t.getId() + ", language: " + t.getLanguage() + ", type " + t.getType() +
                        ", name " + t.getName() + ", contentId " + t.getContentId());
            }
        } else {
            Log.e(TAG, "chromecast no hay pistas en la info de cheromecast");
        }

        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            remoteMediaClient.addListener(new RemoteMediaClient.Listener() {

                // Fires on the first status update after registration, opens the expanded controls
                // with the given context, then unregisters itself, so each cast opens the activity
                // at most once.
                @Override
                public void onStatusUpdated() {
                    Intent intent = new Intent(context, ExpandedControlsActivity.class);
                    context.startActivity(intent);
                    remoteMediaClient.removeListener(this);
                }

                @Override
                public void onMetadataUpdated() {
                }

                @Override
                public void onQueueStatusUpdated() {
                }

                @Override
                public void onPreloadStatusUpdated() {
                }

                @Override
                public void onSendingRemoteMediaRequest() {
                }

                @Override
                public void onAdBreakStatusUpdated() {
                }
            });

            // Autoplay is on and playback starts at position 0.
            remoteMediaClient.load(mediaInfo, true, 0);
        }
    }

    /**
     * Copies each map entry into a new JSON object as a string property. Example: setChannelId(42)
     * yields {"channelId":"42"}, with the number as a string because the builder stored
     * String.valueOf(42).
     */
    private JSONObject getCustomData() {
        JSONObject json = new JSONObject();
        try {
            // If the item was constructed with a null map, keySet() throws; the catch then
            // returns an empty JSON object instead of failing the cast.
            for (String key : mCustomDatas.keySet()) {
                json.put(key, mCustomDatas.get(key));
            }
        } catch (Exception e){
            Log.e(TAG, "Error getting custom data");
        }
        return json;
    }

    /**
     * Replaces the stored list reference; it does not affect any cast already loaded.
     */
    public void setMediaTracks(List<MediaTrack> tracks){
        mTracks = tracks;
    }

    /**
     * Builder to construct a valid MediaItem object
     */
    public static class MediaItemBuilder {

        /**
         * Set by the constructor along with title and url; the matching setters can overwrite all
         * three before build().
         */
        private int nestedType;

        private String nestedTitle;

        private String nestedUrl;

        private String nestedContentType;

        private ArrayList<String> nestedImgUrls;

        private String nestedArtist;

        private String nestedAlbumArtist;

        private String nestedAlbumTitle;

        private String nestedComposer;

        private String nestedSeriesTitle;

        private String nestedLocationName;

        private String nestedSubtitle;

        /**
         * The unset defaults are skipped before casting; see castMediaItem.
         */
        private int nestedDiscNumber = -1;

        /**
         * Builder fields default to the sentinels castMediaItem filters, so an unset number never
         * reaches the metadata.
         */
        private int nestedTrackNumber = -1;

        private int nestedSeasonNumber = -1;

        private int nestedEpisodeNumber = -1;

        private int nestedHeight = -1;

        private int nestedWidth = -1;

        private double nestedLocationLatitude = Double.NaN;

        private double nestedLocationLongitude = Double.NaN;

        /**
         * Sentinel kept unless setStreamDuration is called; castMediaItem forces it anyway for
         * streaming items.
         */
        private long nestedDuration = MediaInfo.UNKNOWN_DURATION;

        /**
         * The three dates stay null unless their setters are called.
         */
        private Calendar nestedCreationDate;

        private Calendar nestedReleaseDate;

        private Calendar nestedBroadcastDate;

        /**
         * Created once per builder and passed to each built item by reference. Items built from
         * the same builder therefore share this map and also see later setChannelId calls.
         */
        private HashMap<String, String> mCustomDatas;

        public MediaItemBuilder(int type, String title, String url) {
            nestedType = type;
            nestedTitle = title;
            nestedUrl = url;

            mCustomDatas = new HashMap<String, String>();
        }

        /**
         * Stores the id as its decimal string; calling it again overwrites the previous value
         * under the same key.
         */
        public MediaItemBuilder setChannelId(long channelId) {
            mCustomDatas.put(CUSTOM_DATA_CHANNEL_ID, String.valueOf(channelId));

            return this;
        }

        public MediaItemBuilder setReleaseDate(Calendar date) {
            this.nestedReleaseDate = date;
            return this;
        }

        public MediaItemBuilder setBroadcastDate(Calendar date) {
            this.nestedBroadcastDate = date;
            return this;
        }

        public MediaItemBuilder setCreationDate(Calendar date) {
            this.nestedCreationDate = date;
            return this;
        }

        public MediaItemBuilder setType(int type) {
            this.nestedType = type;
            return this;
        }

        public MediaItemBuilder setTitle(String title) {
            this.nestedTitle = title;
            return this;
        }

        public MediaItemBuilder setUrl(String url) {
            this.nestedUrl = url;
            return this;
        }

        public MediaItemBuilder setContentType(String contentType) {
            this.nestedContentType = contentType;
            return this;
        }

        /**
         * Keeps the caller's list itself, so changes to it after build() show up in the item's
         * imgUrls.
         */
        public MediaItemBuilder setImageUrls(ArrayList<String> imageUrls) {
            this.nestedImgUrls = imageUrls;
            return this;
        }

        public MediaItemBuilder setArtist(String artist) {
            this.nestedArtist = artist;
            return this;
        }

        public MediaItemBuilder setAlbumArtist(String albumArtist) {
            this.nestedAlbumArtist = albumArtist;
            return this;
        }

        public MediaItemBuilder setAlbumTitle(String albumTitle) {
            this.nestedAlbumTitle = albumTitle;
            return this;
        }

        public MediaItemBuilder setComposer(String composer) {
            this.nestedComposer = composer;
            return this;
        }

        public MediaItemBuilder setSeriesTitle(String seriesTitle) {
            this.nestedSeriesTitle = seriesTitle;
            return this;
        }

        public MediaItemBuilder setLocationName(String locationName) {
            this.nestedLocationName = locationName;
            return this;
        }

        public MediaItemBuilder setSubtitle(String subtitle) {
            this.nestedSubtitle = subtitle;
            return this;
        }

        public MediaItemBuilder setDiscNumber(int discNumber) {
            this.nestedDiscNumber = discNumber;
            return this;
        }

        public MediaItemBuilder setTrackNumber(int trackNumber) {
            this.nestedTrackNumber = trackNumber;
            return this;
        }

        public MediaItemBuilder setSeasonNumber(int seasonNumber) {
            this.nestedSeasonNumber = seasonNumber;
            return this;
        }

        public MediaItemBuilder setEpisodeNumber(int episodeNumber) {
            this.nestedEpisodeNumber = episodeNumber;
            return this;
        }

        public MediaItemBuilder setHeight(int height) {
            this.nestedHeight = height;
            return this;
        }

        public MediaItemBuilder setWidth(int width) {
            this.nestedWidth = width;
            return this;
        }

        public MediaItemBuilder setLocationLatitude(double locationLatitude) {
            this.nestedLocationLatitude = locationLatitude;
            return this;
        }

        public MediaItemBuilder setLocationLongitude(double locationLongitude) {
            this.nestedLocationLongitude = locationLongitude;
            return this;
        }

        public MediaItemBuilder setStreamDuration(long duration) {
            this.nestedDuration = duration;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new item from the builder's current
         * values, but all of them share the builder's custom-data map and image list.
         */
        public MediaItem build() {
            return new MediaItem(nestedType, nestedTitle, nestedUrl, nestedContentType, nestedArtist,
                    nestedAlbumArtist, nestedAlbumTitle, nestedComposer, nestedSeriesTitle, nestedLocationName,
                    nestedImgUrls, nestedCreationDate, nestedReleaseDate, nestedBroadcastDate, nestedSubtitle,
                    nestedDiscNumber, nestedTrackNumber, nestedSeasonNumber, nestedEpisodeNumber, nestedHeight,
                    nestedWidth, nestedLocationLatitude, nestedLocationLongitude, nestedDuration, mCustomDatas);
        }
    }

}
