// Stand-in for ExoPlayer r2 (com.google.android.exoplayer2.source.hls.HlsMediaSource). A master
// playlist gives one video track per variant (BANDWIDTH, RESOLUTION) and one audio track per
// audio rendition (LANGUAGE); the first variant's media playlist gives the duration, which stays
// unknown (live) without #EXT-X-ENDLIST.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ManifestMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsMediaSource extends ManifestMediaSource {

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler,
            AdaptiveMediaSourceEventListener eventListener) {
        super(uri, dataSourceFactory, eventHandler, eventListener);
    }

    @Override
    protected TrackGroupArray[] parse(String playlist) throws IOException {
        List<Format> video = new ArrayList<>();
        List<Format> audio = new ArrayList<>();
        String firstVariant = null;
        String[] lines = playlist.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                int width = Format.NO_VALUE, height = Format.NO_VALUE;
                String resolution = attribute(line, "RESOLUTION");
                if (resolution != null) {
                    String[] wh = resolution.split("x");
                    width = Integer.parseInt(wh[0]);
                    height = Integer.parseInt(wh[1]);
                }
                String bandwidth = attribute(line, "BANDWIDTH");
                video.add(new Format(String.valueOf(video.size()),
                        bandwidth == null ? Format.NO_VALUE : Integer.parseInt(bandwidth), width, height, null));
                if (firstVariant == null && i + 1 < lines.length) {
                    firstVariant = lines[i + 1].trim();
                }
            } else if (line.startsWith("#EXT-X-MEDIA:") && "AUDIO".equals(attribute(line, "TYPE"))) {
                audio.add(new Format(attribute(line, "NAME"), Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE,
                        attribute(line, "LANGUAGE")));
            }
        }
        String mediaPlaylist = playlist;
        if (firstVariant != null) {
            // A relative variant URI replaces the last segment of the master's path and keeps its
            // scheme, host and query, so path /a/master.m3u8 with v/low.m3u8 gives /a/v/low.m3u8;
            // ExoPlayer resolves per RFC 3986, so dot segments and root-relative paths can end
            // differently here.
            mediaPlaylist = read(firstVariant.contains("://") ? Uri.parse(firstVariant)
                    : uri.buildUpon().path(uri.getPath().replaceFirst("[^/]*$", Matcher.quoteReplacement(firstVariant))).build());
        } else {
            // A media playlist on its own: one track that the playlist says nothing about.
            video.add(new Format("0", Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, null));
        }
        durationMs = C.TIME_UNSET;
        if (mediaPlaylist.contains("#EXT-X-ENDLIST")) {
            double seconds = 0;
            Matcher m = Pattern.compile("#EXTINF:([\\d.]+)").matcher(mediaPlaylist);
            while (m.find()) {
                seconds += Double.parseDouble(m.group(1));
            }
            durationMs = (long) (seconds * 1000);
        }
        return new TrackGroupArray[] {groups(video), groups(audio)};
    }

    private static TrackGroupArray groups(List<Format> formats) {
        return formats.isEmpty() ? new TrackGroupArray()
                : new TrackGroupArray(new TrackGroup(formats.toArray(new Format[formats.size()])));
    }

    private static String attribute(String line, String name) {
        Matcher m = Pattern.compile("[:,]" + name + "=(\"([^\"]*)\"|[^,]*)").matcher(line);
        return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1);
    }
}
