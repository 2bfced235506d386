/*
 * Holds one parsed VAST ad: id, title, impression URL, the linear creative's duration and optional
 * skip offset in seconds, the id of an associated event, and two lists of tracking events and
 * media files. Both lists start empty and are returned directly by their getters, which is how
 * callers fill them, since there are no setters for the lists. TrackingEvent and MediaFile each
 * hold one entry of those lists.
 */
package es.elralor.android.tiviworld.database.dbjo;

import java.util.ArrayList;
import java.util.List;

/**
 * One VAST ad: its linear creative's duration, skip offset, tracking events and media files.
 */
public class VastAdPojo {

    /**
     * Boxed, so it stays null until setId is called; setId takes a primitive and cannot set it
     * back to null.
     */
    private Long mId;
    private String mTitle;
    private String mImpressionUrl;
    /**
     * Null means unknown; getDurationSecs reports that as 0, and toString prints it as null.
     */
    private Integer mDurationSecs;
    /**
     * Null when the ad has no skip offset; the getter returns it boxed, so callers must check for
     * null before unboxing.
     */
    private Integer mSkipOffsetSecs;
    private long mAssocEventId;
    /**
     * Final and never replaced; getTrackingEventList returns this same list, so entries added
     * through it are kept.
     */
    private final List<TrackingEvent> mTrackingEventList = new ArrayList<>();
    private final List<MediaFile> mMediaFileList = new ArrayList<>();

    public Long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getImpressionUrl() {
        return mImpressionUrl;
    }

    public void setImpressionUrl(String url) {
        mImpressionUrl = url;
    }

    /**
     * @return the duration in seconds, 0 when unknown
     */
    public int getDurationSecs() {
        return mDurationSecs != null ? mDurationSecs : 0;
    }

    public void setDurationSecs(Integer secs) {
        mDurationSecs = secs;
    }

    /**
     * @return the skip offset in seconds, null when the ad can't be skipped
     */
    public Integer getSkipOffsetSecs() {
        return mSkipOffsetSecs;
    }

    public void setSkipOffsetSecs(Integer secs) {
        mSkipOffsetSecs = secs;
    }

    public void setAssocEventId(long eventId) {
        mAssocEventId = eventId;
    }

    public List<TrackingEvent> getTrackingEventList() {
        return mTrackingEventList;
    }

    public List<MediaFile> getMediaFileList() {
        return mMediaFileList;
    }

    @Override
    public String toString() {
        // Prints the sizes of the two lists rather than their entries.
        return "VastAdPojo [id=" + mId + ", title=" + mTitle + ", durationSecs=" + mDurationSecs
                + ", skipOffsetSecs=" + mSkipOffsetSecs + ", assocEventId=" + mAssocEventId
                + ", tracking=" + mTrackingEventList.size() + ", media=" + mMediaFileList.size() + "]";
    }

    public static class TrackingEvent {
        /**
         * Kept as the raw string from the ad, not checked against any set of values.
         */
        private String mTrackingPosition;
        private String mTrackingUrl;

        public String getTrackingPosition() {
            return mTrackingPosition;
        }

        public void setTrackingPosition(String position) {
            mTrackingPosition = position;
        }

        public String getTrackingUrl() {
            return mTrackingUrl;
        }

        public void setTrackingUrl(String url) {
            mTrackingUrl = url;
        }
    }

    public static class MediaFile {
        private String mDelivery;
        private String mType;
        private int mWidth;
        private int mHeight;
        private String mUrl;

        public void setDelivery(String delivery) {
            mDelivery = delivery;
        }

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            mType = type;
        }

        public void setWidth(int width) {
            mWidth = width;
        }

        public void setHeight(int height) {
            mHeight = height;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }
    }
}
