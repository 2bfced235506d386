// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.source.dash.DashMediaSource). The MPD
// gives one video and one audio track group of its Representations (bandwidth, width, height,
// the AdaptationSet's lang) and the duration; a dynamic MPD is live.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;
import android.util.Xml;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ManifestMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every video AdaptationSet merges into one track group and every audio one into another, where
 * ExoPlayer keeps one group per AdaptationSet; other types are dropped. A duration with days or
 * years, such as P1DT2H, does not match and gives C.TIME_UNSET, so a static MPD reads as live and
 * unseekable. PT1H2M3.5S gives 3600 + 120 + 3.5 = 3723.5 s, or 3723500 ms.
 */
public final class DashMediaSource extends ManifestMediaSource {

    public DashMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
            DashChunkSource.Factory chunkSourceFactory, Handler eventHandler,
            AdaptiveMediaSourceEventListener eventListener) {
        super(manifestUri, manifestDataSourceFactory, eventHandler, eventListener);
    }

    @Override
    protected TrackGroupArray[] parse(String manifest) throws IOException {
        List<Format> video = new ArrayList<>();
        List<Format> audio = new ArrayList<>();
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new StringReader(manifest));
            String setType = null, setLang = null;
            for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev != XmlPullParser.START_TAG) continue;
                if ("MPD".equals(p.getName())) {
                    durationMs = "dynamic".equals(p.getAttributeValue(null, "type")) ? C.TIME_UNSET
                            : parseDuration(p.getAttributeValue(null, "mediaPresentationDuration"));
                } else if ("AdaptationSet".equals(p.getName())) {
                    setType = p.getAttributeValue(null, "mimeType");
                    if (setType == null) setType = p.getAttributeValue(null, "contentType");
                    setLang = p.getAttributeValue(null, "lang");
                } else if ("Representation".equals(p.getName())) {
                    String type = p.getAttributeValue(null, "mimeType");
                    if (type == null) type = setType;
                    Format f = new Format(p.getAttributeValue(null, "id"), number(p, "bandwidth"),
                            number(p, "width"), number(p, "height"), setLang);
                    if (type != null && type.startsWith("video")) video.add(f);
                    else if (type != null && type.startsWith("audio")) audio.add(f);
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        return new TrackGroupArray[] {
                new TrackGroupArray(new TrackGroup(video.toArray(new Format[video.size()]))),
                new TrackGroupArray(new TrackGroup(audio.toArray(new Format[audio.size()])))};
    }

    private static int number(XmlPullParser p, String name) {
        String value = p.getAttributeValue(null, name);
        return value == null ? Format.NO_VALUE : Integer.parseInt(value);
    }

    /** ISO 8601 durations such as PT1H2M3.5S. */
    private static long parseDuration(String value) {
        Matcher m = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?").matcher(value == null ? "" : value);
        if (!m.matches()) return C.TIME_UNSET;
        double s = (m.group(1) == null ? 0 : Integer.parseInt(m.group(1)) * 3600)
                + (m.group(2) == null ? 0 : Integer.parseInt(m.group(2)) * 60)
                + (m.group(3) == null ? 0 : Double.parseDouble(m.group(3)));
        return (long) (s * 1000);
    }
}
