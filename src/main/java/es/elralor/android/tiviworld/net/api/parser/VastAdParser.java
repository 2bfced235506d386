/*
 * Pulls ad descriptions from an XML stream and delivers one VastAdPojo per Ad element to the
 * listener. Attributes are read when a tag opens; element text is kept in text and assigned when
 * the tag closes. currEvent, currTracking and currMedia hold the ad, tracking entry and media file
 * being filled. An Ad is delivered at its end tag. Any exception ends the whole parse, and ads
 * already delivered stay delivered.
 */
package es.elralor.android.tiviworld.net.api.parser;

import android.util.Log;

import es.elralor.android.tiviworld.database.dbjo.VastAdPojo;
import es.elralor.android.tiviworld.util.HmsTime;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VastAdParser extends Parser<VastAdPojo> {
    public static final String TAG = VastAdParser.class.getSimpleName();

    public static final String AD_ELEMENT_TAG   = "Ad";
    public static final String AD_ID_ATTRIB     = "id";

    public static final String AD_TITLE_TAG = "AdTitle";
    public static final String AD_IMPRESSION_TAG = "Impression";
    public static final String AD_LINEAR_TAG = "Linear";
    public static final String AD_SKIPOFFSET_ATTRIB = "skipoffset";
    public static final String AD_DURATION_TAG = "Duration";
    public static final String AD_TRACKING_TAG = "Tracking";
    public static final String AD_TRACKING_POS_ATTRIB = "event";
    public static final String AD_MEDIA_TAG = "MediaFile";
    public static final String AD_MEDIA_HEIGHT_ATTRIB = "height";
    public static final String AD_MEDIA_WIDTH_ATTRIB = "width";
    public static final String AD_MEDIA_DELIVERY_ATTRIB = "delivery";
    public static final String AD_MEDIA_TYPE_ATTRIB = "type";

    /**
     * Each call sets mContinue back to true, so a parser stopped earlier can be reused. The flag
     * is checked before every event.
     */
    @Override
    public void parse(InputStream is) {
        // Reset parser's flag
        mContinue = true;

        // Header variables
        String attVal = null;

        // Parse data
        try {
            Log.d(TAG, "Initializing parser...");
            XmlPullParserFactory factory;
            factory = XmlPullParserFactory.newInstance();
            // With namespace awareness getName returns the local name, so a prefixed tag such as
            // v:Ad still matches "Ad".
            factory.setNamespaceAware(true);

            XmlPullParser xpp = factory.newPullParser();
            // A null encoding lets the parser take the encoding from the XML declaration or use
            // its default.
            xpp.setInput(is, null);

            String text = null;
            VastAdPojo currEvent = null;
            VastAdPojo.MediaFile currMedia = null;
            VastAdPojo.TrackingEvent currTracking = null;
            int eventType = xpp.getEventType();
            String tagName;

            // Going through elements until the END_DOCUMENT element is reached
            while (mContinue && eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for TEXT and document events, so tagName is only compared in the
                // tag cases.
                tagName = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        Log.d(TAG, "Starting to parse...");
                        break;

                    case XmlPullParser.START_TAG:
                        // AD element
                        if (tagName.equals(AD_ELEMENT_TAG)) {
                            // Each Ad opens a fresh VastAdPojo. An id that is not a decimal long
                            // throws NumberFormatException and ends the parse.
                            currEvent = new VastAdPojo();
                            attVal = xpp.getAttributeValue(null, AD_ID_ATTRIB);
                            if (attVal != null) {
                                currEvent.setId(Long.parseLong(attVal));
                            }
                        }
                        // LINEAR element
                        else if (tagName.equals(AD_LINEAR_TAG)) {
                            // When skipoffset is present, a Linear tag needs an open Ad, because
                            // currEvent is used. The value goes through HmsTime.parseHms and is
                            // stored as seconds.
                            attVal = xpp.getAttributeValue(null, AD_SKIPOFFSET_ATTRIB);
                            if (attVal != null) {
                                currEvent.setSkipOffsetSecs(HmsTime.parseHms(attVal).getSeconds());
                            }
                        }
                        // TRACKING element
                        else if (tagName.equals(AD_TRACKING_TAG)) {
                            // The tracking entry stays open until its end tag, where the element
                            // text becomes its URL.
                            currTracking = new VastAdPojo.TrackingEvent();
                            attVal = xpp.getAttributeValue(null, AD_TRACKING_POS_ATTRIB);
                            if (attVal != null) {
                                currTracking.setTrackingPosition(attVal);
                            }
                        }
                        // MEDIAFILE
                        else if (tagName.equals(AD_MEDIA_TAG)) {
                            currMedia = new VastAdPojo.MediaFile();
                            attVal = xpp.getAttributeValue(null, AD_MEDIA_DELIVERY_ATTRIB);
                            if (attVal != null) {
                                Log.d(TAG, "AD_MEDIA_DELIVERY_ATTRIB: " + attVal);
								// Line breaks are stripped from delivery, so "progressive\r\n"
								// becomes "progressive". The type attribute is stored as read.
								String valTemp = attVal.replaceAll("\n","").replaceAll("\r", "");
                                currMedia.setDelivery(valTemp);
                            }
                            attVal = xpp.getAttributeValue(null, AD_MEDIA_TYPE_ATTRIB);
                            if (attVal != null) {
                                currMedia.setType(attVal);
                            }
                            attVal = xpp.getAttributeValue(null, AD_MEDIA_HEIGHT_ATTRIB);
                            if (attVal != null) {
                                // Height and width must be integers when present; otherwise the
                                // parse stops.
                                currMedia.setHeight(Integer.parseInt(attVal));
                            }
                            attVal = xpp.getAttributeValue(null, AD_MEDIA_WIDTH_ATTRIB);
                            if (attVal != null) {
                                currMedia.setWidth(Integer.parseInt(attVal));
                            }
                        }
                        break;

                    case XmlPullParser.TEXT:
                        // Only the last text before an end tag is kept, with CR and LF removed but
                        // spaces kept, so "\n  Spring" gives "  Spring". text is never cleared, so
                        // an empty element such as <AdTitle/> takes the text seen before it.
                        text = xpp.getText().replaceAll("[\n\r]", "");
                        break;

                    case XmlPullParser.END_TAG:
                        if (tagName.equals(AD_ELEMENT_TAG)) {
                            if (mParseListener != null) {
                                // The ad is delivered before the holders are cleared. A listener
                                // that calls stopParsing here ends the loop before the next event.
                                mParseListener.onElementParsed(currEvent);
                            }
                            currEvent = null;
                            // Clearing these keeps an unclosed tracking or media entry from
                            // spilling into the next Ad.
                            currTracking = null;
                            currMedia = null;
                        }
                        // TRACKING
                        else if (tagName.equals(AD_TRACKING_TAG)) {
                            // Tracking entries join the ad's list only at their end tag, in
                            // document order.
                            currTracking.setTrackingUrl(text);
                            currEvent.getTrackingEventList().add(currTracking);
                            currTracking = null;
                        }
                        // MEDIA
                        else if (tagName.equals(AD_MEDIA_TAG)) {
                            // Each media file gets its URL from the text just before its closing
                            // MediaFile tag and is then appended.
                            currMedia.setUrl(text);
                            currEvent.getMediaFileList().add(currMedia);
                            currMedia = null;
                        }
                        // TITLE
                        else if (tagName.equals(AD_TITLE_TAG)) {
                            currEvent.setTitle(text);
                        }
                        // IMPRESSION
                        else if (tagName.equals(AD_IMPRESSION_TAG)) {
                            currEvent.setImpressionUrl(text);
                        }
                        // DURATION
                        else if (tagName.equals(AD_DURATION_TAG)) {
                            // The duration text goes through HmsTime.parseHms and is stored as
                            // seconds.
                            currEvent.setDurationSecs(HmsTime.parseHms(text).getSeconds());
                        }
                        break;

                    default:
                        break;
                }

                // next merges adjacent text and CDATA into one TEXT event, so a URL wrapped in
                // CDATA also reaches text.
                eventType = xpp.next();
            }

            if (mContinue) {
                Log.d(TAG, "Finished parsing");
            } else {
                Log.d(TAG, "Parsing interrupted");
            }
        } catch (Exception e) {
            // Failures are only logged, so a caller sees just the ads delivered before the error.
            Log.w(TAG, "Error parsing XML", e);
        }
    }

}
